/*
 * Empty bodies for every event callback, so subclasses override only those they need.
 */
package jcw.MarvinOLE;

public class IMarvinOLEEventsAdapter implements IMarvinOLEEvents
{

    public void structureChanging(String orifOld, int newOlds[])
    {
    }


    public void structureChanged()
    {
    }


    public void closing()
    {
    }
}
