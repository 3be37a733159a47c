package beldetia.marvin.modules.datatransfer;

import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.ClipboardHandler;
import beldetia.marvin.util.Environment;
import beldetia.struc.Molecule;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Main transferable for Marvin DataTransfer package.<br>
 * Call the <i>setTransferReady</i> command before copying and the
 * <i>setTransferable</i> command before pasting.
 *
 * @see MarvinTransferable
 * @see StringTransferable
 * @see StructureTransferable
 */
public class MarvinDataTransfer implements CallbackIface, Transferable {
	/**
	 * Clipboard operation is none.
	 */
	final static int CLIPBOARD_OPERATION_NONE = 0;
	/**
	 * When CLIPBOARD_OPERATION_PUT then the clipboard data will be created from molecule. <br>
	 * Properties class properties to transfer will be added to molecule.
	 */
	public final static int CLIPBOARD_OPERATION_PUT = 1;
	/**
     * When CLIPBOARD_OPERATION_GET then the molecule will be created from  clipboard data.
     */
    public final static int CLIPBOARD_OPERATION_GET = 2;
    
	/**
	 * transferables stays null until createTransferables runs; dataFlavors is built lazily and
	 * then reused.
	 */
	private Molecule molecule = null;
	private Properties properties = null;
	private List transferables = null;
	private ArrayList dataFlavors = null;
	private String formatFilter = null;
	private int clipboardOperation = CLIPBOARD_OPERATION_NONE;

	/** This methods creates all of the possiable Transferable when it is needed. */
	private void createTransferables() {
	    transferables = new ArrayList();
	    //adding file paste transferable, which has no data to copy
	    if (clipboardOperation != CLIPBOARD_OPERATION_PUT) {
	        transferables.add(new FileTransferable());
	    }
        if (Environment.IMAGECOPY_ENABLED) {
            // adding Enhanced Metafile(.emf) graphics transferable
            if (Environment.MSWINDOWS && (properties == null || properties.getProperty("copyOpts") == null || properties.getProperty("copyOpts").contains("Vector Graphics (Enhanced Meta File)"))) {
                transferables.add(new GraphicsStreamTransferable());
            }
            if (properties == null || (properties.getProperty("copyOpts") == null || properties.getProperty("copyOpts").contains("Bitmap Image"))) {
                transferables.add(new BitmapTransferable());
            }
        }
        if (properties == null || properties.getProperty("copyOpts") == null || properties.getProperty("copyOpts").contains("Chemical Structure")) {
            transferables.add(new StructureTransferable());
        }
        if (properties == null || properties.getProperty("copyOpts") == null || properties.getProperty("copyOpts").contains("Molecule Source (Plain Text)")) {
            transferables.add(new StringTransferable());
        }
	}

    /**
     * Calling setMolecule and setProperties methods for all of the Transferables.
     * @see #setProperties(Properties)
     * @see #setMolecule(Molecule)
     */
	private void initTransferables() {
		for (Iterator it = transferables.iterator(); it.hasNext();) {
			MTransferable transferable = (MTransferable) it.next();
			transferable.setMolecule(molecule);
			transferable.setProperties(properties);
			if (!ClipboardHandler.isNativesRegistered()) {
				transferable.registerNativeNames();
			}
		}
	}
	/**
	 * Returns data of transferable specified by transferable flavor.
	 * @param flavor flavor which defines the type of transferable
	 * @return transferable's data
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// An unsupported flavor returns null instead of throwing.
		if (!isDataFlavorSupported(flavor)) return null;
		for (Iterator it = transferables.iterator(); it.hasNext();) {
			MTransferable transferable = (MTransferable) it.next();
			DataFlavor[] flavors = transferable.getDataFlavors();
			for (int i = 0; i < flavors.length; i++) {
				// Index i is used in both arrays, so each transferable's flavors and supported
				// formats must be index-aligned.
				if (flavors[i].equals(flavor))
					return transferable.getClipboardData(transferable.getSupportedFormats()[i], clipboardOperation);
			}
		}
		throw new UnsupportedFlavorException(flavor);
	}
	
	/**
	 * This method returns data flavors of transferables selected by filter.
	 * If no format filter is set, all of the transferables'
	 * dataflavors are returned.
	 * @return data flavors of transferable selected by filter
	 */
	public DataFlavor[] getTransferDataFlavors() {
	    DataFlavor[] dfs = new DataFlavor[0];
		if (dataFlavors == null) {
			dataFlavors = new ArrayList();
			for (Iterator it = transferables.iterator(); it.hasNext();) {
				MTransferable mtr = (MTransferable) it.next();
				dfs = mtr.getDataFlavors();
				for (int i = 0; i < dfs.length; i++) {
				    //if filterFormat is not specified or
				    //specified by transferable's name
					if ((formatFilter == null) || (formatFilter.equals(mtr.getName())))
				           dataFlavors.add(dfs[i]);
				}
			}
		}
		return (DataFlavor[]) dataFlavors.toArray(dfs);
	}
	
	/**
	 * Checks if given DataFlavor is supported.
	 * @param flavor 
	 * @return true if given DataFlavor is valid
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Builds the flavor cache on first use.
		if (dataFlavors == null)
			getTransferDataFlavors();
		return dataFlavors.contains(flavor);
	}

	/**
	 * Setting molecule to transferables.
	 * @param mol 2D or 3D molecule
	 */
	public void setMolecule(Molecule mol) {
		molecule = mol;
	}

	/**
	 * For every transferable setting properties that those properties
	 * could be exported along with the molecule.
	 * Property object is passed as a reference to transferables.
	 * @param props MolPanel's properties
	 */
	public void setProperties(Properties props) {
		properties = props;
	}
	
	/**
	 * Sets copy format used in CopyAs feature.
	 * @param format 
	 */
	public void setFormat(String format) {
		// Walks backwards so that removals do not shift entries not yet visited. Only
		// transferables whose name equals format survive; a name that matches none leaves the list
		// empty.
		formatFilter = format;
		for (int i = transferables.size() - 1; i >= 0; i--) {
		    MTransferable trans = (MTransferable) transferables.get(i);
		    if (!trans.getName().equals(formatFilter)) {
		        transferables.remove(trans);
		    }
		}
	}
	
	/**
	 * Returns if specified DataFlavor is input available (true) or output available (false).
	 * @param flavor specifies DataFlavor
	 * @return input available or not
	 */
	public boolean isInputFlavor(DataFlavor flavor) {
	    for (Iterator it = transferables.iterator(); it.hasNext();) {
			MTransferable transferable = (MTransferable) it.next();
			List dfs = Arrays.asList(transferable.getDataFlavors());
			if (dfs.contains(flavor) && transferable.isInputAvailable()) return true;
		}
		return false;
	}

    /**
     * Turns on/off importing Macro structural data for all of the transferables.
     * @param bSupportMacroMolecule
     */
    public void setMacroMoleculeSupport(boolean bSupportMacroMolecule) {
        for (Iterator it = transferables.iterator(); it.hasNext();) {
            MTransferable mTr = (MTransferable)it.next();
            mTr.setMacroMoleculeSupport(bSupportMacroMolecule);
        }
    }
	
	/**
	 * This is the main method which handles every command.
	 * Supported commands and their data:
	 * setTransferReady: null
	 * setMolecule: Molecule, molecule to set to transferables
	 * setProperties: Properties, properties are copied between transferables
	 * setFormat: String, sets copy format (transferable name) used in CopyAs feature
	 * isDataFlavorSupported: DataFlavor
	 * getTransferDataFlavors: null
	 * getTransferData: DataFlavor
	 */
	public Object callback(String key, Object data) {
		// Paste: builds a fresh list and attaches the clipboard contents. It does not call
		// initTransferables, so no molecule or properties are passed on.
		if (key.equals("setTransferable")) {
			clipboardOperation = CLIPBOARD_OPERATION_GET;
			createTransferables();
			for (Iterator it = transferables.iterator(); it.hasNext();) {
				MTransferable transferable = (MTransferable) it.next();
				transferable.setTransfer((Transferable) data);
			}
		} else if (key.equals("setMolecule")) {
			setMolecule((Molecule) data);
		} else if (key.equals("setProperties")) {
			setProperties((Properties) data);
		} else if (key.equals("setMacroMoleculeSupport")) {
		    setMacroMoleculeSupport(((Boolean) data).booleanValue());
		} else if (key.equals("isInputFlavor")) {
		    return new Boolean(isInputFlavor((DataFlavor) data));
		} else if (key.equals("isDataFlavorSupported")) {
		    return new Boolean(isDataFlavorSupported((DataFlavor) data));		    
		} else if (key.equals("getTransferDataFlavors")) {
		    return getTransferDataFlavors();		    
		} else if (key.equals("getTransferData")) {
			try {
				// Flavor and I/O failures come back as null.
				return getTransferData((DataFlavor) data);
			} catch (UnsupportedFlavorException e) {
				return null;
			} catch (IOException e) {
				return null;
			}		
		} else if (key.equals("setTransferReady")) {
			// Copy: properties must be set before this call, because createTransferables reads
			// copyOpts; setMolecule must come first as well.
			clipboardOperation = CLIPBOARD_OPERATION_PUT;
			createTransferables();
			initTransferables();
		} else if (key.equals("setFormat")) {
			setFormat((String)data);
		} else if (key.equals("registerNatives")) {
			if (ClipboardHandler.isNativesRegistered()){
				return null;
			} else {
				// Replaces any existing list just to register native names.
				createTransferables();
				for (Iterator it = transferables.iterator(); it.hasNext();) {
					MTransferable transferable = (MTransferable) it.next();
					transferable.registerNativeNames();
				}
			}
		} else {
		    // Unknown keys are rejected, not ignored.
		    throw new UnsupportedOperationException(key);
		}
		return null;
	}
}
