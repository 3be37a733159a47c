package beldetia.formats;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

/**
 * Molecule input: the whole content of a stream, with its format.
 */
public class MolInputStream extends ByteArrayInputStream {
    private final String format;

    /**
     * Reads the whole stream.
     * @param format the format of the content, or null to detect it
     */
    public MolInputStream(InputStream in, String format) throws IOException {
        super(in.readAllBytes());
        this.format = (format != null) ? format : detectFormat(new String(buf, 0, count));
    }

    /** Returns the given format, else the one detected from the content. */
    public String getFormat() {
        return format;
    }

    /** Returns the next line without its line end, or null at the end of the input. */
    public String readLine() {
        if (pos >= count) {
            return null;
        }
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /**
     * XML is mrv, $RXN starts an rxn, a V2000 counts line marks a molfile, PDB records mark PDB,
     * one token that parses as SMILES is SMILES, and anything else is taken as a chemical name.
     */
    static String detectFormat(String content) {
        String text = content.trim();
        if (text.startsWith("<")) {
            return "mrv";
        }
        if (text.startsWith("$RXN")) {
            return "rxn";
        }
        for (String line : text.split("\\R")) {
            if (line.trim().endsWith("V2000")) {
                return "mol";
            }
            if (line.matches("(HEADER|COMPND|ATOM|HETATM)\\s.*")) {
                return "pdb";
            }
        }
        if (!text.isEmpty() && text.split("\\s+").length == 1) {
            try {
                new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(text);
                return "smiles";
            } catch (InvalidSmilesException e) {
            }
        }
        return "name";
    }
}
