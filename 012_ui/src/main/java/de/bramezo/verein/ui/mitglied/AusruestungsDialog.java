/*
 * Modal dialog that lists the equipment assigned to one member and lets the user assign a free
 * item or release the selected one. setMitglied must be called before use: it stores the member
 * and fills the list, and every button action reloads the list for that member. Assigning offers
 * items that are not retired and have no member in a SelectionDialog, then stores the chosen item
 * with its member set. Releasing clears the member of the selected item and stores it. The list
 * selection controls whether the release button is enabled.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.ButtonPanel;
import de.bramezo.gui.TitledPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.gui.selection.SelectionModel;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.geraet.GeraetRenderer;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class AusruestungsDialog extends JDialog implements ActionListener, ListSelectionListener
{
    private static final Log LOG = Log.getLogger(AusruestungsDialog.class);
    private JList ausruestungen;
    private DefaultListModel model;
    private AbstractButton close;
    private AbstractButton newAssignment; 
    private AbstractButton deleteAssignment;
    /**
     * Member whose equipment is shown. It is set by setMitglied and used by the actions to assign
     * items and to reload the list.
     */
    private Mitglied mitglied;

    public AusruestungsDialog(Window window) {
        // Application modal, so the other windows of the application are blocked until the dialog
        // closes.
        super(window, de.bramezo.verein.ui.Localize.getString("AusruestungsDialog.title.text"), Dialog.ModalityType.APPLICATION_MODAL);
        try {
            createViews();
            pack();
            setLocationRelativeTo(window);
        } catch (IOException e) {
            LOG.error("", e);
        }
    }
    
    private void fillAusruestungsList(Mitglied m)
    {
        // Cleared first so that each reload replaces the entries instead of appending to them.
        model.removeAllElements();
        List<Geraet> l;
        EntityManager em = EntityManager.getDefaultEntityManager();
        try {
            em.startTransaction();
            // Equipment is matched on the mitglied_id column against the member's id.
            l = em.getByConditionAsList(Geraet.class, "mitglied_id='" + m.getId() +"'", Integer.MAX_VALUE);
            //add all them to the list here ...
            for(int i=0; i<l.size(); i++) {
                Geraet g = l.get(i);
                model.addElement(g);
            }
            em.closeTransaction();
        } catch (Exception ex) {
            try {
                em.rollbackTransaction();
            } catch (PersistenceException e) {
                LOG.error("", e);
            }
            LOG.error("", ex);
        }
        
    }
    
    public void setMitglied(Mitglied m) {
        mitglied = m;
        fillAusruestungsList(m);
    }
    
    private void createViews() throws IOException {
        String title = de.bramezo.verein.ui.Localize.getString("AusruestungsDialog.helptitle.text");
        TitledPanel tpanel = new TitledPanel(title);
        tpanel.setImage(ImageIO.read(getClass().getResource("/icons/kammer.png")));
        JPanel content = new JPanel();
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.setLayout(new GridBagLayout());
        setContentPane(tpanel);
        tpanel.setComponent(content);
        GridBagConstraints cgbc = new GridBagConstraints();
        // Grid positions start at 10; GridBagLayout only uses their relative order.
        cgbc.gridx = 10;
        cgbc.gridy = 10;
        cgbc.insets.right = 15;
        cgbc.insets.bottom = 10;
        cgbc.anchor = GridBagConstraints.WEST;
        cgbc.fill = GridBagConstraints.BOTH;
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 10;
        gbc.gridy = 10;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.right = 10;
        gbc.insets.bottom = 5;
        // The list spans two rows and the button panel sits in the next column.
        cgbc.gridwidth = 1;
        cgbc.gridheight = 2;

        BorderFactory.createEmptyBorder(10, 10, 10, 10);
        model = new DefaultListModel<Geraet>();
        ausruestungen = new JList<Geraet>(model);
        ausruestungen.addListSelectionListener(this);
        ausruestungen.setCellRenderer(new AusruestungsRenderer());
        JScrollPane spane = new JScrollPane(ausruestungen);
		spane.setPreferredSize(new Dimension(150, 200));
        content.add(spane, cgbc);

        String b[] = {"Gerät zuordnen", "Zuordnung aufheben", "Schließen"};
        ButtonPanel buttons = new ButtonPanel(b, 1);
		// Buttons are taken by index in label order: 0 assigns, 1 releases, 2 closes.
		// actionPerformed identifies them by reference.
		newAssignment = (AbstractButton) buttons.getComponent(0);
		deleteAssignment = (AbstractButton) buttons.getComponent(1);
		close = (AbstractButton) buttons.getComponent(2);
		// Release stays disabled until valueChanged sees a selection.
		deleteAssignment.setEnabled(false);
		buttons.addActionListener(this);
		// Moves the button panel one column right of the list, one row high, in the top row.
		cgbc.gridx ++;
		cgbc.gridwidth = 1;
		cgbc.gridheight = 1;
		cgbc.gridy = 10;
		content.add(buttons, cgbc);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();
        // The event source is compared by identity with the three stored buttons.
        if(o == close) {
            dispose();
        } else if(o == newAssignment) {
            EntityManager em = EntityManager.getDefaultEntityManager();
            try {
                em.startTransaction();
                // Only items without a retirement date and without a member are offered.
                List<Geraet> geraete = em.getByConditionAsList(Geraet.class, "ausmusterung is null and mitglied_id is null", Integer.MAX_VALUE);
                em.closeTransaction();
                SelectionModel<Geraet> model = new DefaultSelectionModel<Geraet>(Localize.getString("geraet.text"));
                model.setData(geraete);
                SelectionDialog<Geraet> dlg = new SelectionDialog<Geraet>(this, (TableModel) model);
                dlg.setCellRenderer(Object.class, new GeraetRenderer());
                dlg.show();
                // A negative index means nothing was chosen. The row index is used directly on
                // geraete, which assumes the table shows the rows in list order.
                int index = dlg.getSelectedRow();
                if(index >= 0) {
                    geraete.get(index).getMitglied().setValue(mitglied);
                    em.startTransaction();
                    em.store(geraete.get(index), 1);
                    em.closeTransaction();
                }
            } catch (Exception ex) {
                LOG.error("", ex);
                try {
                    em.rollbackTransaction();
                } catch (PersistenceException ex2) {
                    LOG.error("", ex2);
                }
            }
        } else if(o == deleteAssignment) {
            // The release button is only enabled while an item is selected, so g is non-null when
            // this branch runs from the enabled button.
            Geraet g = (Geraet) ausruestungen.getSelectedValue();
            g.getMitglied().setValue(null);
            EntityManager em = EntityManager.getDefaultEntityManager();
            try {
                em.startTransaction();
                em.store(g, 1);
                em.closeTransaction();
            } catch (Exception ex) {
                LOG.error("", ex);
                try {
                    em.rollbackTransaction();
                } catch (PersistenceException ex2) {
                    LOG.error("", ex2);
                }
            }
        }
        // Runs after every action, including close after dispose, so the list always reflects the
        // stored assignments.
        fillAusruestungsList(mitglied);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        Geraet g = (Geraet) ausruestungen.getSelectedValue();
        deleteAssignment.setEnabled(g != null);
    }

    /**
     * Shows each item as type, name and size. For example, type "Helm", name "Standard" and size
     * "M" render as "Helm Standard (Größe: M)".
     */
    class AusruestungsRenderer extends DefaultListCellRenderer {

        public AusruestungsRenderer() {
            super();
        }
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The cast holds because DefaultListCellRenderer returns itself as the component.
            AusruestungsRenderer renderer = (AusruestungsRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            Geraet g = (Geraet) value;
            renderer.setText(g.getTyp().getValue() + " " + g.getBezeichnung().getValue() + " (Größe: " + g.getGroesse().getValue() + ")");
            return renderer;
        }

    }
}
