/*
 * Configuration page that lists the Dienstart entries and lets an administrator add, edit and
 * remove them. activate builds the view and loads the entries once. The add, edit and remove
 * handlers change entities in memory and queue each one they touch in modifiedDienstarten. save
 * stores the queued entities in a single transaction and applies their validated values only if
 * that succeeds, while cancel resets them instead. Removal is a soft delete: the entity is flagged
 * as deleted and stored, and loading filters flagged entries out.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.ui.Localize;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DienstartConfigurationPage extends AbstractConfigurationPage
{
	@SuppressWarnings("hiding")
	private static final Log LOG = Log.getLogger(DienstartConfigurationPage.class);
	/**
	 * Entities added, edited or flagged as deleted on this page, in the order they were touched;
	 * save stores them and cancel resets them.
	 */
	private List<Dienstart> modifiedDienstarten = new ArrayList<Dienstart>();
	/**
	 * Null until the first activate call; that null check makes the setup run only once.
	 */
	private VModifiableList<Dienstart> dienstarten;

	public void save()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// All stores share the one transaction, so a failure on any entity rolls back the ones
			// stored before it.
			for (int i = 0; i < modifiedDienstarten.size(); i++)
			{
				em.store(modifiedDienstarten.get(i), Integer.MAX_VALUE);
			}
			em.closeTransaction();
		}
		catch (Exception ex)
		{
			LOG.error("", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
			JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
			// Returning here skips the apply loop below, so the queued entities keep their
			// unapplied edits.
			return;
		}
		// This runs only after the transaction was stored successfully.
		for (int i = 0; i < modifiedDienstarten.size(); i++)
		{
			ValidationUtilities.applyValidateableObjects(modifiedDienstarten.get(i));
		}
	}

	public void activate()
	{
		if (dienstarten == null)
		{
			createViews();
			Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
			// Without the admin permission the page is still built and filled, but every component
			// in it is disabled, so no edit can start.
			if (perm == null || !perm.isAccessAllowed())
			{
				SwingUtils.setEnabledRecursive(this, false);
			}
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				// An empty condition loads every Dienstart; deleted ones are dropped in memory on
				// the next line.
				List<Dienstart> list = em.getByConditionAsList(Dienstart.class, "", Integer.MAX_VALUE);
				Utilities.filterDeleted(list);
				VList<Dienstart> vlist = new VList<Dienstart>();
				vlist.setValue(list);
				dienstarten.setValidateableObject(vlist);
				dienstarten.setSingleSelection(true);
				dienstarten.addListSelectionListener(new ListSelectionListener()
				{
					@Override
					public void valueChanged(ListSelectionEvent e)
					{
						enableButtons();
					}
				});
				em.closeTransaction();
			}
			catch (Exception ex)
			{
				LOG.error("", ex);
				// On a load failure the list gets an empty model, so the add handler still has a
				// list to add to.
				dienstarten.setValidateableObject(new VList<Dienstart>());
				JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException e)
				{
					LOG.error("", e);
				}
			}
			// Registered after the try block, so the buttons respond whether or not loading
			// succeeded.
			dienstarten.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if ("ADD".equals(e.getActionCommand()))
					{
						addNewDienstart();
					}
					else if ("REMOVE".equals(e.getActionCommand()))
					{
						removeDienstart();
					}
					else if ("EDIT".equals(e.getActionCommand()))
					{
						editDienstart();
					}
				}
			});
		}
	}

	protected void enableButtons()
	{
		Dienstart st = dienstarten.getSelectedItem();
		// Predefined entries have IDs starting with zeros and must not be edited or removed
		boolean isPredefined = st != null && st.getId().toString().startsWith("00000000-0000");
		dienstarten.getEditButton().setEnabled(!isPredefined);
		dienstarten.getRemoveButton().setEnabled(!isPredefined);
	}

	@Override
	public void cancel()
	{
		super.cancel();
		for (int i = 0; i < modifiedDienstarten.size(); i++)
		{
			ValidationUtilities.resetValidateableObjects(modifiedDienstarten.get(i));
		}
	}

	protected void editDienstart()
	{
		Dienstart st = dienstarten.getSelectedItem();
		if (st != null)
		{
			DienstartPanel up = new DienstartPanel(st);
			int ret = up.showDialog(this);
			if (ret == JOptionPane.OK_OPTION)
			{
				// The edited entity is already in the list, so only the queue needs it.
				modifiedDienstarten.add(st);
			}
		}
	}

	protected void removeDienstart()
	{
		Dienstart st = dienstarten.getSelectedItem();
		if (st == null)
		{
			return;
		}
		// Only a flag is set: the row disappears at once, but the database changes only in save.
		st.setDeleted(true);
		modifiedDienstarten.add(st);
		dienstarten.getValidateableObject().remove(st);
	}

	protected void addNewDienstart()
	{
		Dienstart st = new Dienstart();
		DienstartPanel up = new DienstartPanel(st);
		int ret = up.showDialog(this);
		// On cancel the dialog resets the new entity and it is dropped, never shown or stored.
		if (ret == JOptionPane.OK_OPTION)
		{
			modifiedDienstarten.add(st);
			dienstarten.getValidateableObject().add(st);
		}
	}

	private void createViews()
	{
		// A 1x1 grid makes the single panel fill the whole page.
		setLayout(new GridLayout(1, 1));
		PartitionedPanel panel = new PartitionedPanel(2);
		add(panel);
		dienstarten = new VModifiableList<Dienstart>();
		dienstarten.setCellRenderer(new DienstartRenderer());
		panel.add(dienstarten, 1, 2, 1, 1.0, 1.0);
	}

	public String getHelpTitle()
	{
		return Localize.getString("DienstartConfigurationPage.helptitle.text");
	}
}
