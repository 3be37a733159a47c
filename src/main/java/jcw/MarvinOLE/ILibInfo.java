/*
 * COM dispatch interface, identified by DIID, that exposes a readable and writable version string.
 */
package jcw.MarvinOLE;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface ILibInfo extends IDispatch
{
    public static Guid DIID = new Guid(
        434023861, (short) -9239, (short) 17739, new char[]{});


    String getVersion() throws ComJniException;

    void setVersion(String version) throws ComJniException;
}
