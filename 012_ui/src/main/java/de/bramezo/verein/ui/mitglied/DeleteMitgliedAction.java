/*
 * Lets the user delete the member open in the active member editor. The action is shown only when
 * that member has a death date or a leaving date. View events control visibility: viewActivated
 * checks the permission and the member, and viewClosed hides the action again. When triggered,
 * actionPerformed counts the member's function history entries that are not marked deleted, passes
 * whether any exist to the member's delete, stores the member in one transaction and closes the
 * editor. An object lock is held on the member around these steps.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.ViewEvent;
import de.bramezo.trizia.ui.ViewListener;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchView;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.util.rcp.ObjectLock;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.funktionen.FunctionHistoryEntry;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

/**
 * Action that deletes the member shown in the active editor.
 */
public class DeleteMitgliedAction extends WorkbenchWindowAction implements SessionListener, ViewListener
{
   private final static Log LOG = Log.getLogger(DeleteMitgliedAction.class);

   public DeleteMitgliedAction()
   {
      super(Localize.getString("DeleteMitgliedAction.title.text"));
      putValue(Action.SHORT_DESCRIPTION, Localize.getString("DeleteMitgliedAction.tooltip"));
      // Stays hidden until viewActivated finds a member editor with a suitable member.
      setVisible(false);
   }

   public void actionPerformed(ActionEvent evt)
   {
      WorkbenchWindow window = Workbench.getActiveWindow();
      // The cast relies on viewActivated making the action visible only while a MitgliedEditor is
      // the view.
      MitgliedEditor view = (MitgliedEditor) window.getActiveView();
      Mitglied m = (Mitglied) view.getData();
      EntityManager em = EntityManager.getDefaultEntityManager();
      try
      {
         em.startTransaction();
         ConditionGroup cgroup = new ConditionGroup();
         Condition con = new Condition(null, "mitglied", Operator.EQUALS, m);
         cgroup.addCondition(con);
         con = new Condition(null, "deleted", Operator.EQUALS, false);
         cgroup.addCondition(con);
         ComplexCondition ccon = new ComplexCondition(em, FunctionHistoryEntry.class);
         ccon.setConditions(cgroup);
         // Only entries of this member that are not marked deleted are returned; whether there are
         // any decides the flag passed to delete below.
         List<Object> items = em.getByComplexCondition(ccon);
         // The lock is keyed by the member's cache key, and the same key releases it once the
         // editor has been closed.
         ObjectLock.getInstance().lock(em.getCacheKey(m));
         m.delete(items.size() > 0);
         em.store(m, 0);
         em.closeTransaction();
         window.closeView(view);
         ObjectLock.getInstance().unlock(em.getCacheKey(m), false);
      }
      catch(PersistenceException e)
      {
         LOG.error("", e);
         try
         {
            em.rollbackTransaction();
         }
         catch(PersistenceException e1)
         {
            LOG.error("", e1);
         }
      }
   }

   public void init(WorkbenchWindow window)
   {
      SessionManager.getInstance().addSessionListener(this);
      window.addViewListener(this);
   }

   public void sessionStarted(SessionEvent evt)
   {
   }

   public void sessionInvalidated(SessionEvent evt)
   {
   }

   /**
    * Without the permission the visibility is left as it was, and only the tooltip changes to the
    * missing-permission text.
    */
   public void viewActivated(ViewEvent evt)
   {
      Permission perm = AuthUtilities.getInstance().getPermission("readMitgliedPermission");
      boolean enabled = perm != null && perm.isAccessAllowed();
      if(enabled)
      {
         WorkbenchView view = evt.getView();
         boolean activate = false;
         if(view instanceof MitgliedEditor)
         {
            Mitglied m = (Mitglied) ((MitgliedEditor) view).getData();
            // Only members who have died or left get the action; any other view or member hides
            // it.
            if(m.getVerstorbenAm().isNotNull() || m.getAustrittsdatum().isNotNull())
            {
               activate = true;
            }
         }
         setVisible(activate);
      }
      else
      {
         putValue(Action.SHORT_DESCRIPTION, Localize.getString("readMitgliedPermission.missing.text"));
      }
   }

   @Override
   public void viewClosed(ViewEvent evt)
   {
      setVisible(false);
   }

   public void editorSaved(ViewEvent evt)
   {
   }
}
