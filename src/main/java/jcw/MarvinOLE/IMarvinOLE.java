/*
 * Dispatch interface of the COM document: it passes structure data as mrv or MOL strings, copies
 * to and from the clipboard, writes EMF data or a picture stream, and edits, refreshes or closes
 * it. Every call may throw ComJniException.
 */
package jcw.MarvinOLE;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.SafeArray;
import com.inzoom.util.Guid;

public interface IMarvinOLE extends IDispatch
{
    public static Guid DIID = new Guid(
        1403355522, (short) 8138, (short) 20036, new char[]{});


    String getMrvData() throws ComJniException;

    void setMrvData(String mrvData) throws ComJniException;

    void oleToClipboard() throws ComJniException;

    String oleFromClipboard() throws ComJniException;

    void setEMFDatas(String filename, int createEMFPlus) throws ComJniException;

    void setMOLData(String molData) throws ComJniException;

    int edit(int flags) throws ComJniException;

    void close() throws ComJniException;

    void renderToFile(String filename) throws ComJniException;

    SafeArray getEMFPictureStream() throws ComJniException;

    void refresh() throws ComJniException;
}
