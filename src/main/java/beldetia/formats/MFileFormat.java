package beldetia.formats;

/**
 * The molecule file formats that can be read.
 */
public enum MFileFormat {
    MRV("mrv", 0),
    MOL("mol", 0),
    RXN("rxn", 0),
    SMILES("smiles", 0),
    PDB("pdb", 0),
    NAME("name", MFileFormat.F_ONE_LINE);

    /** The input is read as one line: its line ends are dropped and the lines joined. */
    public static final long F_ONE_LINE = 65536L;

    private final String name;
    private final long flags;

    MFileFormat(String name, long flags) {
        this.name = name;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public boolean isFlagSet(long flag) {
        return (flags & flag) != 0;
    }
}
