/*
 * Puts the molecule on the clipboard as a java.awt.Image. The inherited createGraphicsStream
 * exports the molecule into an in-memory byte stream in the "jpeg" format, and ImageIO decodes
 * those bytes back into an image for the single Image flavor.
 */
package beldetia.marvin.modules.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

	public class BitmapTransferable extends ImageTransferable {

	/**
	 * If the flavor cannot be created, the constructor returns early and names[0] and supportedFormats[0]
	 * stay unset.
	 */
	BitmapTransferable() {
		try {
			dataFlavors[0] = new DataFlavor("image/x-java-image; class=java.awt.Image");
		} catch (ClassNotFoundException e) {
			return;
		}
		names[0] = "Image";
		supportedFormats[0] = "jpeg";
	}
	
	/**
	 * The constructor writes slot 0 of each array, so these one-element arrays must already exist
	 * when its body runs.
	 */
	protected void initArrays() {
		dataFlavors = new DataFlavor[1];
		names = new String[1];
		supportedFormats = new String[1];
	}

	/**
	 * The flavor's representation class is java.awt.Image, which the BufferedImage from
	 * ImageIO.read satisfies. An export failure, an I/O error, or bytes that no ImageIO reader
	 * recognises all give null rather than an exception.
	 */
	protected Object getDataToClipboard(String format) {
		ByteArrayInputStream isBitmap = createGraphicsStream(format);
		if (isBitmap == null) return null;
		try {
			return ImageIO.read(isBitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getName() {
		return "Bitmap Image";
	}
}
