/*
 * Drives a CopyAsDialog on the real event thread: open runs on a helper thread, the test waits for
 * the window to show, clicks the Swing components it finds by walking the content pane, and then
 * reads the chosen format and canceled flag back through callback.
 */
package beldetia.marvin.modules.datatransfer;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class CopyAsDialogTest {
    static final List<String> NAMES = Arrays.asList("Bitmap Image", "Chemical Structure", "Molecule Source (Plain Text)");

    /**
     * Depth-first search for the first component of the type whose JLabel or button text equals
     * text; a null text matches any instance, and a non-null text on any other type fails with
     * ClassCastException.
     */
    static <T> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            T found = (c instanceof Container) ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the dialog, runs the action on the event thread once it shows, and waits until it closes. */
    static void openAndDo(CopyAsDialog dialog, Runnable action) throws Exception {
        // Open runs off the test thread so this method can go on to poll and drive the dialog
        // while it shows.
        Thread opener = new Thread(() -> dialog.callback("open", null));
        opener.start();
        while (!dialog.isShowing()) {
            Thread.sleep(20);
        }
        // invokeAndWait runs the action on the event thread and returns after it, so Swing state
        // is touched only there.
        SwingUtilities.invokeAndWait(action);
        // Waits at most five seconds for open to return, then checks that the dialog has closed.
        opener.join(5000);
        assertEquals(false, dialog.isShowing());
    }

    static void click(CopyAsDialog dialog, String key) {
        // Buttons are found by the look and feel's localized OK and Cancel texts.
        find(dialog.getContentPane(), AbstractButton.class, UIManager.getString(key)).doClick();
    }

    @Test
    public void okGivesTheChosenFormatAndCancelCancels() throws Exception {
        CopyAsDialog dialog = new CopyAsDialog((Frame) null, NAMES, "Chemical Structure");
        openAndDo(dialog, () -> {
            JList list = find(dialog.getContentPane(), JList.class, null);
            assertEquals("Chemical Structure", list.getSelectedValue());
            // Index 2 is Molecule Source (Plain Text), the third name.
            list.setSelectedIndex(2);
            click(dialog, "OptionPane.okButtonText");
        });
        assertEquals("Copy As", dialog.getTitle());
        assertEquals("Molecule Source (Plain Text)", dialog.callback("getFormat", null));
        assertEquals("false", dialog.callback("canceled", null));

        openAndDo(dialog, () -> click(dialog, "OptionPane.cancelButtonText"));
        assertEquals("true", dialog.callback("canceled", null));
        // Closing the window counts as a cancel too.
        openAndDo(dialog, () -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals("true", dialog.callback("canceled", null));
    }

    @Test
    public void preselectsTheFirstFormatWhenNoneIsGiven() throws Exception {
        CopyAsDialog dialog = new CopyAsDialog((Frame) null, NAMES, null);
        openAndDo(dialog, () -> {
            assertEquals("Select the format to copy:", find(dialog.getContentPane(), JLabel.class, "Select the format to copy:").getText());
            click(dialog, "OptionPane.okButtonText");
        });
        assertEquals("Bitmap Image", dialog.callback("getFormat", null));
    }
}
