/*
 * Offers the molecule as an Enhanced Meta File vector image. The inherited export supplies the
 * bytes as a stream under the image/emf flavor. registerNativeNames links that flavor to the
 * native ENHMETAFILE clipboard name.
 */
package beldetia.marvin.modules.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;

public class GraphicsStreamTransferable extends ImageTransferable {

	GraphicsStreamTransferable() {
		try {
            // If the flavor cannot be created, the constructor returns early and names[0] and
            // supportedFormats[0] stay unset.
            dataFlavors[0] = new DataFlavor("image/emf");
		} catch (ClassNotFoundException e) {
			return;
		}
		names[0] = "Enhanced Meta File";
		supportedFormats[0] = "emf";
	}

    /** {@inheritDoc} */
	protected void initArrays() {
		dataFlavors = new DataFlavor[1];
		names = new String[1];
		supportedFormats = new String[1];
	}

    /** {@inheritDoc} */
	protected Object getDataToClipboard(String format) {
		// With no class parameter, the image/emf flavor's representation class is InputStream,
		// which this ByteArrayInputStream satisfies. The result is null if the export failed.
		return createGraphicsStream(format);
	}

    /** {@inheritDoc} */
	public String getName() {
		return "Vector Graphics (Enhanced Meta File)";
	}
	
    /** {@inheritDoc} */
	public void registerNativeNames() {
		// Both directions are registered: the flavor-to-native mapping exports the data under
		// ENHMETAFILE, and the native-to-flavor mapping lets that native name be read back as this
		// flavor.
		SystemFlavorMap defaultMap = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();
		defaultMap.addUnencodedNativeForFlavor(dataFlavors[0], "ENHMETAFILE");
		defaultMap.addFlavorForUnencodedNative("ENHMETAFILE", dataFlavors[0]);
	}
}
