/*
 * Shows a single-selection list of format names, preselects one, and reports the user's choice
 * through string-keyed callbacks. Both constructors only store the inputs and set a localized
 * title. The list itself is built later, when the base dialog asks for the content panel, so
 * formatList is null until buildContentPanel has run. apply copies the live selection into
 * selectedFormat, and that stored value is what the "getFormat" callback returns.
 */
package beldetia.marvin.modules.datatransfer;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.uif.util.swing.AbstractDialog;
import beldetia.marvin.util.CallbackIface;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Dialog used for CopyAs feature */
public class CopyAsDialog extends AbstractDialog implements CallbackIface {
    /** Constant for serialization. */
    public static final long serialVersionUID = 1;
    
    private static final String TITLE_KEY = "copyasdialog.title";
    private static final String LIST_LABEL_KEY = "copyasdialog.listlabel";

	/**
	 * The bundle is looked up by this class's name and supplies the title and the list label.
	 */
	private ResourceBundle resourceBundle;
    /**
     * The elements are shown in the list and cast back to String on selection, so they must be
     * Strings.
     */
    private List formats;
    /**
     * Holds the requested preselection until apply replaces it with the user's choice. It may be
     * null.
     */
    private String selectedFormat;
    private JList formatList;

    public CopyAsDialog(final Dialog owner, final List formats, 
                        final String selectedFormat) {
        super(owner);
        init(formats, selectedFormat);
    }

    public CopyAsDialog(final Frame owner, final List formats, 
                        final String selectedFormat) {
        super(owner);
        init(formats, selectedFormat);
    }
    
    private void init(List formats, String selectedFormat) {
		resourceBundle = MolPanel.getResourceBundle(CopyAsDialog.class.getName());
		setTitle(resourceBundle.getString(TITLE_KEY));
        this.formats = formats;
        this.selectedFormat = selectedFormat;
    }
    
    private void createList() {
        // The list gets its own Vector copy, so later changes to formats do not reach it.
        formatList = new JList(new Vector(formats));
        formatList.setAlignmentX(0f);
        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // If selectedFormat is not in the list, setSelectedValue leaves nothing selected, and the
        // fallback below picks the first entry. For example, formats [mol, smiles] with "sdf"
        // requested selects "mol". An empty list stays unselected.
        if (selectedFormat != null) {
            formatList.setSelectedValue(selectedFormat, true);
        }
        if ((formatList.getSelectedIndex() == -1) && 
            (formatList.getModel().getSize() > 0)) {
            formatList.setSelectedIndex(0);
        }
        
    }
    
    /**
     * The listener is attached after the initial selection has been made, so the preselection does
     * not trigger it.
     */
    private void addSelectionListener() { 
        SelectionHandler selectionHandler = new SelectionHandler();
        formatList.addListSelectionListener(selectionHandler);
    }
    
    private void scrollToSelection() {
        if (formatList.getSelectedIndex() != -1) {
            formatList.ensureIndexIsVisible(formatList.getSelectedIndex());
        }
    }

    /**
     * Builds the button bar.
     */
    protected JComponent buildButtonBar() {
        JButton okButton = new JButton(getOKAction());
        JButton cancelButton = new JButton(getCancelAction());
        
        // Making OK the default button lets Enter confirm the dialog.
        getRootPane().setDefaultButton(okButton);
        return ButtonBarFactory.buildRightAlignedBar(
            okButton, cancelButton);
    }
    
    /**
     * Builds the panel to fill with content.
     */
    protected JComponent buildContentPanel() {
        createList();
        addSelectionListener();
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START; 
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        contentPanel.add(
            new JLabel(resourceBundle.getString(LIST_LABEL_KEY)), 
            gridBagConstraints);
        // The same constraints object is reused for the second row. Because add copies the
        // constraints, changing gridy, insets and fill now does not move the label. The list stays
        // in column 0 with a 10-pixel gap above it.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        contentPanel.add(new JScrollPane(formatList), gridBagConstraints);  
        // Scrolls so that the preselected row is visible.
        scrollToSelection();
        return contentPanel;
    }

    public void apply() {
        selectedFormat = getSelectedFormat();
    }

    /**
     * Reads formatList, so this only works after buildContentPanel has created the list. It
     * returns null when nothing is selected, which happens when the list is empty.
     */
    public String getSelectedFormat() {
        String rv = null;
        if (formatList.getSelectedIndex() != -1) {
            rv = (String)formatList.getSelectedValue();
        }
        return rv;
    }

    /**
     * "open" shows the dialog and returns null. "getFormat" returns the value stored by apply, or
     * the original preselection if apply never ran. "canceled" returns "true" or "false" as a
     * String. Any other key returns null.
     */
    public Object callback(String method, Object data)
    {
        if (method.equals("open")) {
            open();
        } else if (method.equals("getFormat")) {
            return selectedFormat;
        } else if (method.equals("canceled")) {
            return Boolean.toString(canceled());
        }
        return null;
    }
    
    private class SelectionHandler implements ItemListener, ListSelectionListener {
        
        /**
         * Intermediate events fired while a selection is still being dragged are skipped, so
         * scrolling happens once per settled change.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            scrollToSelection();
        }
        
        public void itemStateChanged(ItemEvent e) {
            scrollToSelection();
        }
    }
}
