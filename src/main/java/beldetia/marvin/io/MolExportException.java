/*
 * Checked exception that MolExporter throws, carrying only a message.
 */
package beldetia.marvin.io;

public class MolExportException extends Exception {
    public static final long serialVersionUID = 1;

    public MolExportException(String message) {
        super(message);
    }
}
