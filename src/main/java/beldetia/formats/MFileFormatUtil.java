package beldetia.formats;

import beldetia.marvin.io.MolExportException;
import beldetia.struc.Molecule;

public class MFileFormatUtil {

    /** Returns the format of that name, or null if there is none. */
    public static MFileFormat getFormat(String name) {
        for (MFileFormat format : MFileFormat.values()) {
            if (format.getName().equalsIgnoreCase(name)) {
                return format;
            }
        }
        return null;
    }

    /** Returns the molecule's SMILES as element 0. */
    public static String[] convertToSmilingFormat(Molecule mol) throws MolExportException {
        return new String[] {mol.toFormat("smiles")};
    }
}
