/*
 * Checks how ExportUtil turns display properties and a document's set colours into an image
 * exporter option string, that the string drives a real export, and how it merges user settings,
 * document properties and a frame size into one Properties table.
 */
package beldetia.util;

import static org.junit.Assert.assertEquals;

import beldetia.formats.MolExporter;
import beldetia.marvin.common.UserSettings;
import beldetia.marvin.modules.datatransfer.MarvinDataTransferTest;
import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ExportUtilTest {

    @Test
    public void imageOptionsComeFromTheProperties() throws Exception {
        // Adds set colour attributes to the MDocument element, so the document reports atom sets 0
        // and 2 and bond set 1.
        String mrv = MarvinDataTransferTest.read("CCO").toFormat("mrv")
                .replace("<MDocument>", "<MDocument atomSetRGB=\"0:#ff0000,2:#00ff00\" bondSetRGB=\"1:#0000ff\">");
        Molecule mol = MarvinDataTransferTest.read(mrv);
        MDocument doc = mol.getDocument();
        Properties props = new Properties();
        props.setProperty("width", "120");
        props.setProperty("height", "80");
        props.setProperty("setColoringEnabled", "true");
        props.setProperty("chiralitySupport", "2");
        props.setProperty("imageScale", "28");
        props.setProperty("isSketcher", "true");
        props.setProperty("sketchAnyBond", "auto");
        props.setProperty("viewAnyBond", "light");
        props.setProperty("transbg", "true");
        String options = ExportUtil.createImageExporterParameter(props, "png", doc);
        // Width and height lead; setcolors lists the atom sets, then the bond sets;
        // chiralitySupport 2 gives chiral_all, imageScale 28 gives scale28, and with isSketcher
        // true the sketch any-bond style auto is used, not the view one.
        assertEquals("png:120,80,setcolors:0:#ff0000:2:#00ff00:1:#0000ff,chiral_all,scale28,anybond_auto,transbg,wireframe", options);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MolExporter exporter = new MolExporter(out, options);
        exporter.write(mol);
        exporter.close();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(120, image.getWidth());
        assertEquals(80, image.getHeight());
        // A top-left alpha of 0 shows that transbg made the background transparent.
        assertEquals(0, image.getRGB(0, 0) >>> 24);

        // With no properties only the format stays, and its trailing comma is dropped.
        assertEquals("emf:ole", ExportUtil.createImageExporterParameter(null, "emf:ole,", doc));
    }

    @Test
    public void mergesSettingsDocumentPropertiesAndFrameSize() {
        UserSettings settings = new UserSettings();
        settings.setProperty("atomsize", "0.4");
        settings.setProperty("width", "10");
        MPropertyContainer docProps = new MPropertyContainer();
        docProps.setProperty("atomsize", "0.5");
        docProps.setProperty("colorScheme", "cpk");
        // Document properties override settings, and the frame's 640 by 480 replaces the settings
        // width; x and y are not copied, which leaves four entries.
        Properties merged = ExportUtil.mergeProperties(settings, docProps, new Rectangle(5, 5, 640, 480));
        assertEquals("0.5", merged.getProperty("atomsize"));
        assertEquals("cpk", merged.getProperty("colorScheme"));
        assertEquals("640", merged.getProperty("width"));
        assertEquals("480", merged.getProperty("height"));
        assertEquals(4, merged.size());
    }
}
