package beldetia.marvin.modules.datatransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import beldetia.formats.MolInputStream;
import beldetia.marvin.util.Environment;
import beldetia.marvin.util.MolLoader;
import beldetia.struc.MacroMolecule;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.freehep.graphicsio.emf.EMFInputStream;
import org.freehep.graphicsio.emf.EMFRenderer;
import org.junit.After;
import org.junit.Test;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

public class MarvinDataTransferTest {
    static final String SMILES = "CC(C)CO";
    static final DataFlavor MRV = flavor("chemical/x-beldetia-marvinfile");
    static final DataFlavor MOL = flavor("chemical/x-mdl-molfile");
    static final DataFlavor RXN = flavor("chemical/x-mdl-rxn");
    static final DataFlavor DAYLIGHT = flavor("chemical/x-daylight-smiles");
    static final DataFlavor IMAGE = flavor("image/x-java-image; class=java.awt.Image");
    static final DataFlavor EMF = flavor("image/emf");

    @After
    public void restorePlatform() {
        Environment.MSWINDOWS = false;
    }

    static DataFlavor flavor(String mimeType) {
        try {
            return new DataFlavor(mimeType);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Molecule read(String text) throws Exception {
        return MolLoader.createImporter(new MolInputStream(new ByteArrayInputStream(text.getBytes()), null), null).readMol(null);
    }

    static String molfile() throws Exception {
        return read(SMILES).toFormat("mol");
    }

    static MarvinDataTransfer copy(Molecule mol, String copyOpts) {
        MarvinDataTransfer transfer = new MarvinDataTransfer();
        transfer.callback("setMolecule", mol);
        Properties props = new Properties();
        props.setProperty("width", "300");
        props.setProperty("height", "200");
        if (copyOpts != null) {
            props.setProperty("copyOpts", copyOpts);
        }
        transfer.callback("setProperties", props);
        transfer.callback("setTransferReady", null);
        return transfer;
    }

    static Object paste(Transferable contents, DataFlavor flavor) {
        MarvinDataTransfer transfer = new MarvinDataTransfer();
        transfer.callback("setTransferable", contents);
        return transfer.callback("getTransferData", flavor);
    }

    static String text(Object stream) throws Exception {
        return new String(((InputStream) stream).readAllBytes());
    }

    static String canonical(Molecule mol) throws Exception {
        return new SmilesGenerator(SmiFlavor.Canonical).create(mol.getAtomContainer());
    }

    /** From the counts line on, which leaves out the header's time stamp. */
    static String body(String molfile) {
        return molfile.substring(molfile.indexOf("V2000") - 34);
    }

    @Test
    public void copyGivesEachFormat() throws Exception {
        String molfile = molfile();
        MarvinDataTransfer transfer = copy(read(molfile), null);

        assertArrayEquals(new DataFlavor[] {IMAGE, MRV, MOL, RXN, DAYLIGHT, DataFlavor.stringFlavor},
                (DataFlavor[]) transfer.callback("getTransferDataFlavors", null));
        assertTrue(text(transfer.getTransferData(MRV)).contains("<MDocument>\n<MChemicalStruct>\n<molecule"));
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        for (String line : body(molfile).split("\n")) {
            lines.write(line.length());
            lines.write(line.getBytes());
        }
        byte[] copied = ((InputStream) transfer.getTransferData(MOL)).readAllBytes();
        assertArrayEquals(lines.toByteArray(), Arrays.copyOfRange(copied, copied.length - lines.size(), copied.length));
        assertTrue(text(transfer.getTransferData(RXN)).startsWith("\u0004$RXN"));
        assertEquals(SMILES, text(transfer.getTransferData(DAYLIGHT)));
        assertEquals(body(molfile), body((String) transfer.getTransferData(DataFlavor.stringFlavor)));
        Image image = (Image) transfer.getTransferData(IMAGE);
        assertEquals(300, image.getWidth(null));
        assertEquals(200, image.getHeight(null));

        assertArrayEquals(new DataFlavor[] {DataFlavor.stringFlavor},
                copy(read(molfile), "Molecule Source (Plain Text)").getTransferDataFlavors());
    }

    @Test
    public void pasteReadsEachStructureFlavorAndText() throws Exception {
        MarvinDataTransfer copied = copy(read(molfile()), null);
        for (DataFlavor flavor : new DataFlavor[] {MRV, MOL, RXN, DAYLIGHT, DataFlavor.stringFlavor}) {
            assertEquals(flavor.getMimeType(), SMILES, ((Molecule) paste(copied, flavor)).toFormat("smiles"));
        }
        String[] texts = {SMILES, molfile(), read(SMILES).toFormat("mrv"), "2-methylpropan-1-ol\n"};
        String[] formats = {"smiles", "mol", "mrv", "name"};
        for (int i = 0; i < texts.length; i++) {
            Molecule mol = (Molecule) paste(new StringSelection(texts[i]), DataFlavor.stringFlavor);
            assertEquals(formats[i], mol.getInputFormat());
            assertEquals(formats[i], canonical(read(SMILES)), canonical(mol));
        }
        assertNull(paste(new StringSelection("not a molecule"), DataFlavor.stringFlavor));
        assertNull(paste(new StringSelection(SMILES), flavor("application/x-unknown")));
        assertNull(paste(copied, IMAGE));
    }

    @Test
    public void pasteReadsTheFirstFileOfAFileList() throws Exception {
        File file = File.createTempFile("paste", ".mol");
        file.deleteOnExit();
        Files.write(file.toPath(), molfile().getBytes());
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Collections.singletonList(file);
            }
        };
        Molecule mol = (Molecule) paste(files, DataFlavor.javaFileListFlavor);
        assertEquals("mol", mol.getInputFormat());
        assertEquals(SMILES, mol.toFormat("smiles"));
    }

    /** Lines are joined for the name format, so a name broken over lines is read whole. */
    @Test
    public void nameLinesAreJoined() throws Exception {
        Molecule mol = (Molecule) paste(new StringSelection("2-methyl\npropan-1-ol\n"), DataFlavor.stringFlavor);
        assertEquals(canonical(read(SMILES)), canonical(mol));
    }

    @Test
    public void pastesPdbAsMacroMolecule() throws Exception {
        String pdb = "HETATM    1  C1  EOH A   1       0.000   0.000   0.000  1.00  0.00           C\n"
                + "HETATM    2  C2  EOH A   1       1.540   0.000   0.000  1.00  0.00           C\n"
                + "HETATM    3  O   EOH A   1       2.050   1.400   0.000  1.00  0.00           O\n"
                + "CONECT    1    2\nCONECT    2    1    3\nCONECT    3    2\nEND\n";
        MarvinDataTransfer transfer = new MarvinDataTransfer();
        transfer.callback("setTransferable", new StringSelection(pdb));
        transfer.callback("setMacroMoleculeSupport", Boolean.TRUE);
        MacroMolecule mol = (MacroMolecule) transfer.callback("getTransferData", DataFlavor.stringFlavor);
        assertEquals(9, mol.getAtomContainer().getAtomCount());
        assertEquals(8, mol.getAtomContainer().getBondCount());
    }

    @Test
    public void registersNativeNames() {
        SystemFlavorMap map = (SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();
        new MarvinDataTransfer().callback("registerNatives", null);
        assertTrue(map.getNativesForFlavor(MOL).contains("MDL_MOL"));
        assertTrue(map.getNativesForFlavor(RXN).contains("MDL_RXN"));
        assertEquals(MOL, map.getFlavorsForNative("MDL_MOL").get(0));
    }

    @Test
    public void setFormatOffersOnlyThatTransferable() throws Exception {
        MarvinDataTransfer transfer = copy(read(SMILES), null);
        transfer.callback("setFormat", "Chemical Structure");
        assertArrayEquals(new DataFlavor[] {MRV, MOL, RXN, DAYLIGHT}, transfer.getTransferDataFlavors());
        MarvinDataTransfer none = copy(read(SMILES), null);
        none.callback("setFormat", "No Such Format");
        assertEquals(0, none.getTransferDataFlavors().length);
        assertNull(none.callback("getTransferData", DAYLIGHT));
    }

    @Test
    public void copiesVectorGraphicsOnWindows() throws Exception {
        Environment.MSWINDOWS = true;
        new MarvinDataTransfer().callback("registerNatives", null);
        SystemFlavorMap map = (SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();
        assertTrue(map.getNativesForFlavor(EMF).contains("ENHMETAFILE"));
        assertTrue(map.getNativesForFlavor(MOL).contains("MDLCT"));

        MarvinDataTransfer transfer = copy(read(SMILES), null);
        assertEquals(EMF, transfer.getTransferDataFlavors()[0]);
        byte[] emf = ((InputStream) transfer.getTransferData(EMF)).readAllBytes();
        assertEquals(" EMF", new String(emf, 40, 4));
        BufferedImage drawn = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = drawn.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 300, 200);
        new EMFRenderer(new EMFInputStream(new ByteArrayInputStream(emf))).paint(graphics);
        int dark = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                dark += ((drawn.getRGB(x, y) & 0xff) < 128) ? 1 : 0;
            }
        }
        assertTrue("the molecule is drawn", dark > 200);
    }

    @Test(expected = UnsupportedFlavorException.class)
    public void imageTransferGivesTheImage() throws Exception {
        MarvinImageTransfer transfer = new MarvinImageTransfer();
        Image image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        transfer.callback("setImage", image);
        assertSame(image, transfer.getTransferData(transfer.getTransferDataFlavors()[0]));
        transfer.getTransferData(DataFlavor.stringFlavor);
    }
}
