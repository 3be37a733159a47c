package beldetia.marvin.modules.datatransfer;

import beldetia.formats.MolExporter;
import beldetia.marvin.io.MolExportException;
import beldetia.util.ExportUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Abstract class for Transferable image data: GraphicsStreamTransferable, BitmapTransferable.
 *
 */
public abstract class ImageTransferable extends MarvinTransferable implements MTransferable {

    /**
     * Returns InputStream created from Molecule.
     * Uses different Molecule to OutputStream export methods according to format parameter
     * @param format chooses the method of export
     * @return returns molecule InputStream in the format specified value, or null if the export fails
     * @see #getProperties()
     */
	public ByteArrayInputStream createGraphicsStream(String format) {
		ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
		// Needs a molecule to be set first; the image options come from the properties, the format
		// and the molecule's document.
		String exportOptions = ExportUtil.createImageExporterParameter(getProperties(), format, getMolecule().getDocument());
		try {
            MolExporter exporter = new MolExporter(byteOs, exportOptions);
            exporter.write(getMolecule());
            exporter.close();
		} catch (MolExportException e) {
		    e.printStackTrace();
		    return null;
		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
		    return null;
		} catch (IOException e) {
		    e.printStackTrace();
		    return null;
		}
		byte[] buffer = byteOs.toByteArray();
		if (buffer != null) {
			return new ByteArrayInputStream(buffer);
		} else {
		    return null;
		}
	}

    /** {@inheritDoc} */
	public boolean isInputAvailable() {
		return false;
	}

    /** {@inheritDoc} */
	protected Object getDataFromClipboard(String format) {
		return null;
	}
}
