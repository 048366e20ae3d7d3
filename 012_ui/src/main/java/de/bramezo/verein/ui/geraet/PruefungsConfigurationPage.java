/*
 * Configuration page that lists the test types not flagged as deleted and lets them be added,
 * removed or edited through a dialog. activate builds the table once and reloads its rows on each
 * call. Edits are only collected in newOrChanged: save writes all of them in one transaction, and
 * cancel resets them instead. Users without adminPermission get the page with every control
 * disabled.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.ModifiableTable;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.objects.VList;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.ui.Localize;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class PruefungsConfigurationPage extends AbstractConfigurationPage implements ActionListener
{
	private static final Log LOG = Log.getLogger(PruefungsConfigurationPage.class);
	
	private ModifiableTable<PruefungsTyp> pruefungstypen;
	/**
	 * Test types awaiting save or reset. One object can appear more than once, for instance when
	 * it is added and then edited, and it is then stored once for each entry.
	 */
	private List<PruefungsTyp> newOrChanged = new ArrayList<>();
	
	private PartitionedPanel contentPanel;
	private PruefungsTypTableModel model;
    private JComponent verticalGlue;
	
	@Override
	public void cancel()
	{
		super.cancel();
		for(PruefungsTyp pt : newOrChanged)
			ValidationUtilities.resetValidateableObjects(pt);
	}

	public void save()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// All collected test types are written in one transaction. On failure it is rolled
			// back and the exception text is shown in a dialog.
			for(PruefungsTyp pt : newOrChanged)
			{
				em.store(pt, Integer.MAX_VALUE);
				ValidationUtilities.applyValidateableObjects(pt);
			}
			em.closeTransaction();
		}
		catch (PersistenceException ex)
		{
			LOG.error("Unable to store PruefungsTypen", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
			JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void activate()
	{
		// Builds the table before setModel below; later activations reuse the components.
		createViews();
        Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
        // A missing or denied adminPermission disables this panel and all its children.
        if(perm == null || !perm.isAccessAllowed())
        	SwingUtils.setEnabledRecursive(this, false);
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// The test types not deleted, sorted by name.
			List<PruefungsTyp> list = em.getByConditionAsList(PruefungsTyp.class, "deleted=false", "name", 0, Integer.MAX_VALUE);
			em.closeTransaction();
			VList<PruefungsTyp> vlist = new VList<>();
			vlist.setValue(list);
			// Each activation wraps a freshly loaded list, so the table shows the stored state.
			model = new PruefungsTypTableModel(vlist);
			pruefungstypen.setModel(model);
		}
		catch (Exception ex)
		{
			LOG.error("Unable to load Dienstgrad", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
		}
	}

	private void createViews()
	{
		// Guard that makes createViews run only once.
		if(contentPanel != null)
			return;
		setLayout(new GridLayout(1, 1));
		contentPanel = new PartitionedPanel(1);
		contentPanel.setIndentSize(5);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		pruefungstypen = new ModifiableTable<>();
		contentPanel.setAnchor(GridBagConstraints.NORTH);
		contentPanel.add(pruefungstypen, 1, 1, 1, 1.0, 0.0);
		
		verticalGlue = contentPanel.addVerticalGlue();

		pruefungstypen.addActionListener(this);
		pruefungstypen.setSingleSelection(true);
		add(contentPanel);
	}

	public String getHelpTitle()
	{
		return Localize.getString("PruefungsConfigurationPage.helptitle.text");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == pruefungstypen)
		{
			if("ADD".equals(e.getActionCommand()))
			{
				PruefungsTyp pt = new PruefungsTyp();
				pt.getName().setValue("Neue Pruefung");
				// The default name is applied to the new object before the dialog opens; if the
				// dialog is cancelled the object is dropped.
				ValidationUtilities.applyValidateableObjects(pt);
				PruefungsTypPanel ppanel = new PruefungsTypPanel(pt);
				int ret = ppanel.showDialog(this);
				if(ret == JOptionPane.OK_OPTION)
				{
					model.add(pt);
					newOrChanged.add(pt);
				}
			}
			else if("REMOVE".equals(e.getActionCommand()))
			{
				// View rows are converted to model indices because the table order can differ from
				// the model. Removed types are only flagged deleted and stored at save, and the
				// deleted=false query then hides them.
				for(int row : pruefungstypen.getSelectedRows())
				{
					PruefungsTyp pt = model.get(pruefungstypen.getTable().convertRowIndexToModel(row));
					pt.setDeleted(true);
					model.remove(pt);
					newOrChanged.add(pt);
				}
			}
			else if("EDIT".equals(e.getActionCommand()))
			{
				edit();
			}
		}
	}

	private void edit()
	{
		int row = pruefungstypen.getSelectedRow();
		row = pruefungstypen.getTable().convertRowIndexToModel(row);
		// No selection leaves row negative, and nothing happens.
		if(row >= 0)
		{
			PruefungsTyp pt = model.get(row);
			PruefungsTypPanel ppanel = new PruefungsTypPanel(pt);
			int ret = ppanel.showDialog(this);
			if(ret == JOptionPane.OK_OPTION)
				newOrChanged.add(pt);
			else
				ValidationUtilities.resetValidateableObjects(pt);
			// The row is redrawn after either outcome of the dialog.
			model.fireTableRowsUpdated(row, row);
		}
	}
}
