package beldetia.struc;

import beldetia.marvin.io.MolExportException;

import java.util.Arrays;
import java.util.List;

/**
 * The document of a molecule. Atoms, bonds and extra labels can be grouped into numbered sets,
 * each with its own colour; the colours are kept in the molecule's properties atomSetRGB,
 * bondSetRGB and extraLabelSetRGB as "set:#rrggbb" entries separated by commas, as in mrv.
 */
public class MDocument {
    public static final String ATOM_SET_RGB = "atomSetRGB";
    public static final String BOND_SET_RGB = "bondSetRGB";
    public static final String EXTRA_LABEL_SET_RGB = "extraLabelSetRGB";
    /** The three set colour properties, as mrv's MDocument element carries them. */
    public static final List<String> SET_RGB_KEYS = List.of(ATOM_SET_RGB, BOND_SET_RGB, EXTRA_LABEL_SET_RGB);

    private final Molecule molecule;

    MDocument(Molecule molecule) {
        this.molecule = molecule;
    }

    public String exportToFormat(String format) throws MolExportException {
        return molecule.toFormat(format);
    }

    public int getAtomSetSize() {
        return setColors(ATOM_SET_RGB).length;
    }

    public int getBondSetSize() {
        return setColors(BOND_SET_RGB).length;
    }

    public int getExtraLabelSetSize() {
        return setColors(EXTRA_LABEL_SET_RGB).length;
    }

    /** Returns the colour of the atom set, or -1 if it has none. */
    public int getAtomSetRGB(int set) {
        return (int) setColors(ATOM_SET_RGB)[set];
    }

    /** Returns the colour of the bond set, or -1 if it has none. */
    public int getBondSetRGB(int set) {
        return (int) setColors(BOND_SET_RGB)[set];
    }

    /** Returns the colour of the extra label set, or -1 if it has none. */
    public long getExtraLabelSetRGBs(int set) {
        return setColors(EXTRA_LABEL_SET_RGB)[set];
    }

    /** The colours by set number, -1 for sets without one; empty if the property is not set. */
    private long[] setColors(String key) {
        String value = molecule.getAtomContainer().getProperty(key);
        long[] colors = new long[0];
        if (value == null || value.isEmpty()) {
            return colors;
        }
        for (String entry : value.split(",")) {
            String[] setAndColor = entry.trim().split(":#");
            int set = Integer.parseInt(setAndColor[0]);
            if (set >= colors.length) {
                int size = colors.length;
                colors = Arrays.copyOf(colors, set + 1);
                Arrays.fill(colors, size, set + 1, -1);
            }
            colors[set] = Long.parseLong(setAndColor[1], 16);
        }
        return colors;
    }
}
