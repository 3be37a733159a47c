package beldetia.marvin.common;

import java.util.Properties;

/**
 * The user's saved settings.
 */
public class UserSettings extends Properties {
    public static final long serialVersionUID = 1;

    /** Copies every setting into the given properties. */
    public void addTo(Properties target) {
        target.putAll(this);
    }
}
