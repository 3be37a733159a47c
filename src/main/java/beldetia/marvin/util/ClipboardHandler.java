package beldetia.marvin.util;

/**
 * Clipboard state shared by the data transfer modules.
 */
public class ClipboardHandler {

    /** The OLE server's LibInfo while OLE copy is in use; MarvinOLETransfer creates and clears it. */
    public static Object OLEReferenceHolder = null;

    /**
     * No native names are registered ahead of the transferables here, so each transferable
     * registers its own.
     */
    public static boolean isNativesRegistered() {
        return false;
    }
}
