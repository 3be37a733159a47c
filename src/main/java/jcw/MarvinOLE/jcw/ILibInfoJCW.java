/*
 * Java wrapper for the ILibInfo COM interface that reads and writes the version by invoking the
 * dispatch members of the same name through the Dispatch base.
 */
package jcw.MarvinOLE.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.Dispatch;
import com.inzoom.comjni.IUnknown;

import jcw.MarvinOLE.ILibInfo;

/**
 * Wrapper of the ILibInfo interface: each member is called on the COM object through the bridge.
 */
public class ILibInfoJCW extends Dispatch implements ILibInfo
{
    protected ILibInfoJCW(int interfacePtr, boolean incRef) throws ComJniException
    {
        super(interfacePtr, incRef);
    }

    /**
     * The one-argument pointer form always adds a reference, like passing true to the two-argument
     * form.
     */
    protected ILibInfoJCW(int interfacePtr) throws ComJniException
    {
        super(interfacePtr, true);
    }

    protected ILibInfoJCW(IUnknown unknown) throws ComJniException
    {
        super(unknown);
    }

    protected ILibInfoJCW(int interfacePtr, boolean bPtr, boolean incRef) throws ComJniException
    {
        super(interfacePtr, incRef);
    }

    public String getVersion() throws ComJniException
    {
        // The dispatch result is cast to String, so a non-string result throws ClassCastException.
        return (String) invoke("getVersion");
    }

    public void setVersion(String version) throws ComJniException
    {
        invoke("setVersion", version);
    }
}
