package beldetia.marvin.util;

import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordImporter;

public class MolLoader {

    /**
     * Creates an importer for the stream in its given or detected format.
     * @throws MolFormatException if no importer reads that format
     */
    public static MRecordImporter createImporter(MolInputStream in, String options) throws MolFormatException {
        if (MFileFormatUtil.getFormat(in.getFormat()) == null) {
            throw new MolFormatException("Unknown format: " + in.getFormat());
        }
        MRecordImporter importer = new MRecordImporter(in);
        importer.setOptions(options);
        return importer;
    }
}
