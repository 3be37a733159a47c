package beldetia.struc;

import beldetia.formats.MolExporter;
import beldetia.marvin.io.MolExportException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.openscience.cdk.interfaces.IAtomContainer;

/**
 * A molecule: its atoms and bonds, the format it was read from and its document.
 */
public class Molecule {
    private final IAtomContainer atomContainer;
    private final String inputFormat;
    private MDocument document = null;

    /**
     * @param inputFormat the format the molecule was read from, or null
     */
    public Molecule(IAtomContainer atomContainer, String inputFormat) {
        this.atomContainer = atomContainer;
        this.inputFormat = inputFormat;
    }

    public IAtomContainer getAtomContainer() {
        return atomContainer;
    }

    /** Returns the format the molecule was read from, or null. */
    public String getInputFormat() {
        return inputFormat;
    }

    public MDocument getDocument() {
        if (document == null) {
            document = new MDocument(this);
        }
        return document;
    }

    /**
     * Exports the molecule as text.
     * @param format format name, with export options after a colon
     */
    public String toFormat(String format) throws MolExportException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            MolExporter exporter = new MolExporter(out, format);
            exporter.write(this);
            exporter.close();
        } catch (IOException e) {
            throw new MolExportException(e.getMessage());
        }
        return out.toString();
    }
}
