package beldetia.marvin.common.swing;

import java.util.ResourceBundle;

public class MolPanel {

    /** Returns the resource bundle of a class, named after it, in the default locale. */
    public static ResourceBundle getResourceBundle(String name) {
        return ResourceBundle.getBundle(name);
    }
}
