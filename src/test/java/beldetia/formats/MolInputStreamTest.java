/*
 * Checks that MolInputStream detects a format from its content unless one is given and strips line
 * ends in readLine, and that loading or exporting rejects a format with no importer or exporter.
 */
package beldetia.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.modules.datatransfer.MarvinDataTransferTest;
import beldetia.marvin.util.MolLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MolInputStreamTest {

    static MolInputStream stream(String text, String format) throws Exception {
        return new MolInputStream(new ByteArrayInputStream(text.getBytes()), format);
    }

    @Test
    public void detectsTheFormatFromTheContent() throws Exception {
        // A real molfile, made by reading ethanol's SMILES and exporting it, so the mol case has a
        // valid header and counts line.
        String molfile = MarvinDataTransferTest.read("CCO").toFormat("mol");
        String[][] cases = {
            {"  <?xml version=\"1.0\"?><cml/>", "mrv"},
            {"$RXN\n\n  CDK\n\n  1  0\n", "rxn"},
            {molfile, "mol"},
            {"ATOM      1  N   ALA A   1      11.104   6.134  -6.504  1.00  0.00           N\n", "pdb"},
            {"C1=CC=CC=C1\n", "smiles"},
            {"ethanol", "name"},
            {"CCO ethanol", "name"},
        };
        for (String[] c : cases) {
            // Passing null as the format asks for detection; the input text serves as the
            // assertion message.
            assertEquals(c[0], c[1], stream(c[0], null).getFormat());
        }
        // A given format wins over detection, even when the content is a molfile.
        assertEquals("smiles", stream(molfile, "smiles").getFormat());
    }

    @Test
    public void readLineDropsLineEnds() throws Exception {
        // Mixes CRLF and LF ends and leaves the last line unterminated, which still yields d
        // before null.
        MolInputStream in = stream("ab\r\nc\nd", "name");
        assertEquals("ab", in.readLine());
        assertEquals("c", in.readLine());
        assertEquals("d", in.readLine());
        assertNull(in.readLine());
    }

    @Test(expected = MolFormatException.class)
    public void noImporterForAnUnknownFormat() throws Exception {
        MolLoader.createImporter(stream("CCO", "xyz"), null);
    }

    @Test(expected = MolExportException.class)
    public void namesCannotBeExported() throws Exception {
        new MolExporter(new ByteArrayOutputStream(), "name");
    }
}
