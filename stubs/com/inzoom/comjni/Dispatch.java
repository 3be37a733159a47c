/*
 * Stand-in for the Java-to-COM bridge (com.inzoom.comjni), which no registry serves: the base of
 * the generated wrappers, holding a reference to a COM object and calling its members by name.
 */
package com.inzoom.comjni;

public class Dispatch implements IDispatch {
    final int ptr;

    protected Dispatch(int ptr, boolean incRef) throws ComJniException {
        this.ptr = ptr;
        if (incRef) {
            ComLib.addRef(ptr);
        }
    }

    protected Dispatch(IUnknown unknown) throws ComJniException {
        this(((Dispatch) unknown).ptr, true);
    }

    /** Calls the member of that name on the COM object. */
    protected Object invoke(String member, Object... args) throws ComJniException {
        return ComLib.call(ComLib.object(ptr), member, args);
    }

    public void release() {
        ComLib.release(ptr);
    }
}
