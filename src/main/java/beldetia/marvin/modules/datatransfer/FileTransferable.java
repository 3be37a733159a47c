/*
 * Handles pasting a file list from the clipboard. The first file in the list is opened and its
 * stream is handed to the inherited molecule reader, while copying yields null. One flavor,
 * javaFileListFlavor, labelled with its human-presentable name, maps to the format "file".
 */
package beldetia.marvin.modules.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * FileTransferable can only be used for Paste action.
 *
 */
public class FileTransferable extends MarvinTransferable {

	public FileTransferable() {
		supportedFormats[0] = "file";
		dataFlavors[0] = DataFlavor.javaFileListFlavor;
		names[0] = dataFlavors[0].getHumanPresentableName();
	}

    /** {@inheritDoc} */
	protected Object getDataFromClipboard(String format) {
		InputStream is = getInputStreamFromClipboard(format);
		if (is != null) {
		    return createMoleculeFromInputStream(is);
		}
		return null;
	}

    /** {@inheritDoc} */
	protected Object getDataToClipboard(String format) {
		return null;
	}

    /** {@inheritDoc} */
	public String getName() {
		return "File paste";
	}

    /** {@inheritDoc} */
	protected void initArrays() {
		dataFlavors = new DataFlavor[1];
		names = new String[1];
		supportedFormats = new String[1];
	}

    /**
     * Returns InputStream from Transferable its DataFlavor is specified by format.
     * @param format specified DataFlavor
     * @return InputStream
     */
	protected InputStream getInputStreamFromClipboard(String format) {
		Object transferData = null;
		FileInputStream fis = null;
		try {
			// dataFlavors and supportedFormats are parallel arrays, so the format's position in
			// the format list selects the flavor at the same position.
			transferData = this.getTransfer().getTransferData(
				this.dataFlavors[Arrays.asList(this.getSupportedFormats()).indexOf(format)]);
		} catch (UnsupportedFlavorException e) {
		} catch (IOException e) {
		} finally {
			// The list is examined in finally. A flavor or I/O error therefore leaves transferData
			// null, and the method returns null. Only element 0 is opened, and any further files
			// in the list are ignored.
			if (transferData instanceof List) {
				Object obj = ((List)transferData).get(0);
				if (obj instanceof File) {
					File f = (File) obj;
					try {
						fis = new FileInputStream(f);
					} catch (IOException e) {
						// An unreadable file is reported on stderr and null is returned.
						System.err.println("cannot read file " + f.getPath());
					}
				}
			}
		}
		return fis;
	}
}
