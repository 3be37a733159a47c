package beldetia.marvin.uif.util.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A modal dialog with a content panel above a button bar. Subclasses build both; OK applies the
 * input and closes, Cancel or closing the window closes with the dialog marked canceled.
 */
public abstract class AbstractDialog extends JDialog {
    public static final long serialVersionUID = 1;

    private boolean canceled = false;
    private boolean built = false;

    private final Action okAction = new AbstractAction(UIManager.getString("OptionPane.okButtonText")) {
        public void actionPerformed(ActionEvent e) {
            apply();
            close(false);
        }
    };

    private final Action cancelAction = new AbstractAction(UIManager.getString("OptionPane.cancelButtonText")) {
        public void actionPerformed(ActionEvent e) {
            close(true);
        }
    };

    public AbstractDialog(Dialog owner) {
        super(owner, true);
        init();
    }

    public AbstractDialog(Frame owner) {
        super(owner, true);
        init();
    }

    private void init() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(true);
            }
        });
    }

    protected abstract JComponent buildContentPanel();

    protected abstract JComponent buildButtonBar();

    protected Action getOKAction() {
        return okAction;
    }

    protected Action getCancelAction() {
        return cancelAction;
    }

    /** Takes over the input; called by OK before the dialog closes. */
    public void apply() {
    }

    /** Builds the dialog on the first call, then shows it and returns when it is closed. */
    public void open() {
        if (!built) {
            JPanel panel = new JPanel(new BorderLayout(0, 12));
            panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            panel.add(buildContentPanel(), BorderLayout.CENTER);
            panel.add(buildButtonBar(), BorderLayout.SOUTH);
            setContentPane(panel);
            pack();
            setLocationRelativeTo(getOwner());
            built = true;
        }
        canceled = false;
        setVisible(true);
    }

    /** True if the dialog was last closed by Cancel or by closing its window. */
    public boolean canceled() {
        return canceled;
    }

    private void close(boolean cancel) {
        canceled = cancel;
        setVisible(false);
    }
}
