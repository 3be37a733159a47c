/*
 * Checked exception that MRecordImporter throws, carrying only a message.
 */
package beldetia.marvin.io;

public class MRecordParseException extends Exception {
    public static final long serialVersionUID = 1;

    public MRecordParseException(String message) {
        super(message);
    }
}
