/*
 * Base class for clipboard formats that move molecules as data flavors. The constructor here calls
 * initArrays, where subclasses size three parallel arrays; the subclass constructor body then
 * fills them, so entry i of dataFlavors, names and supportedFormats all describe one format.
 * getClipboardData sends each request to the subclass copy or paste method. Pastes end in
 * createMoleculeFromInputStream, which detects the format and parses one molecule, reading PDB
 * data as a macromolecule when that option is on.
 */
package beldetia.marvin.modules.datatransfer;

import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordImporter;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.formats.pdb.PDBReader;
import beldetia.marvin.util.MolLoader;
import beldetia.struc.MacroMolecule;
import beldetia.struc.Molecule;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class MarvinTransferable implements MTransferable {

	/**
	 * Indexed together with names and supportedFormats; subclasses fill all three by position.
	 */
	DataFlavor[] dataFlavors = null;
	String[] names = null;
    String[] supportedFormats = null;
    private Molecule molecule = null;
    private Properties properties = null;
    /**
     * The clipboard contents that paste methods read from; it must be set before a paste.
     */
    private Transferable transfer = null;
    boolean macroMoleculeSupport = false;

    public MarvinTransferable() {
        // Because initArrays is called from this constructor, the subclass override runs before
        // any subclass field initializers or constructor body. The subclass constructor then fills
        // the arrays sized here.
        initArrays();
    }

    /**
	 * Copies to (mode CLIPBOARD_OPERATION_PUT) or pastes from (mode CLIPBOARD_OPERATION_GET) the
	 * clipboard in the given format.
	 */
	public final Object getClipboardData(String format, int mode) {
		// Any other mode throws IllegalStateException.
		if (mode == MarvinDataTransfer.CLIPBOARD_OPERATION_PUT) {
			return getDataToClipboard(format);
		} else if (mode == MarvinDataTransfer.CLIPBOARD_OPERATION_GET) {
			return getDataFromClipboard(format);
		}
		throw new IllegalStateException("MarvinDataTransfer initialization failure");
	}

	abstract protected Object getDataToClipboard(String format);
	abstract protected Object getDataFromClipboard(String format);
	abstract public String getName();
    abstract protected void initArrays();

	public DataFlavor[] getDataFlavors() {
		return dataFlavors;
	}

    public Molecule getMolecule() {
        return molecule;
    }

    public Properties getProperties() {
        return properties;
    }

    public String[] getSupportedFormats() {
        return supportedFormats;
    }

	/**
	 * Does nothing by default; StructureTransferable overrides it to register platform clipboard
	 * names.
	 */
	public void registerNativeNames() {}

    public void setMolecule(Molecule molecule) {
        this.molecule = molecule;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public boolean isInputAvailable() {
        return true;
    }

    public void setTransfer(Transferable transfer) {
        this.transfer = transfer;
    }

    public Transferable getTransfer() {
        return transfer;
    }


    /**
     * If true than macromolecule reading is allowed
     * @return true if macromolecule reading is allowed
     */
    public boolean isMacroMoleculeSupport() {
        return macroMoleculeSupport;
    }

    /**
     * Turn macromolecule reading support on-off
     * @param macroMoleculeSupport macromolecule reading support on-off
     */
    public void setMacroMoleculeSupport(boolean macroMoleculeSupport) {
        this.macroMoleculeSupport = macroMoleculeSupport;
    }

    /**
     * Reads one molecule from the stream, detecting its format first, and closes the stream.
     * Returns null on IO, macromolecule or parse errors.
     */
    public Object createMoleculeFromInputStream(InputStream in) {
        try {
            MolInputStream molInputStream = new MolInputStream(in, null);
            // Passing a null format name lets MolInputStream detect the format, and the detected
            // format picks the reading path below.
            MFileFormat format = MFileFormatUtil.getFormat(molInputStream.getFormat());
            //  framework around for MacroMolecule reading
            if (isMacroMoleculeSupport() && (format == MFileFormat.PDB)) {
                // The macromolecule reader is used only when the option is on and the data is
                // detected as PDB. In every other case PDB goes through the general importer.
                PDBReader pdbReader = new PDBReader();
                pdbReader.setInput(molInputStream);
                pdbReader.setFixBondTypes(true);
                pdbReader.setHydrogenize(39);
                return pdbReader.read();
            //  framework around for readable non-inputstreams
            } else if (format.isFlagSet(MFileFormat.F_ONE_LINE)) {
                // For one-line formats, all lines are joined with no separator and wrapped in a
                // new stream that names the format explicitly. For example, the lines "C" and "CO"
                // become "CCO".
                StringBuffer b = new StringBuffer();
                String s;
                while ((s = molInputStream.readLine()) != null) {
                    b.append(s);
                }
                ByteArrayInputStream bis = new ByteArrayInputStream(b.toString().getBytes());
                molInputStream = new MolInputStream(bis, format.getName());
            }
            MRecordImporter racc = MolLoader.createImporter(molInputStream, null);

            if (format == MFileFormat.NAME) {
                // Name-based input gets a license option before it is read.
                racc.setOptions("licenseEnvironment=SingleModeLicenseEnvironment");
            }

            // Each caught failure prints a message and a stack trace and then falls through to
            // return null.
            return racc.readMol(null);
        } catch (IOException e) {
            System.out.println("Cannot create InputStream");
            e.printStackTrace();
        } catch (MacroMolecule.BadMoleculeException e) {
            System.out.println("Bad macromolecule");
            e.printStackTrace();
        } catch (MRecordParseException e) {
            System.out.println("MRecord parsing problem");
            e.printStackTrace();
        } finally {
            try {
                // The caller's stream is closed on every path, success included; a failed close is
                // ignored.
                in.close();
            } catch (IOException e) {
            }
        }

        return null;
    }
}
