/*
 * Exercises MarvinOLETransfer against the MarvinOLEServer test server: a copy with MSWINDOWS set
 * fills the server's clipboard document with MOL, mrv and EMF data, a paste reads the molecule
 * back, and a server whose documents fail makes the copy return false. MSWINDOWS is reset after
 * each test.
 */
package beldetia.marvin.modules.datatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import beldetia.marvin.util.ClipboardHandler;
import beldetia.marvin.util.Environment;
import beldetia.struc.Molecule;

import com.inzoom.comjni.ComLib;

import java.util.Properties;

import jcw.MarvinOLE.CMarvinOLEDoc;

import marvinoleserver.MarvinOLEServer;

import org.junit.After;
import org.junit.Test;

public class MarvinOLETransferTest {

    @After
    public void restorePlatform() {
        Environment.MSWINDOWS = false;
    }

    @Test
    public void copiesToAndPastesFromTheOleServer() throws Exception {
        // Switches the platform flag to Windows so the OLE path is used; restorePlatform clears it
        // again.
        Environment.MSWINDOWS = true;
        MarvinOLETransfer copy = new MarvinOLETransfer();
        // Constructing the transfer sets the shared OLE reference, which removeOLEReference clears
        // at the end.
        assertNotNull(ClipboardHandler.OLEReferenceHolder);
        copy.callback("setMolecule", MarvinDataTransferTest.read(MarvinDataTransferTest.SMILES));
        Properties props = new Properties();
        props.setProperty("width", "300");
        props.setProperty("height", "200");
        copy.callback("setProperties", props);
        copy.callback("getDataToClipboard", null);

        MarvinOLEServer.Document served = MarvinOLEServer.clipboard;
        assertTrue(served.molData.contains("V2000"));
        assertTrue(served.mrvData.contains("<MChemicalStruct>"));
        // EMF bytes come two chars each: the byte (plus 128 if negative) and a sign flag.
        assertEquals(" \0E\0M\0F\0", served.emfData.substring(80, 88));
        // The OLE copy leaves transbg=true in the editor's shared properties; a jpeg bitmap still comes.
        MarvinDataTransfer transfer = new MarvinDataTransfer();
        // Reuses the copied molecule for a plain data transfer to check that the bitmap still
        // comes after the OLE copy.
        transfer.callback("setMolecule", copy.getMolecule());
        transfer.callback("setProperties", props);
        transfer.callback("setTransferReady", null);
        assertNotNull(transfer.getTransferData(MarvinDataTransferTest.IMAGE));

        Molecule pasted = (Molecule) new MarvinOLETransfer().callback("getDataFromClipboard", null);
        assertEquals(MarvinDataTransferTest.SMILES, pasted.toFormat("smiles"));
        new MarvinOLETransfer().callback("removeOLEReference", null);
        assertNull(ClipboardHandler.OLEReferenceHolder);
    }

    /** A server whose documents fail every call ends the copy with false after a few tries. */
    @Test(timeout = 10000)
    public void copyGivesUpWhenTheServerKeepsFailing() throws Exception {
        Environment.MSWINDOWS = true;
        MarvinOLETransfer copy = new MarvinOLETransfer();
        copy.setMolecule(MarvinDataTransferTest.read(MarvinDataTransferTest.SMILES));
        copy.setProperties(new Properties());
        // Registers a factory of plain Objects under the document's class ID, so every document
        // the copy creates fails its COM calls.
        ComLib.register(CMarvinOLEDoc.ClassID, Object::new);
        try {
            assertFalse(copy.getDataToClipboard());
        } finally {
            // Reinstalling the server in finally restores the real document class for the tests
            // that follow.
            MarvinOLEServer.install();
        }
    }
}
