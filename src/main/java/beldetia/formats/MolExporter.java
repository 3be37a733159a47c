/*
 * Turns one molecule into bytes on a stream, either as structure text or as a drawn picture. The
 * constructor splits the format from its options, rejects formats that nothing here can write, and
 * fixes the image size and transparency once. write then picks one of three paths by format: EMF
 * vector drawing, an ImageIO raster image, or structure text from structureText. Both image paths
 * share draw. The mrv text is built by hand, while mol, rxn, smiles and pdb use CDK writers. The
 * stream is closed only by close.
 */
package beldetia.formats;

import beldetia.marvin.io.MolExportException;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;

import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.io.MDLRXNWriter;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.io.PDBWriter;
import org.openscience.cdk.renderer.AtomContainerRenderer;
import org.openscience.cdk.renderer.font.AWTFontManager;
import org.openscience.cdk.renderer.generators.BasicSceneGenerator;
import org.openscience.cdk.renderer.generators.standard.StandardGenerator;
import org.openscience.cdk.renderer.visitor.AWTDrawVisitor;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

/**
 * Writes molecules to a stream in a format given as "format" or "format:options". Structure
 * formats: mrv, mol, rxn (the molecule as the one reactant), smiles, pdb. Image formats: emf and
 * the raster formats of ImageIO, such as jpeg and png; their options, separated by commas, start
 * with the width and height as bare numbers, and "transbg" leaves the background transparent
 * where the format can hold transparency (not in jpeg, for example). Other options are ignored.
 */
public class MolExporter {
    /**
     * Names are exact and case-sensitive: "MOL" is not in this list and, having no ImageIO writer,
     * is rejected by the constructor.
     */
    private static final List<String> STRUCTURE_FORMATS = Arrays.asList("mrv", "mol", "rxn", "smiles", "pdb");
    private static final int DEFAULT_IMAGE_SIZE = 200;

    private final OutputStream out;
    private final String format;
    private final int width;
    private final int height;
    private final boolean transparent;

    /**
     * @throws MolExportException if molecules cannot be exported in that format
     */
    public MolExporter(OutputStream out, String formatAndOptions) throws MolExportException {
        this.out = out;
        // Everything after the first colon is options; "png:400,300,transbg" gives format png and
        // options 400,300,transbg.
        int colon = formatAndOptions.indexOf(':');
        format = (colon < 0) ? formatAndOptions : formatAndOptions.substring(0, colon);
        if (!STRUCTURE_FORMATS.contains(format) && !"emf".equals(format)
                && !ImageIO.getImageWritersByFormatName(format).hasNext()) {
            throw new MolExportException("Cannot export to " + format);
        }
        int[] size = {DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE};
        int sizes = 0;
        boolean transbg = false;
        if (colon >= 0) {
            for (String option : formatAndOptions.substring(colon + 1).split(",")) {
                // The first two bare numbers set width, then height, and later ones are dropped,
                // so "png:400" gives 400 by 200. A digit run too large for an int makes parseInt
                // throw NumberFormatException out of the constructor.
                if (option.matches("\\d+") && sizes < 2) {
                    size[sizes++] = Integer.parseInt(option);
                }
                transbg |= option.equals("transbg");
            }
        }
        width = size[0];
        height = size[1];
        // Transparency is kept only when it was requested and the format can hold it: either EMF,
        // or a format with an ImageIO writer for ARGB images. For png:400,300,transbg this is
        // true; where the writer takes no ARGB image, it stays false and draw paints the
        // background white.
        transparent = transbg && ("emf".equals(format) || ImageIO.getImageWriters(
                ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB), format).hasNext());
    }

    public void write(Molecule mol) throws MolExportException, IOException {
        IAtomContainer atomContainer = mol.getAtomContainer();
        if ("emf".equals(format)) {
            // The drawing must happen between startExport and endExport, and the EMF output goes
            // straight to the stream.
            EMFGraphics2D graphics = new EMFGraphics2D(out, new Dimension(width, height));
            graphics.startExport();
            draw(atomContainer, graphics);
            graphics.endExport();
        } else if (!STRUCTURE_FORMATS.contains(format)) {
            // Any format that passed the constructor and is neither EMF nor a structure format has
            // an ImageIO writer by name, so it is drawn as a raster image. ARGB is used only when
            // transparency was allowed.
            BufferedImage image = new BufferedImage(width, height,
                    transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            draw(atomContainer, graphics);
            graphics.dispose();
            // ImageIO.write returns false when no writer accepts this image type, and that becomes
            // a MolExportException.
            if (!ImageIO.write(image, format, out)) {
                throw new MolExportException("Cannot write this image as " + format);
            }
        } else {
            // getBytes encodes with the platform default charset.
            out.write(structureText(atomContainer).getBytes());
        }
    }

    /**
     * write never closes the stream; only this method does.
     */
    public void close() throws IOException {
        out.close();
    }

    private String structureText(IAtomContainer atomContainer) throws MolExportException, IOException {
        StringWriter text = new StringWriter();
        try {
            // mrv and smiles return their text directly, while mol, rxn and pdb write into the
            // StringWriter and break out to return it.
            switch (format) {
            case "mrv":
                return mrv(atomContainer);
            case "smiles":
                return new SmilesGenerator(SmiFlavor.Isomeric).create(atomContainer);
            case "mol":
                // try-with-resources closes the writer, which flushes its output into text before
                // the return below.
                try (MDLV2000Writer writer = new MDLV2000Writer(text)) {
                    writer.write(atomContainer);
                }
                break;
            case "rxn":
                // The molecule becomes the single reactant of a new reaction, so the rxn output
                // has no products.
                IReaction reaction = SilentChemObjectBuilder.getInstance().newReaction();
                reaction.addReactant(atomContainer);
                try (MDLRXNWriter writer = new MDLRXNWriter(text)) {
                    writer.write(reaction);
                }
                break;
            default:
                // Only pdb reaches the default branch, since write sends only the five structure
                // formats here and the other four have their own cases.
                try (PDBWriter writer = new PDBWriter(text)) {
                    writer.write(atomContainer);
                }
            }
        } catch (CDKException e) {
            // Only the CDK message is carried over, prefixed with the format name.
            throw new MolExportException("Cannot export to " + format + ": " + e.getMessage());
        }
        return text.toString();
    }

    /** The mrv document: atoms with element, 2D coordinates and charge, bonds with their order. */
    private static String mrv(IAtomContainer atomContainer) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?>\n<cml>\n<MDocument");
        for (String key : MDocument.SET_RGB_KEYS) {
            if (atomContainer.getProperty(key) != null) {
                // Each set-colour key present as a property becomes an MDocument attribute, which
                // readMrv in MRecordImporter reads back. The value is cast to String, so a
                // property of another type throws ClassCastException.
                b.append(' ').append(key).append("=\"").append((String) atomContainer.getProperty(key)).append('"');
            }
        }
        b.append(">\n<MChemicalStruct>\n<molecule molID=\"m1\">\n<atomArray>\n");
        for (IAtom atom : atomContainer.atoms()) {
            // Ids are 1-based from the atom index: the atom at index 0 becomes a1, matching the
            // refs that the bonds use below.
            b.append("<atom id=\"a").append(atom.getIndex() + 1).append("\" elementType=\"").append(atom.getSymbol()).append('"');
            if (atom.getPoint2d() != null) {
                b.append(" x2=\"").append(atom.getPoint2d().x).append("\" y2=\"").append(atom.getPoint2d().y).append('"');
            }
            // Charge is written only when it is set and non-zero, just as coordinates are written
            // only when the atom has them.
            if (atom.getFormalCharge() != null && atom.getFormalCharge() != 0) {
                b.append(" formalCharge=\"").append(atom.getFormalCharge()).append('"');
            }
            b.append("/>\n");
        }
        b.append("</atomArray>\n<bondArray>\n");
        for (IBond bond : atomContainer.bonds()) {
            // The order is written as its numeric value, 1 for single and 2 for double, which
            // MRecordImporter maps back by its 1-based position in IBond.Order.
            b.append("<bond id=\"b").append(bond.getIndex() + 1).append("\" atomRefs2=\"a").append(bond.getBegin().getIndex() + 1)
                .append(" a").append(bond.getEnd().getIndex() + 1).append("\" order=\"").append(bond.getOrder().numeric()).append("\"/>\n");
        }
        return b.append("</bondArray>\n</molecule>\n</MChemicalStruct>\n</MDocument>\n</cml>\n").toString();
    }

    /** Draws the molecule to fit the image size; the background is white unless transparent. */
    private void draw(IAtomContainer atomContainer, Graphics2D graphics) {
        // Without transparency, the whole width by height area is filled white first. With it,
        // untouched areas keep what the target starts with, which for a new ARGB image is fully
        // transparent.
        if (!transparent) {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
        }
        // A new renderer is built on each call, with a plain 13-point sans-serif font.
        AtomContainerRenderer renderer = new AtomContainerRenderer(
                Arrays.asList(new BasicSceneGenerator(), new StandardGenerator(new Font(Font.SANS_SERIF, Font.PLAIN, 13))),
                new AWTFontManager());
        // The target rectangle is the whole image, from 0,0 to width by height.
        renderer.paint(atomContainer, AWTDrawVisitor.forVectorGraphics(graphics), new Rectangle2D.Double(0, 0, width, height), true);
    }
}
