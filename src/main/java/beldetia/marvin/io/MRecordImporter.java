/*
 * Turns the buffered content of a MolInputStream into a Molecule, choosing the reader by the
 * format the stream carries. PDB input goes to PDBReader; every other format is read as text by
 * readAtomContainer, which builds mrv itself in readMrv and otherwise uses CDK readers or the
 * OPSIN name parser. readMol then adds 2D coordinates when the structure has none. It turns the
 * reading failures it catches into MRecordParseException.
 */
package beldetia.marvin.io;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.formats.pdb.PDBReader;
import beldetia.struc.MDocument;
import beldetia.struc.MacroMolecule;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.geometry.GeometryUtil;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.io.MDLRXNV2000Reader;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;
import org.openscience.cdk.tools.CDKHydrogenAdder;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;
import org.openscience.cdk.tools.manipulator.ReactionManipulator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.ac.cam.ch.wwmm.opsin.NameToStructure;

/**
 * Reads a molecule from a MolInputStream in its format: mrv, mol, rxn (all the reaction's
 * molecules as one), smiles, pdb or a chemical name. Molecules without 2D coordinates get them.
 */
public class MRecordImporter {
    private static final IChemObjectBuilder BUILDER = SilentChemObjectBuilder.getInstance();

    /**
     * readMol consumes the remaining bytes of this stream, so a second call sees an empty rest.
     */
    private final MolInputStream in;

    public MRecordImporter(MolInputStream in) {
        this.in = in;
    }

    /** No option changes how these formats are read. */
    public void setOptions(String options) {
    }

    /**
     * Reads the molecule.
     * @param mol unused: a new molecule is returned
     * @throws MRecordParseException if the input cannot be read in its format
     */
    public Molecule readMol(Molecule mol) throws MRecordParseException {
        String format = in.getFormat();
        try {
            Molecule read;
            // PDB goes through PDBReader with its default settings: no het dictionary bond orders,
            // and hydrogens left implicit.
            if ("pdb".equals(format)) {
                PDBReader pdbReader = new PDBReader();
                pdbReader.setInput(in);
                read = pdbReader.read();
            } else {
                // The rest of the buffered input is decoded with the platform default charset, and
                // the format name is passed to the Molecule constructor with the structure.
                read = new Molecule(readAtomContainer(format, new String(in.readAllBytes())), format);
            }
            IAtomContainer atomContainer = read.getAtomContainer();
            // Coordinates are generated only when the structure lacks 2D coordinates, so an mrv or
            // molfile that carries its own layout keeps it.
            if (!GeometryUtil.has2DCoordinates(atomContainer)) {
                StructureDiagramGenerator generator = new StructureDiagramGenerator();
                generator.generateCoordinates(atomContainer);
            }
            return read;
        } catch (CDKException | MacroMolecule.BadMoleculeException | IllegalArgumentException e) {
            throw new MRecordParseException("Cannot read " + format + ": " + e.getMessage());
        }
    }

    private static IAtomContainer readAtomContainer(String format, String text) throws CDKException, MRecordParseException {
        // pdb is handled before this switch, so here it would land in default.
        switch (format) {
        case "mrv":
            return readMrv(text);
        case "mol":
            return new MDLV2000Reader(new StringReader(text)).read(BUILDER.newAtomContainer());
        case "rxn":
            IAtomContainer all = BUILDER.newAtomContainer();
            MDLRXNV2000Reader reader = new MDLRXNV2000Reader(new StringReader(text));
            // Reactants, products and any other containers of the reaction are merged into one
            // container, so the result is not a reaction.
            for (IAtomContainer part : ReactionManipulator.getAllAtomContainers(reader.read(BUILDER.newReaction()))) {
                all.add(part);
            }
            return all;
        case "smiles":
            return new SmilesParser(BUILDER).parseSmiles(text.trim());
        case "name":
            // OPSIN returns null for text it cannot parse as a name, and that case is reported
            // here as a parse exception.
            String smiles = NameToStructure.getInstance().parseToSmiles(text.trim());
            if (smiles == null) {
                throw new MRecordParseException("Not a chemical name: " + text.trim());
            }
            return new SmilesParser(BUILDER).parseSmiles(smiles);
        default:
            // Any format name outside the five handled here ends in this branch, including one a
            // caller gave to MolInputStream.
            throw new MRecordParseException("Cannot read format " + format);
        }
    }

    /**
     * Reads the molecule element of an mrv document: atoms with element, 2D coordinates and
     * charge, bonds with their order; the set colours of the MDocument element go to the
     * molecule's properties. Implicit hydrogens follow from the atom types.
     */
    private static IAtomContainer readMrv(String text) throws CDKException, MRecordParseException {
        org.w3c.dom.Document xml;
        try {
            // Any parser failure, including on empty text, is reported as "Not an mrv document".
            xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes()));
        } catch (Exception e) {
            throw new MRecordParseException("Not an mrv document: " + e.getMessage());
        }
        IAtomContainer atomContainer = BUILDER.newAtomContainer();
        Map<String, IAtom> atoms = new HashMap<>();
        // getElementsByTagName finds atom elements anywhere in the document, in document order, so
        // the atoms of every molecule element are gathered into one container.
        NodeList atomElements = xml.getElementsByTagName("atom");
        for (int i = 0; i < atomElements.getLength(); i++) {
            Element element = (Element) atomElements.item(i);
            IAtom atom = atomContainer.newAtom(BUILDER.newInstance(IAtom.class, element.getAttribute("elementType")));
            // getAttribute returns an empty string for a missing attribute, so an atom without x2
            // gets no coordinates. An atom with x2 but no y2 makes parseDouble throw
            // NumberFormatException.
            if (!element.getAttribute("x2").isEmpty()) {
                atom.setPoint2d(new javax.vecmath.Point2d(Double.parseDouble(element.getAttribute("x2")),
                        Double.parseDouble(element.getAttribute("y2"))));
            }
            if (!element.getAttribute("formalCharge").isEmpty()) {
                atom.setFormalCharge(Integer.valueOf(element.getAttribute("formalCharge")));
            }
            // Atoms are keyed by id so that the bonds can find them; a repeated id keeps only the
            // last atom in the map.
            atoms.put(element.getAttribute("id"), atom);
        }
        NodeList bondElements = xml.getElementsByTagName("bond");
        for (int i = 0; i < bondElements.getLength(); i++) {
            Element element = (Element) bondElements.item(i);
            String[] refs = element.getAttribute("atomRefs2").trim().split("\\s+");
            // Order 1 picks the first IBond.Order constant and 2 the second, the inverse of the
            // numeric value that MolExporter writes.
            int order = Integer.parseInt(element.getAttribute("order"));
            atomContainer.addBond(atomContainer.indexOf(atoms.get(refs[0])), atomContainer.indexOf(atoms.get(refs[1])),
                    IBond.Order.values()[order - 1]);
        }
        NodeList documents = xml.getElementsByTagName("MDocument");
        // Only the first MDocument element is read for colour keys, and each key found is stored
        // as a string property.
        if (documents.getLength() > 0) {
            Element document = (Element) documents.item(0);
            for (String key : MDocument.SET_RGB_KEYS) {
                if (document.hasAttribute(key)) {
                    atomContainer.setProperty(key, document.getAttribute(key));
                }
            }
        }
        // Atom types must be perceived before the hydrogen adder runs, since it works from the
        // configured types.
        AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(atomContainer);
        CDKHydrogenAdder.getInstance(BUILDER).addImplicitHydrogens(atomContainer);
        return atomContainer;
    }
}
