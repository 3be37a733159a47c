package beldetia.marvin.util;

/**
 * The platform the editor runs on, read from os.name.
 */
public class Environment {
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    public static boolean MSWINDOWS = OS_NAME.startsWith("windows");
    public static boolean MACOS = OS_NAME.startsWith("mac");
    public static boolean IMAGECOPY_ENABLED = true;

    /** OLE copy and paste needs the Windows OLE server. */
    public static boolean isOLECopyPlatform() {
        return MSWINDOWS;
    }
}
