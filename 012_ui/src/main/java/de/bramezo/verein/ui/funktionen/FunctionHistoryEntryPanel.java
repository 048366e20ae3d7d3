/*
 * Builds an edit form for one function history entry, with a member button that opens a member
 * search, a combo box of functions, and start and end date fields. The function and date fields
 * are bound to the entry's own validateable holders, so edits change the entry in memory and are
 * not written to the database here. The combo box is filled from the default entity manager inside
 * a transaction of its own while the panel is built. showDialog shows the panel in an OK/Cancel
 * confirm dialog, and storing an accepted entry is left to the caller.
 */
package de.bramezo.verein.ui.funktionen;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.funktionen.FunctionHistoryEntry;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.mitglied.FunktionRenderer;
import de.bramezo.verein.ui.mitglied.SearchMitgliedAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FunctionHistoryEntryPanel extends PartitionedPanel
{

    private static final Log LOG = Log.getLogger(FunctionHistoryEntryPanel.class);
    private JButton mitglied;
    private FunctionHistoryEntry entry;

    public FunctionHistoryEntryPanel(FunctionHistoryEntry functionHistoryEntry)
    {
        super(2);
        entry = functionHistoryEntry;
        // Each label below is added directly before its component, so labels and inputs stay
        // paired in the two-part layout.
        addSeparator(Localize.getString("FunctionHistoryEntryPanel.text"));
        JLabel label;
        ValidationComponentCreator cc = new ValidationComponentCreator();
        label = new JLabel(Localize.getString("mitglied.name.text"));
        add(label);
        mitglied = new JButton();
        add(mitglied);
        mitglied.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                selectMitglied();
            }
        });

        // The button text is set once here and again after each member selection.
        updateMitglied();

        label = new JLabel(Localize.getString("funktion.text"));
        add(label);
        
        VComboBox<Funktion> funktion = cc.createVComboBox();
        funktion.setRenderer(new FunktionRenderer());
        add(funktion);
        label = new JLabel(Localize.getString("von.text"));
        add(label);
        VDateField von = cc.createVDateField();
        
        add(von);
        label = new JLabel(Localize.getString("bis.text"));
        add(label);
        
        VDateField bis = cc.createVDateField();
        add(bis);
        // Filling the combo box runs inside a transaction; if it fails, the error is logged and
        // the transaction rolled back, but the panel is still built, possibly with an empty
        // function list.
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            ValidationComponentCreator.fillComboBox(funktion, Funktion.class);
            em.closeTransaction();
        } catch(Exception ex)
        {
            LOG.error("", ex);
            try
            {
                em.rollbackTransaction();
            } catch(PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }
        
        // The bindings come after the combo box is filled, so each field starts from the entry's
        // current holder.
        funktion.setValidateableObject((ValidateableObject) entry.getFunktion());
        von.setValidateableObject(entry.getStart());
        bis.setValidateableObject(entry.getEnd());
        
    }

    private void updateMitglied()
    {
        // A new entry has no member yet, so the button shows the localized select prompt instead
        // of a name.
        if(entry.getMitglied().isNotNull())
        {
            mitglied.setText(entry.getMitglied().getValue().getName());
        } else
        {
            mitglied.setText(Localize.getString("SELECT.text"));
        }
    }

    protected void selectMitglied()
    {
        // Only the first member of the search result is taken; a null or empty result leaves the
        // entry and the button text unchanged.
        List<Mitglied> ms = SearchMitgliedAction.searchMitglieder(true, true);
        if(ms != null && ms.size() > 0)
        {
            entry.getMitglied().setValue(ms.get(0));
            updateMitglied();
        }
    }

    /**
     * Returns the JOptionPane result. Cancel resets the pending edits in the entry. OK leaves them
     * pending for the caller to apply. Closing the window returns CLOSED_OPTION, which resets them
     * as well.
     */
    public int showDialog(Component parent)
    {
        int ret = JOptionPane.showConfirmDialog(parent, this, Localize.getString("FunctionHistoryEntryPanel.title.text"),
              JOptionPane.OK_CANCEL_OPTION);
        // Any result other than OK, including CLOSED_OPTION, discards the pending edits.
        if(ret != JOptionPane.OK_OPTION)
        {
            ValidationUtilities.resetValidateableObjects(entry);
        }
        return ret;
    }

}
