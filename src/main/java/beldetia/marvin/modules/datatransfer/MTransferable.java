package beldetia.marvin.modules.datatransfer;

import beldetia.struc.Molecule;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Properties;

/**
 * This interface defines methods that all transferables must implement. <br>
 * Extend superclass MarvinTransferable to implement a new custom Transferable.
 */
public interface MTransferable {

    /** This method sets this object's molecule. */
	void setMolecule(Molecule mol);

    /** This method returns this object's molecule. */
	Molecule getMolecule();
	
	/**
	 * Conditional operator to switch between copy to clipboard and paste from clipboard operations.
	 * @param operation if operation is MarvinDataTransfer.CLIPBOARD_OPERATION_PUT then the clipboard data 
	 * will be created from molecule. Properties class properties to transfer will be added to molecule.
	 * if operation is MarvinDataTransfer.CLIPBOARD_OPERATION_GET then the molecule will be created from 
	 * clipboard data.
	 * @return if operation is CLIPBOARD_OPERATION_PUT returns the clipboard data
	 * if operation is CLIPBOARD_OPERATION_GET returns a Molecule
	 */
	Object getClipboardData(String format, int operation);
	
	/**
	 * Returns this object's properties (key, value) list.
	 * 
	 */
	Properties getProperties();

	/**
	 * Sets this object's properties.
	 * @param props Properties (key, value) list
	 */
	void setProperties(Properties props);
	
	/**
	 * Must return a String array containing all of the formats that this Transferable supports.
	 * @return data formats
	 */
	String[] getSupportedFormats();

	/**
	 * Must return an array of DataFlavor objects indicating the flavors the data can be provided in.
	 * @return data flavors
	 */
	DataFlavor[] getDataFlavors();
	
	/**
	 * This method registers a name to represent a DataFlavor in the underlying system clipboard.
	 * 
	 */
	void registerNativeNames();
	
	/**
	 * This method returns a name for this transferable.
	 * @return transferable's name
	 */
	String getName();
	
	/**
	 * This method returns a boolean value, which shows whether this transferable needs an input stream or not. 
	 */
	boolean isInputAvailable();
	
	/**
	 * This method allows setting Transferable as the system clipboard.
	 * @param tr system clipboard
	 */
	void setTransfer(Transferable tr);
	
	/**
	 * Returns current system clipboard.
	 */
	Transferable getTransfer();
	
    /**
     * Turns on/off importing Macro structural data from clipboard.
     */
    void setMacroMoleculeSupport(boolean bSupportMacroMolecule);

    /** Returns if importing Macro structural data from clipboard is on or not.  */
    boolean isMacroMoleculeSupport();
   
}
