/*
 * Checks that a document's listener hears the structure change raised by each Mrv or MOL data set,
 * hears none after removal, and that a second removal throws IllegalArgumentException.
 */
package jcw.MarvinOLE;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CMarvinOLEDocTest {

    @Test
    public void listenersHearStructureChangesUntilRemoved() throws Exception {
        // A one-element array lets the anonymous listener increment a counter captured from this
        // method.
        int[] changes = {0};
        IMarvinOLEEvents listener = new IMarvinOLEEventsAdapter() {
            public void structureChanged() {
                changes[0]++;
            }
        };
        CMarvinOLEDoc doc = new CMarvinOLEDoc();
        doc.addIMarvinOLEEventsListener(listener);
        doc.setMrvData("<cml/>");
        doc.setMOLData("molfile");
        assertEquals(2, changes[0]);
        assertEquals("<cml/>", doc.getMrvData());

        doc.removeIMarvinOLEEventsListener(listener);
        doc.setMrvData("<cml></cml>");
        // Still 2: the removed listener missed this set.
        assertEquals(2, changes[0]);
        try {
            doc.removeIMarvinOLEEventsListener(listener);
            throw new AssertionError("removed twice");
        } catch (IllegalArgumentException expected) {
        }
        doc.release();
    }
}
