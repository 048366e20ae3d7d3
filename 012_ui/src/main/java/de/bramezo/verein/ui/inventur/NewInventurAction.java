/*
 * Starts a new inventory count. It loads every device not marked deleted and builds an unsaved
 * inventur with one item per device, each with unknown status. It dates the count today at
 * midnight and opens the InventurDialog for it. Nothing is stored here; saving happens only when
 * the user confirms in the dialog. The action listens for session starts and enables itself only
 * for users allowed to write devices.
 */
package de.bramezo.verein.ui.inventur;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.inventur.Inventur;
import de.bramezo.verein.inventur.InventurItem;
import de.bramezo.verein.inventur.InventurItemStatus;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class NewInventurAction extends WorkbenchWindowAction
implements SessionListener
{
	private static final Log LOG = Log.getLogger(NewInventurAction.class);
	
	
	public NewInventurAction()
	{
		super(Localize.getString("NewInventurAction.title.text"));
	}
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		WorkbenchWindow window = Workbench.getActiveWindow();
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// The transaction wraps only this query; the rest works on objects in memory.
			List<Geraet> geraete = em.getByConditionAsList(Geraet.class, "deleted=false", 0);
			em.closeTransaction();
			List<InventurItem> items = new ArrayList<>();
			Inventur inventur;
			inventur = new Inventur();
			for(int i = 0; i < geraete.size(); i++)
			{
				Geraet geraet = geraete.get(i);
				InventurItem item = new InventurItem(inventur, geraet);
				// Every item starts as UNBEKANNT, the first status the dialog offers.
				item.getStatus().setValue(InventurItemStatus.UNBEKANNT);
				items.add(item);
			}
			GregorianCalendar gcal = new GregorianCalendar();
			
			// Clearing the time fields keeps only today's date in the default time zone; for
			// example, 14:35 becomes 00:00 of the same day.
			gcal.set(Calendar.HOUR_OF_DAY, 0); 
            gcal.set(Calendar.MINUTE, 0);  
            gcal.set(Calendar.SECOND, 0);  
            gcal.set(Calendar.MILLISECOND, 0);  
			inventur.getDatum().setValue(gcal.getTime());
			
			InventurDialog dlg = new InventurDialog();
			// The explicit list is passed because the items were built here and belong to no
			// loaded inventur.
			dlg.setInventur(inventur, items);
			dlg.pack();
			dlg.setLocationRelativeTo(window);
			// Blocks until the modal dialog closes.
			dlg.setVisible(true);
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
	
	@Override
	public void init(WorkbenchWindow window)
	{
		// Registers for session events so that the enabled state follows the logged-in user.
		SessionManager.getInstance().addSessionListener(this);
	}
	@Override
	public void sessionInvalidated(SessionEvent evt)
	{
	}

	@Override
	public void sessionStarted(SessionEvent evt)
	{
		Permission perm = AuthUtilities.getInstance().getPermission("writeGeraetPermission");
		// A missing permission counts as denied; in that case the tooltip names the missing
		// permission, and it is cleared when access is allowed.
		boolean enabled = perm != null && perm.isAccessAllowed();
		setEnabled(enabled);
		if(enabled)
			putValue(SHORT_DESCRIPTION, null);
		else
			putValue(SHORT_DESCRIPTION, Localize.getString("writeGeraetPermission.missing.text"));
	}
}
