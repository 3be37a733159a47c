package beldetia.marvin.util;

/**
 * The command interface of the modules: the editor sends a key and its data, and gets the
 * answer back.
 */
public interface CallbackIface {
    Object callback(String key, Object data);
}
