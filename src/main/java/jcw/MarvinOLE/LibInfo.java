/*
 * Java wrapper for a COM library-info object implementing ILibInfo through the ILibInfoJCW bridge
 * base class. It has the same factory and constructor pattern as the document wrapper. The public
 * constructors create a fresh instance via coCreateInstance for ClassID, requesting IDispatch. The
 * static factories wrap an existing interface pointer or IUnknown and return null for a zero
 * pointer or null input rather than building an empty wrapper.
 */
package jcw.MarvinOLE;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.MarvinOLE.jcw.ILibInfoJCW;

public class LibInfo extends ILibInfoJCW implements ILibInfo
{
    public static Guid ClassID = new Guid(
        -811514197, (short) -10457, (short) 19793, new char[]{});

    public static LibInfo getLibInfoFromComPtr(int interfacePtr, boolean incRef) throws ComJniException
    {
        return (interfacePtr == 0 ? null : new LibInfo(interfacePtr, incRef));
    }

    public static LibInfo getLibInfoFromComPtr(int interfacePtr) throws ComJniException
    {
        return (interfacePtr == 0 ? null : new LibInfo(interfacePtr));
    }

    public static LibInfo getLibInfoFromUnknown(IUnknown unknown) throws ComJniException
    {
        return (unknown == null ? null : new LibInfo(unknown));
    }

    public static LibInfo convertComPtrToLibInfo(int interfacePtr, boolean incRef) throws ComJniException
    {
        // Uses the three-argument base constructor with bPtr set to true, unlike the plain pointer
        // factory.
        return (interfacePtr == 0 ? null : new LibInfo(interfacePtr, true, incRef));
    }


    protected LibInfo(int interfacePtr, boolean incRef) throws ComJniException
    {
        super(interfacePtr, incRef);
    }

    protected LibInfo(int interfacePtr) throws ComJniException
    {
        super(interfacePtr);
    }

    protected LibInfo(IUnknown unknown) throws ComJniException
    {
        super(unknown);
    }

    protected LibInfo(int interfacePtr, boolean bPtr, boolean incRef) throws ComJniException
    {
        super(interfacePtr, bPtr, incRef);
    }


    /**
     * clsContext is forwarded to coCreateInstance as the COM class context used when creating the
     * instance.
     */
    public LibInfo(short clsContext) throws ComJniException
    {
        super(ComLib.coCreateInstance(LibInfo.ClassID, IDispatch.IID, clsContext), false);
    }

    public LibInfo() throws ComJniException
    {
        super(ComLib.coCreateInstance(LibInfo.ClassID, IDispatch.IID), false);
    }
}
