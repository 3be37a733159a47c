/*
 * A checked IOException subclass whose only content is its message.
 */
package beldetia.formats;

import java.io.IOException;

public class MolFormatException extends IOException {
    public static final long serialVersionUID = 1;

    public MolFormatException(String message) {
        super(message);
    }
}
