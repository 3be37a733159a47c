/*
 * Puts a molecule on the Windows clipboard through a COM document object and reads one back,
 * driven by string messages sent to callback. setMolecule and setProperties must come before a
 * copy, because the copy exports the stored molecule to molfile, MRV and an EMF picture built from
 * the stored properties. A shared library-info object, kept in
 * ClipboardHandler.OLEReferenceHolder, is checked before each transfer. If that object cannot be
 * created or queried, the static permanentOleSupport flag is cleared and later checks return at
 * once. Loading the native library is tried at most once per class, with the result kept in the
 * static oleStatus.
 */
package beldetia.marvin.modules.datatransfer;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordImporter;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.ClipboardHandler;
import beldetia.marvin.util.Environment;
import beldetia.marvin.util.MolLoader;
import beldetia.struc.Molecule;
import beldetia.util.ExportUtil;

import com.inzoom.comjni.ComJniException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.SwingUtilities;

import jcw.MarvinOLE.CMarvinOLEDoc;
import jcw.MarvinOLE.LibInfo;

public class MarvinOLETransfer implements CallbackIface {

    /**
     * Must be set before a copy, because getDataToClipboard and createEmfString export it
     * directly.
     */
    private Molecule molecule = null;
    /**
     * Image export settings. createEmfString writes "transbg"="true" into this object, so a copy
     * changes the Properties the caller passed in.
     */
    private Properties properties = null;

    /**
     * 0 means loading has not been tried, -1 means it was tried and failed or the platform is not
     * supported, and 1 means it loaded. The value is shared by all instances.
     */
    private static int oleStatus = 0;

    /**
     * Cleared when the shared OLE reference fails or removePermanentOLESupport is called, and
     * never set back to true in this class. Once it is false, checkOleReference and
     * createOleReferenceOnEdt do nothing.
     */
    private static boolean permanentOleSupport = true;

    /** How many documents a copy tries before it gives up on the clipboard. */
    private static final int CLIPBOARD_TRIES = 3;

    public MarvinOLETransfer() {
        // Only the first construction tries to load the library. After a failure oleStatus stays
        // -1, so every later construction throws at once without retrying.
        if (oleStatus == 0) {
            loadOleLibrary();
        }
        if (oleStatus < 1) {
            throw new UnsatisfiedLinkError("Initalization of OLE copy module failed.");
        }

        // A simple test...
        try {
            // Creates and releases a throwaway document to show the COM server can be
            // instantiated. Any failure other than a missing class is rethrown as
            // UnsatisfiedLinkError.
            new CMarvinOLEDoc().release();
        } catch (NoClassDefFoundError e) {
            throw e;
        } catch(Throwable e) {
            throw new UnsatisfiedLinkError("Cannot create CmarvinOLEServerDoc: marvinOLEServer.exe may be not registered");
        }
        checkOleReference();
    }

    /**
     * Copies molecule to clipboard in OLE MRV format.
     * @return true if operation succesful
     */
    protected boolean getDataToClipboard() {
        CMarvinOLEDoc doc = null;

        try {
            checkOleReference();

            // The EMF string is built once, outside the retry loop, and every attempt reuses it.
            String s = createEmfString();

            boolean gotClipboard = false;
            // Each ComJniException releases the failed document and starts again with a new one,
            // up to CLIPBOARD_TRIES documents in all.
            int tries = 0;
            // Only ComJniException inside the loop leads to a retry. Any other exception leaves
            // the loop and is handled by the outer catch blocks, each of which returns false.
            while (gotClipboard == false && tries++ < CLIPBOARD_TRIES) {
                try {
                    doc = new CMarvinOLEDoc();
                    doc.setMOLData(getMolecule().toFormat("mol"));
                    doc.setMrvData(getMolecule().getDocument().exportToFormat("mrv"));
                    doc.setEMFDatas(s, s.length());
                    doc.oleToClipboard();
                    doc.release();
                    gotClipboard = true;
                } catch (ComJniException e) {
                    if (doc != null) {
                        doc.release();
                        // doc is set to null so that, if creating the next document fails, this
                        // document is not released a second time.
                        doc = null;
                    }
                }
            }
            if (gotClipboard == false) {
                return false;
            }
        } catch (NoClassDefFoundError e) {
            System.err.println("Cannot load CmarvinOleServerDoc");
            return false;
        } catch (UnsatisfiedLinkError e) {
            System.err.println("Cannot load izmjnicom.dll:" + e.getMessage());
            return false;
        } catch (MolExportException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Reads molecule from clipboard in OLE format if available
     * @return Unempty Molecule if succesful
     */
    protected Object getDataFromClipboard() {
        // Refreshes the shared reference first; the paste goes ahead whether or not that refresh
        // succeeded.
        checkOleReference();
        String mrv = null;
        CMarvinOLEDoc doc = null;
        try {
            doc = new CMarvinOLEDoc();
            mrv = doc.oleFromClipboard();
            doc.release();
        } catch (UnsatisfiedLinkError e) {
            System.err.println("Cannot load izmjnicom.dll:" + e.getMessage());
        } catch (ComJniException e) {
            if (doc != null) {
                doc.release();
            }
        }
        // mrv is still null after any COM failure, and then the method returns null. Parse errors
        // are swallowed and also give null. Otherwise the result is what readMol returns for the
        // MRV text, converted to bytes with the platform default charset.
        if (mrv != null) {
            try {
                InputStream in = new ByteArrayInputStream(mrv.getBytes());
                MRecordImporter importer = MolLoader.createImporter(new MolInputStream(in, null), null);
                return importer.readMol(null);
            } catch (MolFormatException e) {
            }  catch (IOException e) {
            }  catch (MRecordParseException e) {
            }
        }
        return null;
    }

    /**
     * Exports the molecule as EMF into memory, then packs every byte into two: the byte made
     * non-negative, followed by a flag. For example 0x41 becomes 0x41,0, and -1 becomes 127,1
     * because -1 + 128 = 127. Every byte of the packed array therefore lies in 0..127.
     */
    private String createEmfString() throws MolExportException, IOException {
        ByteArrayOutputStream emf = new ByteArrayOutputStream();
        // Set before the exporter parameter string is built, so that the string includes it.
        getProperties().setProperty("transbg", "true");
        String s = ExportUtil.createImageExporterParameter(
                getProperties(),
                "emf:ole,",
                getMolecule().getDocument()
        );
        MolExporter exporter = new MolExporter(emf, s);
        exporter.write(getMolecule());
        exporter.close();
        byte[] emfArray = emf.toByteArray();
		if (emfArray == null) {
			throw new NullPointerException("emf array is empty");
		}
		final byte[] b = new byte[emfArray.length * 2];
        for (int i = 0; i < emfArray.length; i++) {
            if (emfArray[i] < 0) {
                b[2*i] = (byte)(emfArray[i] + 128);
                b[2*i+1] = 1;
            } else {
                b[2*i] = emfArray[i];
                b[2*i+1] = 0;
            }
        }
        // The packed bytes are decoded with the platform default charset.
        return new String(b);
    }

    /**
     * Makes sure the shared library-info object exists and answers getVersion. With no holder, it
     * creates one, and creates it again if the first query fails. With a holder, it recreates the
     * object only when the query fails. A final query must then succeed; otherwise the holder is
     * dropped and permanentOleSupport is cleared, which turns OLE off for all later calls.
     */
    private void checkOleReference() {
        if (!permanentOleSupport) {
            return;
        }
        String version = null;
        if (ClipboardHandler.OLEReferenceHolder == null) {
            createOleReferenceOnEdt();
            try {
                version = ((LibInfo)ClipboardHandler.OLEReferenceHolder).getVersion();
            } catch (ComJniException e) {
                createOleReferenceOnEdt();
            } catch (NullPointerException e) {
                // A null holder here means creation on the event thread stored nothing, for
                // example after an interrupted wait.
                createOleReferenceOnEdt();
            }
        } else {
            try {
                version = ((LibInfo)ClipboardHandler.OLEReferenceHolder).getVersion();
            } catch (ComJniException e) {
                createOleReferenceOnEdt();
            }
        }
        if (ClipboardHandler.OLEReferenceHolder != null) {
            try {
                version =  ((LibInfo)ClipboardHandler.OLEReferenceHolder).getVersion();
            } catch (ComJniException e) {
                permanentOleSupport = false;
                ClipboardHandler.OLEReferenceHolder = null;
            }
        }
        // version is still null if no query succeeded, which includes the case where the holder
        // ended up null.
        if (version == null) {
            permanentOleSupport = false;
            ClipboardHandler.OLEReferenceHolder = null;
        }
    }

    /**
     * Builds the COM object on the Swing event dispatch thread and blocks the caller until that
     * finishes. An interrupt or an exception from the task is swallowed, so the holder keeps
     * whatever value it had.
     */
    private void createOleReferenceOnEdt() {
        if (permanentOleSupport) {
            if (SwingUtilities.isEventDispatchThread()) {
                createOleReference();
            } else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            createOleReference();
                        }
                    });
                } catch (InterruptedException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
    }

    /**
     * A failure here clears the holder and also turns off permanent support, so checkOleReference
     * makes no further attempts.
     */
    private void createOleReference() {
        try {
            ClipboardHandler.OLEReferenceHolder = new LibInfo();
        } catch (ComJniException e) {
            permanentOleSupport = false;
            ClipboardHandler.OLEReferenceHolder = null;
        }
    }

    /**
     * Releases and drops the shared object. The finally block clears the holder even if release
     * throws, so the next check creates a fresh object.
     */
    public static void removeOLEReference() {
        if (ClipboardHandler.OLEReferenceHolder != null) {
            try {
                ((LibInfo)ClipboardHandler.OLEReferenceHolder).release();
            } catch (Throwable e) {
            } finally {
                ClipboardHandler.OLEReferenceHolder = null;
            }
        }
    }

    public static void removePermanentOLESupport() {
        // The flag is cleared before the reference is removed, so no later check recreates it.
        permanentOleSupport = false;
        removeOLEReference();
    }

    /**
     * oleStatus is set to -1 first, so any early return or exception leaves it there. It becomes 1
     * only when the installer class is found and instantiated without error.
     */
    private static void loadOleLibrary() {
        oleStatus = -1;
        if (!Environment.isOLECopyPlatform()) {
            return;
        }
        try {
            Class<?> c = Class.forName("beldetia.marvin.modules.win.InstallOleDll");
            if (c == null) {
                return;
            }
            c.newInstance();
            oleStatus = 1;
        } catch (InstantiationException e) {
            System.err.println(e.getMessage());
        } catch (Throwable e) {
            System.err.println("Cannot load beldetia.marvin.modules.win.InstallOleDll:" + e.getMessage());
        }
    }


    public Molecule getMolecule() {
        return molecule;
    }

    public void setMolecule(Molecule molecule) {
        this.molecule = molecule;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Dispatches on the message name. Only "getDataFromClipboard" returns a value; the result of
     * getDataToClipboard is dropped, and an unknown message has no effect and returns null. par
     * must have the type the message expects, or the cast throws ClassCastException.
     */
    public Object callback(String msg, Object par) {
        if (msg.equals("setMolecule")) {
            setMolecule((Molecule)par);

        } else if (msg.equals("setProperties")) {
            setProperties((Properties)par);

        } else if (msg.equals("getDataToClipboard")) {
            getDataToClipboard();

        } else if (msg.equals("getDataFromClipboard")) {
            return getDataFromClipboard();

        } else if (msg.equals("removeOLEReference")) {
            removeOLEReference();

        } else if (msg.equals("removePermanentOLESupport")) {
            removePermanentOLESupport();

        }
        return null;
    }
}
