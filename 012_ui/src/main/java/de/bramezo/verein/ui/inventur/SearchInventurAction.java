/*
 * Lets the user pick an existing, non-deleted inventur from a single-selection list that shows
 * each one's date. It then loads the chosen inventur with its items and opens it in the
 * InventurDialog. The list and the chosen inventur are loaded in two separate transactions, with
 * the user's choice in between. The action is enabled only for users whose read-device permission
 * is present and allowed.
 */
package de.bramezo.verein.ui.inventur;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.verein.inventur.Inventur;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;
import java.util.List;

public class SearchInventurAction extends WorkbenchWindowAction
implements SessionListener
{
	private static final Log LOG = Log.getLogger(SearchInventurAction.class);
	
	public SearchInventurAction()
	{
		super(Localize.getString("SearchInventurAction.title.text"));
	}
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		WorkbenchWindow window = Workbench.getActiveWindow();
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// This query uses depth 0; items are loaded only for the inventur the user picks.
			List<Inventur> inventuren = em.getByConditionAsList(Inventur.class, "deleted=false", 0);
			em.closeTransaction();
			DefaultSelectionModel<Inventur> model = new DefaultSelectionModel<>(
					Localize.getString("inventur.selection.header.text"),
					Inventur.class
			);
			model.setData(inventuren);
			SelectionDialog<Inventur> dlg = new SelectionDialog<>(window, model);
			dlg.setCellRenderer(Inventur.class, new InventurRenderer());
			dlg.setSingleSelection(true);
			dlg.setVisible(true);
			// A negative row means nothing was chosen and the action ends; otherwise the row
			// indexes the inventuren list that was given to the model.
			int row = dlg.getSelectedRow();
			if(row >= 0)
			{
				InventurDialog idlg = new InventurDialog();
				Inventur inv = inventuren.get(row);
				em.startTransaction();
				// Reloads the chosen inventur at full depth so its items are available;
				// setInventur then runs inside the same transaction.
				inv = (Inventur) em.getDeep(inv, Integer.MAX_VALUE);
				// Passing inv.getItems() makes the dialog sort and show that very list.
				idlg.setInventur(inv, inv.getItems());
				em.closeTransaction();
				idlg.pack();
				idlg.setLocationRelativeTo(window);
				idlg.setVisible(true);
			}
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
		}
	}
	
	/**
	 * Lists each inventur by its date as plain text; by Java string concatenation, a missing date
	 * shows as the word null.
	 */
	class InventurRenderer extends AbstractMultiRenderer<Inventur>
	{
		@Override
		public String toString(Inventur object)
		{
			return "" + object.getDatum().getValue();
		}
	}
	
	
	
	@Override
	public void init(WorkbenchWindow window)
	{
		SessionManager.getInstance().addSessionListener(this);
	}
	@Override
	public void sessionInvalidated(SessionEvent evt)
	{
	}

	@Override
	public void sessionStarted(SessionEvent evt)
	{
		// Searching needs only the read permission, while creating an inventur needs write; a
		// missing or denied permission disables the action and sets a tooltip that explains why.
		Permission perm = AuthUtilities.getInstance().getPermission("readGeraetPermission");
		boolean enabled = perm != null && perm.isAccessAllowed();
		setEnabled(enabled);
		if(enabled)
			putValue(SHORT_DESCRIPTION, null);
		else
			putValue(SHORT_DESCRIPTION, Localize.getString("readGeraetPermission.missing.text"));
	}
		
		
}
