/*
 * Shows one member's course participations in a sortable table and lets the user add, edit and
 * remove them. setData sorts the member's participation list by date and wraps it in a
 * LehrgangsTableModel, so table changes act on that list. Adding picks a non-deleted course in a
 * selection dialog and fills a new participation in a LehrgangsTeilnahmePanel; editing opens the
 * same panel on the selected row. Each change marks the page dirty, and cancel resets the list and
 * every participation.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.gui.ModifiableTable;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.gui.selection.SelectionModel;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.objects.VList;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.lehrgang.LehrgangsErweiterung;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;
import de.bramezo.verein.ui.Localize;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class LehrgangsPage extends AbstractEditorPage<Mitglied> implements ActionListener
{
   private static final Log LOG = Log.getLogger(LehrgangsPage.class);
   
	private ModifiableTable<Lehrgang> table;

	public LehrgangsPage()
	{
		setTitle(Localize.getString("LehrgangsPage.title.text"));
		createViews();
	}
	
	@Override
	public void setData(final Mitglied data)
	{
		super.setData(data);
		LehrgangsErweiterung lme = (LehrgangsErweiterung) 
				data.getErweiterung(LehrgangsErweiterung.class);
      VList<LehrgangsTeilnahme> teilnahmen = lme.getLehrgangsteilnahmen();
      final Date now = new Date();
      // Sorts by date ascending; a participation without a date counts as the current moment, so
      // it comes after every past date and before any future one.
      teilnahmen.sort(new Comparator<LehrgangsTeilnahme>()
      {
         @Override
         public int compare(LehrgangsTeilnahme o1, LehrgangsTeilnahme o2)
         {
            Date d1 = o1.getDatum().getValue();
            Date d2 = o2.getDatum().getValue();
            if (d1 == null)
               d1 = now;
            if (d2 == null)
               d2 = now;
            return d1.compareTo(d2);
         }

      });
      table.setModel(new LehrgangsTableModel(teilnahmen));
      table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      // Only the first three columns get a preferred width; the grade column keeps its default.
      table.getTable().getColumnModel().getColumn(0).setPreferredWidth(300);
      table.getTable().getColumnModel().getColumn(1).setPreferredWidth(300);
      table.getTable().getColumnModel().getColumn(2).setPreferredWidth(300);
	}

	private PartitionedPanel createViews()
	{
		setLayout(new GridLayout(1, 1));
		removeAll();
		PartitionedPanel ppanel = new PartitionedPanel();
		ppanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		add(ppanel);
		ppanel.addSeparator(Localize.getString("lehrgaenge.text"));
		table = new ModifiableTable<>();
		// With a row sorter the user can sort by clicking headers, so edit and remove must convert
		// view rows to model rows.
		table.getTable().setAutoCreateRowSorter(true);
		ppanel.add(table, 1, 1, 1, 1.0, 1.0);
		table.addActionListener(this);
		return ppanel;
	}

   @Override
   public void actionPerformed(ActionEvent e)
   {
      if ("ADD".equals(e.getActionCommand()))
      {
         addLehrgang();
      }
      else if ("REMOVE".equals(e.getActionCommand()))
      {
         removeLehrgang();
      }
      else if ("EDIT".equals(e.getActionCommand()))
      {
         editLehrgang();
      }
   }
	
	private void addLehrgang()
	{
	   EntityManager em = EntityManager.getDefaultEntityManager();
	   try
	   {
         em.startTransaction();
         // Only courses not flagged deleted are offered; the transaction closes before the dialog
         // opens, so it is not held while the user chooses.
         List<Lehrgang> list = em.getByConditionAsList(Lehrgang.class, "deleted=false", 
               Integer.MAX_VALUE);
         em.closeTransaction();
         // The dialog model gets this same sorted list, so the selected row index maps straight
         // back into it.
         Collections.sort(list);
         SelectionModel<Lehrgang> model = new DefaultSelectionModel<Lehrgang>(
               Localize.getString("lehrgang.name.text"));
         model.setData(list);
         Window window = Workbench.getActiveWindow();
         SelectionDialog<Lehrgang> dlg = new SelectionDialog<>(window, (TableModel) model);
         dlg.setCellRenderer(Object.class, new LehrgangRenderer());
         dlg.show();
         int index = dlg.getSelectedRow();
         // Nothing more happens unless the dialog was confirmed with a row selected.
         if (dlg.isClosedWithOK() && index >= 0)
         {
            Lehrgang lg = list.get(index);
            LehrgangsTableModel lmodel = (LehrgangsTableModel) table.getModel();
            LehrgangsTeilnahme lt = new LehrgangsTeilnahme();
            // The new participation is tied to the member's extension and the chosen course before
            // the panel binds its fields.
            lt.setErweiterung(getData().getErweiterung(LehrgangsErweiterung.class));
            lt.setLehrgang(lg);
            LehrgangsTeilnahmePanel ltp = new LehrgangsTeilnahmePanel(lt);
            int ret = ltp.showDialog(window);
            // Only a confirmed panel adds the participation to the table; on cancel it is dropped.
            if (ret == JOptionPane.OK_OPTION)
            {
               lmodel.add(lt);
            }
         }
	   }
	   catch (Exception ex)
	   {
	      // On failure the transaction is rolled back and the method returns before marking the
	      // page dirty.
	      LOG.error("", ex);
	      try
	      {
	         em.rollbackTransaction();
	      }
	      catch (PersistenceException e)
	      {
	         LOG.error("", e);
	      }
	      return;
	   }
      // Reached after any run without an exception, including cancelled dialogs.
      setDirty(true);
	}
	
	private void editLehrgang()
	{
      Window window = Workbench.getActiveWindow();
      LehrgangsTableModel lmodel = (LehrgangsTableModel) table.getModel();
      int row = table.getSelectedRow();
      // The sorter may show rows in another order, so the view row is mapped to the model row.
      row = table.getTable().convertRowIndexToModel(row);
      LehrgangsTeilnahme lt = lmodel.get(row);
      // Records whether the participation had unsaved edits before the dialog opens.
      boolean changed = ValidationUtilities.isChanged(lt.getValidateableObjects());
      LehrgangsTeilnahmePanel ltp = new LehrgangsTeilnahmePanel(lt);
      // The row is refreshed and the page is marked dirty either way. A cancel without unsaved
      // edits before the dialog goes back to the stored values.
      if (ltp.showDialog(window) != JOptionPane.OK_OPTION && !changed)
         ValidationUtilities.resetValidateableObjects(lt);
      setDirty(true);
      lmodel.fireTableRowsUpdated(row, row);
	}
	
	private void removeLehrgang()
	{
      LehrgangsTableModel lmodel = (LehrgangsTableModel) table.getModel();
      int row = table.getSelectedRow();
      row = table.getTable().convertRowIndexToModel(row);
      lmodel.remove(row);
      setDirty(true);
	}
	
	@Override
   public void cancel()
	{
		super.cancel();
		// Cancel all changed lehrgangsteilnahmen because these are using
		// objects instead of values ;)
		LehrgangsErweiterung lme = (LehrgangsErweiterung) 
		getData().getErweiterung(LehrgangsErweiterung.class);
		VList<LehrgangsTeilnahme> teilnahmen = lme.getLehrgangsteilnahmen();
		// The list is reset before its elements, so the loop runs over the restored entries.
		teilnahmen.reset();
		if (teilnahmen.isNotNull())
		{
         for (LehrgangsTeilnahme lt : teilnahmen.getValue())
         {
            ValidationUtilities.resetValidateableObjects(lt);
         }
		}
	}
}
