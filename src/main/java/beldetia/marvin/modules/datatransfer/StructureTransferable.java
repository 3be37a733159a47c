/*
 * Structure clipboard format offering four chemical MIME flavors, for MRV, molfile, rxn and
 * SMILES, with the display names and format keys stored at matching positions. Molfile and rxn
 * text travel as length-prefixed lines: encodeLines writes them on copy, and decodeLines turns
 * them back into newline-separated text on paste, before the shared parsing in
 * createMoleculeFromInputStream. registerNativeNames links the molfile and rxn flavors to platform
 * clipboard names.
 */
package beldetia.marvin.modules.datatransfer;

import beldetia.marvin.util.Environment;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StructureTransferable extends StringTransferable {

    StructureTransferable() {
        try {
            dataFlavors[0] = new DataFlavor("chemical/x-beldetia-marvinfile");
            dataFlavors[1] = new DataFlavor("chemical/x-mdl-molfile");
            dataFlavors[2] = new DataFlavor("chemical/x-mdl-rxn");
            dataFlavors[3] = new DataFlavor("chemical/x-daylight-smiles");
        } catch (ClassNotFoundException e) {
            // If a flavor cannot be built, the constructor returns early and leaves every name and
            // format entry null.
            return;
        }
        names[0] = "Marvin Document";
        names[1] = "MDL Molfile";
        names[2] = "RXN Molfile";
        names[3] = "Daylight SMILES";
		supportedFormats[0] = "mrv";
		supportedFormats[1] = "mol";
		supportedFormats[2] = "rxn";
		supportedFormats[3] = "smiles";
	}

    protected void initArrays() {
        dataFlavors = new DataFlavor[4];

        names = new String[4];

        supportedFormats = new String[4];
    }

    /**
     * Writes each line as one length byte followed by its characters, one byte each (the low 8
     * bits); the line break itself is dropped. A CR LF or LF CR pair counts as one break, while
     * two identical breaks in a row produce an empty line of length 0. For example "ab\r\ncd"
     * becomes 2,a,b,2,c,d.
     */
    private byte[] encodeLines(String s) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int i = 0;
        for (int j = 0; j < s.length(); j++) {
            char ch = s.charAt(j);
            if ((ch == '\n') || (ch == '\r')) {
                outputStream.write(j - i);
                for (int k = i;  k < j; k++) {
                    outputStream.write(s.charAt(k));
                }
                if (j < s.length() - 1) {
                    char nextCh = s.charAt(j + 1);
                    if (((nextCh == '\n') || (nextCh == '\r')) && (nextCh != ch)) {
                        j++;
                    }
                }
                i = j + 1;
            }
        }
        // A last line with no break after it still gets its length prefix; a trailing break adds
        // nothing more.
        if (i < s.length()) {
            outputStream.write(s.length() - i);
            for (int j = i; j < s.length(); j++) {
                outputStream.write(s.charAt(j));
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Reverses encodeLines: it reads a length byte, copies that many bytes, then appends '\n'. For
     * example 2,a,b,2,c,d becomes "ab\ncd\n". At the end of the stream readNBytes can return fewer
     * bytes, and only those are written.
     */
    private static byte[] decodeLines(InputStream stream) throws IOException {
        int n;
        byte[] buffer = new byte[256];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((n = stream.read()) != -1) {
            n = stream.readNBytes(buffer, 0, n);
            outputStream.write(buffer, 0, n);
            outputStream.write('\n');
        }
        return outputStream.toByteArray();
    }

    /**
	 * Converts the molecule to a byte stream for the clipboard; molfile and
	 * rxn data are written as length-prefixed lines.
	 */
	protected Object getDataToClipboard(String format) {
		String s = super.getMolStr(format);
        Object ret = null;
        // Molfile and rxn text is length-prefixed; every other format is sent as raw bytes in the
        // platform default charset. Either way the result is returned as a byte stream.
        if ("mol".equals(format) || "rxn".equals(format)) {
            ret = encodeLines(s);
        } else {
            ret = s.getBytes();
        }
		if (ret != null) {
			return new ByteArrayInputStream((byte[])ret);
		} else {
			return s;
		}
	}

	protected Object getDataFromClipboard(String format) {
        InputStream in = getInputStreamFromClipboard(format);
        if ("mol".equals(format) || "rxn".equals(format)) {
            try {
                // Any failure while decoding, including a missing clipboard stream, prints a
                // message and returns null.
                byte[] bytes = decodeLines(in);
                in.close();
                in = new ByteArrayInputStream(bytes);
            } catch (Exception e) {
                System.err.println("internal error: " + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }

        if (in != null) {
            return createMoleculeFromInputStream(in);
        }
        return null;
    }

    /**
	 * Registers the native clipboard names of the molfile and rxn flavors
	 * in the system flavor map.
	 */
	public void registerNativeNames() {
		// Default native names. Windows and macOS each use one native name for both flavors, and
		// macOS is checked last.
		String MACOS_MDL_MOL = "MDL_MOL";
		String MACOS_MDL_RXN = "MDL_RXN";
		if (Environment.MSWINDOWS) {
			MACOS_MDL_MOL = "MDLCT";
			MACOS_MDL_RXN = "MDLCT";
		}
		if (Environment.MACOS) {
			MACOS_MDL_MOL = "swsC";
			MACOS_MDL_RXN = "swsC";
		}
		SystemFlavorMap systemFlavorMap =
			(SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();

		// Each mapping is added in both directions, flavor to native and native to flavor, so the
		// same name works for copy and for paste.
		systemFlavorMap.addUnencodedNativeForFlavor(
			dataFlavors[1],
			MACOS_MDL_MOL
		);
		systemFlavorMap.addFlavorForUnencodedNative(
			MACOS_MDL_MOL,
			dataFlavors[1]
		);

		systemFlavorMap.addUnencodedNativeForFlavor(
			dataFlavors[2],
			MACOS_MDL_RXN
		);
		systemFlavorMap.addFlavorForUnencodedNative(
			MACOS_MDL_RXN,
			dataFlavors[2]
		);
	}

	public String getName() {
		return "Chemical Structure";
	}
}
