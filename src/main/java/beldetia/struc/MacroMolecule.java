package beldetia.struc;

import org.openscience.cdk.interfaces.IAtomContainer;

/**
 * A macromolecule read from PDB.
 */
public class MacroMolecule extends Molecule {

    public MacroMolecule(IAtomContainer atomContainer) {
        super(atomContainer, "pdb");
    }

    /** Thrown when the input holds no usable macromolecule. */
    public static class BadMoleculeException extends Exception {
        public static final long serialVersionUID = 1;

        public BadMoleculeException(String message) {
            super(message);
        }
    }
}
