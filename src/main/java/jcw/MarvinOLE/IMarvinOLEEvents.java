/*
 * Callbacks, keyed by DIID, that a listener receives when the COM document's structure changes or
 * it closes.
 */
package jcw.MarvinOLE;

import com.inzoom.util.Guid;

public interface IMarvinOLEEvents
{
    public static Guid DIID = new Guid(
        1918108672, (short) -13885, (short) 19101, new char[]{});


    void structureChanging(String orifOld, int[] newOlds);

    void structureChanged();

    void closing();
}
