/*
 * Java wrapper for the IMarvinOLE COM interface: each method invokes the dispatch member of the
 * same name through the Dispatch base, passes its arguments in order and casts the returned value
 * to the declared type. Through it a caller sets or reads the structure as mrv or MOL text, moves
 * data to and from the clipboard, renders to a file or an EMF stream, and edits, refreshes and
 * closes the document.
 */
package jcw.MarvinOLE.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.Dispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.SafeArray;

import jcw.MarvinOLE.IMarvinOLE;

/**
 * Wrapper of the IMarvinOLE interface: each member is called on the COM object through the bridge.
 */
public class IMarvinOLEJCW extends Dispatch implements IMarvinOLE
{
    protected IMarvinOLEJCW(int interfacePtr, boolean incRef) throws ComJniException
    {
        super(interfacePtr, incRef);
    }

    /**
     * Always adds a reference to the interface pointer.
     */
    protected IMarvinOLEJCW(int interfacePtr) throws ComJniException
    {
        super(interfacePtr, true);
    }

    protected IMarvinOLEJCW(IUnknown unknown) throws ComJniException
    {
        super(unknown);
    }

    protected IMarvinOLEJCW(int interfacePtr, boolean bPtr, boolean incRef) throws ComJniException
    {
        super(interfacePtr, incRef);
    }

    public String getMrvData() throws ComJniException
    {
        return (String) invoke("getMrvData");
    }

    public void setMrvData(String mrvData) throws ComJniException
    {
        invoke("setMrvData", mrvData);
    }

    public void oleToClipboard() throws ComJniException
    {
        invoke("oleToClipboard");
    }

    public String oleFromClipboard() throws ComJniException
    {
        return (String) invoke("oleFromClipboard");
    }

    public void setEMFDatas(String filename, int createEMFPlus) throws ComJniException
    {
        invoke("setEMFDatas", filename, createEMFPlus);
    }

    public void setMOLData(String molData) throws ComJniException
    {
        invoke("setMOLData", molData);
    }

    public int edit(int flags) throws ComJniException
    {
        // The result is unboxed from Integer, so the member must return an integer value.
        return (Integer) invoke("edit", flags);
    }

    public void close() throws ComJniException
    {
        invoke("close");
    }

    public void renderToFile(String filename) throws ComJniException
    {
        invoke("renderToFile", filename);
    }

    public SafeArray getEMFPictureStream() throws ComJniException
    {
        // Returns the EMF picture as the bridge's SafeArray, cast from the dispatch result.
        return (SafeArray) invoke("getEMFPictureStream");
    }

    public void refresh() throws ComJniException
    {
        invoke("refresh");
    }
}
