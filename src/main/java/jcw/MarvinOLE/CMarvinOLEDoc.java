/*
 * Java wrapper for a COM document object that implements IMarvinOLE through a JNI bridge base
 * class. The public constructors create a new instance with coCreateInstance for ClassID, asking
 * for IDispatch. The static factories wrap an existing pointer or IUnknown and return null for a
 * zero pointer or null input. Event listeners are wrapped in handler objects that are advised on
 * this object and kept in handlers, so each can later be unadvised.
 */
package jcw.MarvinOLE;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

import jcw.MarvinOLE.impl.IMarvinOLEEventsHandlerImpl;
import jcw.MarvinOLE.jcw.IMarvinOLEJCW;

public class CMarvinOLEDoc extends IMarvinOLEJCW implements IMarvinOLE
{
    public static Guid ClassID = new Guid(
        -373013751, (short) 14298, (short) 18578, new char[]{});

    public static CMarvinOLEDoc getCMarvinOLEDocFromComPtr(int interfacePtr, boolean incRef) throws ComJniException
    {
        return (interfacePtr == 0 ? null : new CMarvinOLEDoc(interfacePtr, incRef));
    }

    public static CMarvinOLEDoc getCMarvinOLEDocFromComPtr(int interfacePtr) throws ComJniException
    {
        return (interfacePtr == 0 ? null : new CMarvinOLEDoc(interfacePtr));
    }

    public static CMarvinOLEDoc getCMarvinOLEDocFromUnknown(IUnknown unknown) throws ComJniException
    {
        return (unknown == null ? null : new CMarvinOLEDoc(unknown));
    }

    public static CMarvinOLEDoc convertComPtrToCMarvinOLEDoc(int interfacePtr, boolean incRef) throws ComJniException
    {
        // Unlike getCMarvinOLEDocFromComPtr, this uses the three-argument base constructor with
        // bPtr set to true.
        return (interfacePtr == 0 ? null : new CMarvinOLEDoc(interfacePtr, true, incRef));
    }


    protected CMarvinOLEDoc(int interfacePtr, boolean incRef) throws ComJniException
    {
        super(interfacePtr, incRef);
    }

    protected CMarvinOLEDoc(int interfacePtr) throws ComJniException
    {
        super(interfacePtr);
    }

    protected CMarvinOLEDoc(IUnknown unknown) throws ComJniException
    {
        super(unknown);
    }

    protected CMarvinOLEDoc(int interfacePtr, boolean bPtr, boolean incRef) throws ComJniException
    {
        super(interfacePtr, bPtr, incRef);
    }

    /**
     * Holds one advised handler per add call. Adding the same listener twice gives two entries,
     * and each removal takes out only the first match.
     */
    Vector handlers = new Vector();


    public CMarvinOLEDoc(short clsContext) throws ComJniException
    {
        super(ComLib.coCreateInstance(CMarvinOLEDoc.ClassID, IDispatch.IID, clsContext), false);
    }

    public CMarvinOLEDoc() throws ComJniException
    {
        super(ComLib.coCreateInstance(CMarvinOLEDoc.ClassID, IDispatch.IID), false);
    }

    public void addIMarvinOLEEventsListener(IMarvinOLEEvents listener) throws ComJniException{

        IMarvinOLEEventsHandlerImpl impl = new IMarvinOLEEventsHandlerImpl(listener);
        // Advising happens before the handler is stored, so if advise throws, nothing is added to
        // handlers.
        impl.advise(this, IMarvinOLEEvents.DIID);

        handlers.addElement(impl);
    }

    public void removeIMarvinOLEEventsListener(IMarvinOLEEvents listener) throws ComJniException{
        for (int i = 0; i < handlers.size(); i++ ){
            // Listeners are matched by reference identity, not equals.
            if ( ((IMarvinOLEEventsHandlerImpl) handlers.elementAt(i) ).listener == listener){
                ( (IMarvinOLEEventsHandlerImpl) handlers.elementAt(i) ).unAdvise(this);
                handlers.removeElementAt(i);
                return;
            }
        }

        // Reached only when no stored handler wraps the given listener.
        throw new IllegalArgumentException();
    }
}
