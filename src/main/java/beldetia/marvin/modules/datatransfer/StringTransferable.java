/*
 * Plain-text clipboard format with a single string flavor and one pseudo format, "source". A copy
 * exports the molecule as text in the requested format. A paste fetches the flavor's data, turns
 * the stream, string, byte array or reader it receives into an InputStream, and parses that with
 * createMoleculeFromInputStream. StructureTransferable reuses getMolStr and
 * getInputStreamFromClipboard.
 */
package beldetia.marvin.modules.datatransfer;

import beldetia.formats.MFileFormatUtil;
import beldetia.marvin.io.MolExportException;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;

public class StringTransferable extends MarvinTransferable implements MTransferable {

    StringTransferable() {
        // Runs after initArrays has made each array one entry long.
        dataFlavors[0] = DataFlavor.stringFlavor;

        names[0] = DataFlavor.stringFlavor.getHumanPresentableName();

        supportedFormats[0] = "source";
    }

    protected void initArrays() {
        dataFlavors = new DataFlavor[1];
        
        names = new String[1];
        
        supportedFormats = new String[1];
    }

    protected String getMolStr(String format) {
        String str = null;
        try {
            // "source" stands for the format the molecule was read from, with "mrv" used when that
            // format is unknown. If export fails, the method returns null.
            if ("source".equals(format)) {
                format = getMolecule().getInputFormat();
                if (format == null) {
                    format = "mrv";
                }
            }
            if ("smiles".equals(format)) {
                // SMILES output comes from convertToSmilingFormat, which returns an array; the
                // first entry is used, and a null result leaves str null.
                String[] smilesConversion = MFileFormatUtil.convertToSmilingFormat(getMolecule());
                if (smilesConversion != null) {
                    str = smilesConversion[0];
                }
            } else {
                str = getMolecule().toFormat(format);
            }
        } catch (SecurityException e)  {
        } catch (MolExportException e) {
        }
        return str;
    }

    protected Object getDataToClipboard(String format) {
        return getMolStr(format);
    }

    protected Object getDataFromClipboard(String format) {
        InputStream in = getInputStreamFromClipboard(format);
        if (in != null) {
            return createMoleculeFromInputStream(in);
        }
        return null;
    }

    public String getName() {
        return "Molecule Source (Plain Text)";
    }

    protected InputStream getInputStreamFromClipboard(String format) {
        Object stream = null;
        InputStream in = null;
        try {
            // The flavor is picked by the format's position in supportedFormats, so format must be
            // one of those entries. A failed fetch leaves stream null.
            stream = getTransfer().getTransferData(dataFlavors[Arrays.asList(getSupportedFormats()).indexOf(format)]);
        } catch (UnsupportedFlavorException e) {
        } catch (IOException e) {
        }
        if (stream instanceof InputStream) {
            in = (InputStream)stream;
        }
        if (stream instanceof String) {
            in = new ByteArrayInputStream(((String)stream).getBytes());
        }
        if (stream instanceof byte[]) {
            in = new ByteArrayInputStream((byte[])stream);
        }
        // The reader's text is treated as a URL, and the stream from opening that URL is returned.
        // Any IO failure leaves in null.
        if (stream instanceof StringReader) {
            StringReader r = (StringReader)stream;
            try {
                StringBuffer b = new StringBuffer();
                int i;
                while ((i = r.read()) != -1) {
                    b.append((char)i);
                }
                URL location = new URL(b.toString());
                in = location.openConnection().getInputStream();
            } catch (IOException e) {
            }
        }

        // Any other data type gives null.
        return in;
    }
}
