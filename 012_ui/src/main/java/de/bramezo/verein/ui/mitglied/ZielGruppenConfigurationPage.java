/*
 * Configuration page for the Zielgruppe list, built the same way as the Status page. activate
 * creates the view and loads the groups once, and the list's ADD, REMOVE and EDIT actions go to
 * handlers that queue touched groups in modifiedGruppe. save stores the queue in one transaction
 * and applies the edits only after it commits, while cancel resets them. ZielGruppenPanel is the
 * edit dialog.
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
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.ui.Localize;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class ZielGruppenConfigurationPage extends AbstractConfigurationPage
{
	private static final Log LOG = Log.getLogger(ZielGruppenConfigurationPage.class);
	/**
	 * Queue of Zielgruppe objects for save and cancel; the edit, remove and add handlers append to
	 * it.
	 */
	private List<Zielgruppe> modifiedGruppe = new ArrayList<Zielgruppe>();
	private VModifiableList<Zielgruppe> gruppen;

	@Override
	public void save()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// One transaction covers all stores. If any store fails, the batch is rolled back, the
			// error is shown, and the method returns without applying edits.
			for(int i = 0; i < modifiedGruppe.size(); i++)
			{
				em.store(modifiedGruppe.get(i), Integer.MAX_VALUE);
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
		// Edits are applied only after the commit succeeded, so a failed save leaves them pending
		// for cancel.
		for(int i = 0; i < modifiedGruppe.size(); i++)
		{
			ValidationUtilities.applyValidateableObjects(modifiedGruppe.get(i));
		}
	}

	@Override
	public void activate()
	{
		// gruppen is set by createViews, so this block runs only on the first activation.
		if(gruppen == null)
		{
			createViews();
			Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
			// A missing or denied admin permission disables the whole page recursively.
			if(perm == null || !perm.isAccessAllowed())
			{
				SwingUtils.setEnabledRecursive(this, false);
			}
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				List<Zielgruppe> list = em.getByConditionAsList(Zielgruppe.class, "", Integer.MAX_VALUE);
				Utilities.filterDeleted(list);
				VList<Zielgruppe> vlist = new VList<Zielgruppe>();
				vlist.setValue(list);
				gruppen.setValidateableObject(vlist);
				gruppen.setSingleSelection(true);
				em.closeTransaction();
			}
			catch(Exception ex)
			{
				LOG.error("", ex);
				// Unlike the Status page, a list already set before the exception is kept. For
				// example, if closeTransaction throws after setValidateableObject, the loaded
				// groups stay visible. Only when no list was set does an empty VList take its
				// place.
				if(gruppen.getValidateableObject() == null)
				{
					gruppen.setValidateableObject(new VList<Zielgruppe>());
				}
				try
				{
					em.rollbackTransaction();
				}
				catch(PersistenceException e)
				{
					LOG.error("", e);
				}
			}
			gruppen.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if("ADD".equals(e.getActionCommand()))
					{
						addNewGruppe();
					}
					else if("REMOVE".equals(e.getActionCommand()))
					{
						removeGruppe();
					}
					else if("EDIT".equals(e.getActionCommand()))
					{
						editGruppe();
					}
				}
			});
		}
	}

	@Override
	public void cancel()
	{
		super.cancel();
		for(int i = 0; i < modifiedGruppe.size(); i++)
		{
			ValidationUtilities.resetValidateableObjects(modifiedGruppe.get(i));
		}
	}

	protected void editGruppe()
	{
		Zielgruppe st = gruppen.getSelectedItem();
		if(st != null)
		{
			ZielGruppenPanel up = new ZielGruppenPanel(st);
			int ret = up.showDialog(this);
			if(ret == JOptionPane.OK_OPTION)
			{
				modifiedGruppe.add(st);
			}
		}
	}

	protected void removeGruppe()
	{
		Zielgruppe st = gruppen.getSelectedItem();
		if(st != null)
		{
			// Soft delete: the group is flagged, queued, and removed from the visible list right
			// away, but the database sees the change only on save.
			st.setDeleted(true);
			modifiedGruppe.add(st);
			gruppen.getValidateableObject().remove(st);
		}
	}

	protected void addNewGruppe()
	{
		Zielgruppe st = new Zielgruppe();
		ZielGruppenPanel up = new ZielGruppenPanel(st);
		int ret = up.showDialog(this);
		// A new group is queued and listed only on OK; otherwise ZielGruppenPanel has already
		// reset it and it is discarded.
		if(ret == JOptionPane.OK_OPTION)
		{
			modifiedGruppe.add(st);
			gruppen.getValidateableObject().add(st);
		}
	}

	private void createViews()
	{
		setLayout(new GridLayout(1, 1));
		PartitionedPanel panel = new PartitionedPanel(2);
		add(panel);
		gruppen = new VModifiableList<Zielgruppe>();
		gruppen.setCellRenderer(new ZielGruppenRenderer());
		panel.add(gruppen, 1, 2, 1, 1.0, 1.0);
	}

	@Override
	public String getHelpTitle()
	{
		return Localize.getString("ZielGruppenConfigurationPage.helptitle.text");
	}
}
