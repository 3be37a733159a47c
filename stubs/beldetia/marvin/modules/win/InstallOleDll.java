/*
 * Stand-in for the installer of the Java-to-COM bridge's native library, which MarvinOLETransfer
 * loads by name on Windows. The stand-in bridge in stubs/com/inzoom is plain Java and needs no
 * native library.
 */
package beldetia.marvin.modules.win;

public class InstallOleDll {
}
