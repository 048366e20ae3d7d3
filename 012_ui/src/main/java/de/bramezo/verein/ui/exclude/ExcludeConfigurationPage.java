/*
 * Configuration page for editing exclusion lists of members, one list per type. activate builds
 * the views once, loads the stored lists into a combo box and adds empty lists for types that
 * plugins declare but the database lacks. Choosing a list binds its members to the editable list
 * below it. ADD and REMOVE change the selected list in memory and record it in changed; save
 * stores every recorded list in one transaction and then applies the edits, while cancel resets
 * them.
 */
package de.bramezo.verein.ui.exclude;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.util.Localizer;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.exclude.ExcludeList;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.mitglied.MitgliedRenderer;
import de.bramezo.verein.ui.mitglied.SearchMitgliedAction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ExcludeConfigurationPage extends AbstractConfigurationPage implements ActionListener
{
	private final static Log LOG = Log.getLogger(ExcludeConfigurationPage.class);
	
	private VModifiableList<Mitglied> excludelist;
	/**
	 * Lists with edits not yet stored; being a set, it holds a list edited several times only
	 * once.
	 */
	private Set<ExcludeList> changed = new HashSet<ExcludeList>();
	private JComboBox<ExcludeList> excludeListen;
	private PartitionedPanel contentPanel;
	private JComponent verticalGlue;

	@Override
	public void cancel()
	{
		super.cancel();
		for(ExcludeList exl: changed)
		{
			ValidationUtilities.resetValidateableObjects(exl);
		}
	}
	
	/**
	 * Stores all changed lists with depth Integer.MAX_VALUE in one transaction. The edits are
	 * applied to the objects only after the transaction closes, so a failed store rolls back and
	 * leaves them unapplied.
	 */
	public void save()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			for(ExcludeList exl: changed)
			{
				em.store(exl, Integer.MAX_VALUE);
			}
			em.closeTransaction();
			for(ExcludeList exl: changed)
			{
				ValidationUtilities.applyValidateableObjects(exl);
			}
		}
		catch(Exception ex)
		{
			LOG.error("Unable to load ExcludeList", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e)
			{
				LOG.error("", e);
			}
			JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void activate()
	{
		// Guard so that repeated activation neither rebuilds the views nor loads the lists a
		// second time.
		if(contentPanel != null)
		{
			return;
		}
		createViews();
		Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
		// Without adminPermission the page is still filled, but every control is disabled.
		if(perm == null || !perm.isAccessAllowed())
		{
			SwingUtils.setEnabledRecursive(this, false);
		}
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			List<ExcludeList> list = em.getByConditionAsList(ExcludeList.class, "", null, 0, Integer.MAX_VALUE);
			for(ExcludeList lg: list)
			{
				// Adding the first item to the empty combo box selects it and fires an action
				// event, which binds that list's members to the editor.
				excludeListen.addItem(lg);
			}
			em.closeTransaction();
			ExtensionPoint extPoint = ExtensionManager.getExtensionPoint("de.bramezo.verein.excludelist");
			List<Extension> elist = extPoint.getExtensions();
			for(Extension ext: elist)
			{
				List<Element> nlist = ext.getXml().getChildsByName("excludelist");
				Localizer.getInstance("/localization/" + ext.getPlugin().getId());
				for(int i = 0; i < nlist.size(); i++)
				{
					Element node = nlist.get(i);
					String type = node.getAttribute("type");
					boolean exists = false;
					// A declared type counts as present only when a stored list has the same type.
					// For example, a stored 'dienstgrad' and declared types 'dienstgrad' and 'x'
					// add only a new 'x' list.
					for(ExcludeList lg: list)
					{
						if(lg.getType().equals(type))
						{
							exists = true;
							break;
						}
					}
					if(exists == false)
					{
						ExcludeList el = new ExcludeList();
						el.setType(type);
						// New lists go into changed so that save persists them even if nobody
						// edits them.
						changed.add(el);
						excludeListen.addItem(el);
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Load errors are only logged, leaving the page with whatever was added before the
			// failure.
			LOG.error("Unable to load ExcludeList", ex);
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

	private void createViews()
	{
		if(contentPanel != null)
		{
			return;
		}
		// One-cell grid, so the content panel fills the whole page.
		setLayout(new GridLayout(1,1));
		
        contentPanel = new PartitionedPanel(1);
        contentPanel.setIndentSize(5);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
        excludeListen = new JComboBox<ExcludeList>();
		excludeListen.setRenderer(new ExcludeListRenderer());
		excludeListen.addActionListener(this); 
		contentPanel.add(excludeListen, 2, 1, 1, 0.0, 0.0);
        excludelist = new VModifiableList<Mitglied>();
        excludelist.setCellRenderer(new MitgliedRenderer());
        contentPanel.setAnchor(11);
		contentPanel.add(excludelist, 1, 1, 1, 1.0, 1.0);
    	excludelist.addActionListener(this);
    	// The edit button is hidden; actionPerformed handles only ADD and REMOVE.
    	excludelist.setEditButtonVisible(false);
 
		add(contentPanel);
	}

	public String getHelpTitle()
	{
		return Localize.getString("ExcludeConfigurationPage.helptitle.text");
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Both the combo box and the member list report here, and the event source tells which one
		// did.
		if(e.getSource() == excludeListen)
		{
			ExcludeList exl = (ExcludeList) excludeListen.getSelectedItem();
			excludelist.setValidateableObject(exl.getMitglieder());
		}
		if(e.getSource() == excludelist)
		{
			if("ADD".equals(e.getActionCommand()))
			{
				// Each member picked in the search is added to the selected list, which is marked
				// changed even when the search returns no member.
				List<Mitglied> mitglieder = SearchMitgliedAction.searchMitglieder(false, false);
				ExcludeList exl = (ExcludeList) excludeListen.getSelectedItem();
				for(Mitglied m: mitglieder)
				{
					exl.add(m);
				}
				changed.add(exl);
			}
			else if("REMOVE".equals(e.getActionCommand()))
			{
				ExcludeList exl = (ExcludeList) excludeListen.getSelectedItem();
				List<Mitglied> mitglieder = excludelist.getSelectedValuesList();
				for(Mitglied m: mitglieder)
				{
					exl.remove(m);
				}
				changed.add(exl);
			}
		}
	}
}
