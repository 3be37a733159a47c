package beldetia.marvin.modules.datatransfer;

import beldetia.marvin.util.CallbackIface;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class MarvinImageTransfer implements CallbackIface, Transferable {
	/**
	 * This constructor takes a human-readable name and throws no checked ClassNotFoundException,
	 * so the field can be initialized inline.
	 */
	private final DataFlavor imageFlavor = new DataFlavor("image/x-java-image; class=java.awt.Image", "Image");
	private Image image = null;

	/**
	 * Returns image if DataFlavor is correct else exception is thrown.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(imageFlavor)) {
			return image;
		}
		throw new UnsupportedFlavorException(flavor);
	}
	/**
	 * Returns pre-defined DataFlavor.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { imageFlavor };
	}

	/**
	 * Checks if the specifed DataFlavor is supported.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return imageFlavor.equals(flavor);
	}

	/**
	 * Setting image which is used in getTransferData method.
	 */
	public Object callback(String key, Object data) {
		if (key.equals("setImage")) {
			image = (Image) data;
		}
		return null;
	}
}
