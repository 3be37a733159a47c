/*
 * Holds a document's named properties as a Properties table, listing its string keys and reading
 * values by key.
 */
package beldetia.struc;

import java.util.Properties;

/**
 * Named properties of a document.
 */
public class MPropertyContainer extends Properties {
    public static final long serialVersionUID = 1;

    public String[] getKeys() {
        return stringPropertyNames().toArray(new String[0]);
    }

    public String getString(String key) {
        return getProperty(key);
    }
}
