package beldetia.marvin.io.formats.pdb;

import beldetia.formats.MolInputStream;
import beldetia.struc.MacroMolecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IChemFile;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.tools.CDKHydrogenAdder;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;
import org.openscience.cdk.tools.manipulator.ChemFileManipulator;

/**
 * Reads PDB input (ATOM and HETATM records, bonds from CONECT records) into one macromolecule.
 */
public class PDBReader {
    private static final IChemObjectBuilder BUILDER = SilentChemObjectBuilder.getInstance();

    private MolInputStream input = null;
    private boolean fixBondTypes = false;
    private int hydrogenize = 0;

    public void setInput(MolInputStream input) {
        this.input = input;
    }

    /** If true, the bond orders of known residues and ligands are taken from the het dictionary. */
    public void setFixBondTypes(boolean fixBondTypes) {
        this.fixBondTypes = fixBondTypes;
    }

    /** If not 0, hydrogen atoms are added; otherwise hydrogens stay implicit. */
    public void setHydrogenize(int hydrogenize) {
        this.hydrogenize = hydrogenize;
    }

    /**
     * @throws MacroMolecule.BadMoleculeException if the input cannot be read or holds no atoms
     */
    public MacroMolecule read() throws MacroMolecule.BadMoleculeException {
        org.openscience.cdk.io.PDBReader reader = new org.openscience.cdk.io.PDBReader(input);
        try {
            reader.getSetting("UseHetDictionary").setSetting(Boolean.toString(fixBondTypes));
            IChemFile file = reader.read(BUILDER.newInstance(IChemFile.class));
            IAtomContainer atomContainer = BUILDER.newAtomContainer();
            for (IAtomContainer part : ChemFileManipulator.getAllAtomContainers(file)) {
                atomContainer.add(part);
            }
            if (atomContainer.getAtomCount() == 0) {
                throw new MacroMolecule.BadMoleculeException("No atoms in the PDB input");
            }
            AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(atomContainer);
            CDKHydrogenAdder.getInstance(BUILDER).addImplicitHydrogens(atomContainer);
            if (hydrogenize != 0) {
                AtomContainerManipulator.convertImplicitToExplicitHydrogens(atomContainer);
            }
            return new MacroMolecule(atomContainer);
        } catch (CDKException e) {
            throw new MacroMolecule.BadMoleculeException(e.getMessage());
        }
    }
}
