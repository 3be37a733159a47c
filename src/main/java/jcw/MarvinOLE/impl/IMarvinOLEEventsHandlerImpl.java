/*
 * Forwards the events of a MarvinOLE COM source to a Java listener: advise registers this object
 * as the sink and keeps the returned cookie, each event method passes its call straight on to the
 * listener, and unAdvise hands the cookie back to end the connection.
 */
package jcw.MarvinOLE.impl;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.MarvinOLE.IMarvinOLEEvents;

/**
 * Event sink of a MarvinOLE document: once advised, it passes the server's events on to the
 * listener.
 */
public class IMarvinOLEEventsHandlerImpl implements IMarvinOLEEvents
{
    public IMarvinOLEEvents listener;
    private int cookie;

    public IMarvinOLEEventsHandlerImpl(IMarvinOLEEvents listener)
    {
        this.listener = listener;
    }

    public void advise(IUnknown source, Guid eventsIID) throws ComJniException
    {
        cookie = ComLib.advise(source, eventsIID, this);
    }

    public void unAdvise(IUnknown source) throws ComJniException
    {
        // Uses the cookie from the last advise, so advise must run first; before any advise the
        // cookie is 0.
        ComLib.unAdvise(source, cookie);
    }

    public void structureChanging(String orifOld, int[] newOlds)
    {
        listener.structureChanging(orifOld, newOlds);
    }

    public void structureChanged()
    {
        listener.structureChanged();
    }

    public void closing()
    {
        listener.closing();
    }
}
