/*
 * Configuration page for listing, adding, editing and soft-deleting Status entries. activate
 * builds the view and loads the entries once, then wires the list's ADD, REMOVE and EDIT actions
 * to the handlers below. Each handler records the touched Status in modifiedStatus. save stores
 * all of them in one transaction and only then applies their pending edits, while cancel resets
 * them instead. StatusPanel supplies the edit dialog.
 */
package de.bramezo.verein.ui.mitglied;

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
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.ui.Localize;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class StatusConfigurationPage extends AbstractConfigurationPage
{
	private static final Log LOG = Log.getLogger(StatusConfigurationPage.class);
	/**
	 * Status objects queued for save and cancel; the edit, remove and add handlers append to it.
	 */
	private List<Status> modifiedStatus = new ArrayList<Status>();
	private VModifiableList<Status> status;

	@Override
	public void save()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// All stores share one transaction, so a failure in any of them rolls back the whole
			// batch, shows the error and returns before any edit is applied.
			for(int i = 0; i < modifiedStatus.size(); i++)
			{
				em.store(modifiedStatus.get(i), Integer.MAX_VALUE);
			}
			em.closeTransaction();
		}
		catch(Exception ex)
		{
			LOG.error("", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e)
			{
				LOG.error("", e);
			}
			JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Applying runs only after a successful commit, so after a failed save the edits stay
		// pending and cancel can still reset them.
		for(int i = 0; i < modifiedStatus.size(); i++)
		{
			ValidationUtilities.applyValidateableObjects(modifiedStatus.get(i));
		}
	}

	@Override
	public void activate()
	{
		// status is created by createViews, so a non-null value means the page was already set up
		// and activate does nothing further.
		if(status == null)
		{
			createViews();
			Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
			// If the admin permission is missing or denied, the page's components are disabled
			// recursively.
			if(perm == null || !perm.isAccessAllowed())
			{
				SwingUtils.setEnabledRecursive(this, false);
			}
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				List<Status> list = em.getByConditionAsList(Status.class, "", Integer.MAX_VALUE);
				Utilities.filterDeleted(list);
				VList<Status> vlist = new VList<Status>();
				vlist.setValue(list);
				status.setValidateableObject(vlist);
				status.setSingleSelection(true);
				em.closeTransaction();
			}
			catch(Exception ex)
			{
				LOG.error("", ex);
				// On a load failure the list gets an empty VList, so the add and remove handlers
				// still have a list object to work on.
				VList<Status> vlist = new VList<Status>();
				vlist.setValue(new ArrayList<Status>());
				status.setValidateableObject(vlist);
				try
				{
					em.rollbackTransaction();
				}
				catch(PersistenceException e)
				{
					LOG.error("", e);
				}
			}
			status.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if("ADD".equals(e.getActionCommand()))
					{
						addNewStatus();
					}
					else if("REMOVE".equals(e.getActionCommand()))
					{
						removeStatus();
					}
					else if("EDIT".equals(e.getActionCommand()))
					{
						editStatus();
					}
				}

			});
		}
	}

	@Override
	public void cancel()
	{
		super.cancel();
		for(int i = 0; i < modifiedStatus.size(); i++)
		{
			ValidationUtilities.resetValidateableObjects(modifiedStatus.get(i));
		}
	}

	protected void editStatus()
	{
		Status st = status.getSelectedItem();
		if(st != null)
		{
			StatusPanel up = new StatusPanel(st);
			int ret = up.showDialog(this);
			if(ret == JOptionPane.OK_OPTION)
			{
				modifiedStatus.add(st);
			}
		}
	}

	protected void removeStatus()
	{
		Status st = status.getSelectedItem();
		if(st != null)
		{
			// Removing only marks the Status deleted and queues it. The entry leaves the visible
			// list at once, but the row itself is written only by save.
			st.setDeleted(true);
			modifiedStatus.add(st);
			status.getValidateableObject().remove(st);
		}
	}

	protected void addNewStatus()
	{
		Status st = new Status();
		StatusPanel up = new StatusPanel(st);
		int ret = up.showDialog(this);
		// A new Status enters the queue and the list only when confirmed; on any other result
		// StatusPanel has already reset it and it is dropped.
		if(ret == JOptionPane.OK_OPTION)
		{
			modifiedStatus.add(st);
			status.getValidateableObject().add(st);
		}
	}

	private void createViews()
	{
		setLayout(new GridLayout(1, 1));
		PartitionedPanel panel = new PartitionedPanel(2);
		add(panel);
		status = new VModifiableList<Status>();
		status.setCellRenderer(new StatusRenderer());
		panel.add(status, 1, 2, 1, 1.0, 1.0);
	}

	@Override
	public String getHelpTitle()
	{
		return Localize.getString("StatusConfigurationPage.helptitle.text");
	}

}
