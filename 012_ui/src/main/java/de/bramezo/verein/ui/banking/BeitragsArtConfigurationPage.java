/*
 * Configuration page for the list of contribution types (BeitragsArt). activate loads the types
 * not marked deleted into a modifiable list whose ADD, EDIT and REMOVE commands open a
 * BeitragsArtPanel dialog or flag a type deleted, queuing each touched type in
 * modifiedBeitragsArt. save then, per queued type, sets the prenotification flag on the direct
 * debit of every extension returned by findBeitragsErweiterungen, stores those extensions and
 * their members, and stores the type. Values are applied only after the transaction closes, and
 * cancel resets the queued types.
 */
package de.bramezo.verein.ui.banking;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.Utilities;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.ui.Localize;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class BeitragsArtConfigurationPage extends AbstractConfigurationPage
{
	private static final Log LOG = Log.getLogger(BeitragsArtConfigurationPage.class);
	/**
	 * Every type added, edited or removed since the page was built; there is no duplicate check,
	 * so a type edited twice appears twice and is processed twice by save.
	 */
	private List<BeitragsArt> modifiedBeitragsArt = new ArrayList<BeitragsArt>();
	/**
	 * Null until the first activate, which uses that as its built-once flag.
	 */
	private VModifiableList<BeitragsArt> beitragsarten;

	
	/**
	 * Runs everything in one transaction; any exception resets all queued types, rolls back and
	 * shows the error.
	 */
	public void save()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			for(int i = 0; i < modifiedBeitragsArt.size(); i++)
			{
				BeitragsArt ba = modifiedBeitragsArt.get(i);
				List<BeitragsErweiterung> list = findBeitragsErweiterungen(ba);
				// Walking backwards lets remove(x) drop the current entry without shifting the
				// ones still to visit.
				for(int x = list.size() - 1; x >= 0 ; x--)
				{
					// Reloads the extension at full depth so its Lastschrift and member are
					// present before they are changed.
					BeitragsErweiterung berw = em.getDeep(list.get(x), Integer.MAX_VALUE); 
					berw.getLastschrift().getPrenotificationNeeded().setValue(true);
					// The value is set and then applied so it is part of the extension before the
					// store below.
					berw.getLastschrift().getPrenotificationNeeded().apply(true);
					em.store(berw, Integer.MAX_VALUE);
					// The member is also passed to the replication utility's markAndStore.
					Utilities.markAndStore(berw.getMitglied());
					list.remove(x);
				}
				// The type itself is stored after all of its extensions.
				em.store(ba, Integer.MAX_VALUE);
			}
			em.closeTransaction();
			// Applying only after closeTransaction means a failed commit leaves the edits pending,
			// and the catch then resets them.
			for(int i = 0; i < modifiedBeitragsArt.size(); i++)
			{
				ValidationUtilities.applyValidateableObjects(modifiedBeitragsArt.get(i));
			}
		}
		catch (Exception e)
		{
			LOG.error("", e);
			for(int i = 0; i < modifiedBeitragsArt.size(); i++)
			{
				ValidationUtilities.resetValidateableObjects(modifiedBeitragsArt.get(i));
			}
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e1)
			{
				LOG.error("", e1);
			}
			JOptionPane.showMessageDialog(this, e.toString(), "", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Queries the extensions that reference ba, loading their member along at depth 1, with
	 * conditions requiring the member's austrittsdatum and verstorbenAm to be null. It runs in its
	 * own transaction.
	 */
	private List<BeitragsErweiterung> findBeitragsErweiterungen(BeitragsArt ba) throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		
		ComplexCondition complexQuery = new ComplexCondition(em, BeitragsErweiterung.class); //Neue Abfrage aufbauen
		complexQuery.setPaths(new String[] {"mitglied"}); //Mitglied mitladen
		complexQuery.setDepth(1);
		
		ConditionGroup cgroup = new ConditionGroup(); //Bedingungen
		Condition con = new Condition(null, "beitragsart", Operator.EQUALS, ba);
		cgroup.addCondition(con); //Beitragsart
		con = new Condition("mitglied", "austrittsdatum", Operator.IS_NULL, "");
		cgroup.addCondition(con); //nicht ausgetreten
		con = new Condition("mitglied", "verstorbenAm", Operator.IS_NULL, "");
		cgroup.addCondition(con); //nicht verstorben
		complexQuery.setConditions(cgroup);

		List<BeitragsErweiterung> berws = em.getByComplexCondition(complexQuery);
		em.closeTransaction();
		return berws;
	}
	
	@Override
	public void activate()
	{
		// Builds the view and loads the list only once, while beitragsarten is still null.
		if(beitragsarten == null)
		{
			createViews();
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				// An empty condition string loads every type; filterDeleted then removes those
				// marked deleted before the list is wrapped in a VList for the widget.
				List<BeitragsArt> list = em.getByConditionAsList(BeitragsArt.class, "", Integer.MAX_VALUE);
				de.bramezo.util.Utilities.filterDeleted(list);
				VList<BeitragsArt> vlist = new VList<BeitragsArt>();
				vlist.setValue(list);
				beitragsarten.setValidateableObject(vlist);
				beitragsarten.setSingleSelection(true);
				em.closeTransaction();
			}
			catch (Exception e)
			{
				LOG.error("", e);
				// On failure the widget gets an empty VList, so later add and remove calls still
				// have a list to work on.
				beitragsarten.setValidateableObject(new VList<BeitragsArt>());
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException e1)
				{
					LOG.error("", e1);
				}
			}
			// Registered after the load in both outcomes; the command string selects add, remove
			// or edit, and any other command is ignored.
			beitragsarten.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if ("ADD".equals(e.getActionCommand())) {
						addNewBeitragsArt();
					} else if ("REMOVE".equals(e.getActionCommand())) {
						removeBeitragsArt();
					} else if ("EDIT".equals(e.getActionCommand())) {
						editBeitragsArt();
					}
				}
			});
		}
	}
	
	/**
	 * Resets every queued type after the superclass cancel.
	 */
	@Override
	public void cancel()
	{
		super.cancel();
		for(int i = 0; i < modifiedBeitragsArt.size(); i++)
			ValidationUtilities.resetValidateableObjects(modifiedBeitragsArt.get(i));
	}
	
	/**
	 * The panel edits the selected object in place. A result of JOptionPane.OK_OPTION queues it for saving.
	 */
	protected void editBeitragsArt()
	{
		BeitragsArt st = beitragsarten.getSelectedItem();
		// With no selection nothing happens.
		if (st != null)
		{
			BeitragsArtPanel up = new BeitragsArtPanel(st);
			int ret = up.showDialog(this);
			if (ret == JOptionPane.OK_OPTION)
			{
				modifiedBeitragsArt.add(st);
			}
		}
	}
	
	/**
	 * Only flags the selected type deleted, queues it and hides it from the list; the flag is
	 * written when save runs.
	 */
	protected void removeBeitragsArt()
	{
		BeitragsArt st = beitragsarten.getSelectedItem();
		if (st != null)
		{
			st.setDeleted(true);
			modifiedBeitragsArt.add(st);
			beitragsarten.getValidateableObject().remove(st);
		}
	}

	/**
	 * The new type joins the list and the queue only on OK; otherwise the dialog has reset it and
	 * it is dropped.
	 */
	protected void addNewBeitragsArt()
	{
		BeitragsArt st = new BeitragsArt();
		BeitragsArtPanel up = new BeitragsArtPanel(st);
		int ret = up.showDialog(this);
		if (ret == JOptionPane.OK_OPTION)
		{
			modifiedBeitragsArt.add(st);
			beitragsarten.getValidateableObject().add(st);
		}
	}
	

	private void createViews()
	{
		setLayout(new GridLayout(1, 1));
		PartitionedPanel panel = new PartitionedPanel(2);
		add(panel);

		beitragsarten = new VModifiableList<BeitragsArt>();
		beitragsarten.setCellRenderer(new BeitragsArtRenderer());
		panel.add(beitragsarten, 1, 2, 1, 1.0, 1.0);
		
		
		// Checked after the list is added, so the recursive call with false reaches it when
		// editBankingPermission is missing.
		Permission perm = AuthUtilities.getInstance().getPermission("editBankingPermission");
		if(perm == null || !perm.isAccessAllowed())
		{
			SwingUtils.setEnabledRecursive(this, false);
		}
	}
	
	/**
	 * Localized title for this page's help.
	 */
	@Override
	public String getHelpTitle()
	{
		return Localize.getString("BeitragsArtConfigurationPage.helptitle.text");
	}
}
