/*
 * Builds the main page of the Dienst editor: a four-column form with combo boxes for Zielgruppe
 * and Dienstart, date and time fields, lists of Teilnehmer and Geraete, and text fields, each
 * bound in setData to the matching validateable value of the Dienst. The combo box choices are
 * loaded once at construction from the default entity manager, without deleted entries and sorted.
 * Two inner listeners react to the lists' add, remove and file-import commands by changing the
 * Dienst's lists directly, and a double click opens the selected entry in its own editor. The file
 * imports read one identifier per line and add each matching record not yet present.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.icons.FileIcon;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.validation.ui.VNamedObjectRenderer;
import de.bramezo.validation.ui.VTextArea;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.validation.ui.VTimeField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.geraet.GeraetEditor;
import de.bramezo.verein.ui.geraet.GeraetRenderer;
import de.bramezo.verein.ui.mitglied.MitgliedEditor;
import de.bramezo.verein.ui.mitglied.MitgliedRenderer;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class DienstPage extends AbstractEditorPage<Dienst>
{
	private static final Log LOG = Log.getLogger(DienstPage.class);

	/**
	 * Action commands of the extra import buttons; the listeners compare incoming commands against
	 * these same strings.
	 */
	private static final String READ_TEILNEHMER = "readTeilnehmer";
	private static final String READ_GERAETE = "readGeraete";

	private VComboBox<Zielgruppe> zielgruppe;
	private VComboBox<Dienstart> dienstart;
	private VDateField datum;
	private VTimeField beginn;
	private VTimeField alarm;
	private VTimeField ende;
	private VModifiableList<Mitglied> teilnehmer;
	private VModifiableList<Geraet> geraete;
	private VTextField sonstigeGeraete;
	private VTextArea ablauf;
	private VTextField leitung;

	public DienstPage()
	{
		createViews();
	}

	@Override
	public void setData(Dienst data)
	{
		super.setData(data);
		// Needs the fields that createViews assigns, which the constructor guarantees; Zielgruppe
		// and Dienstart are cast to ValidateableObject for the combo box binding.
		zielgruppe.setValidateableObject((ValidateableObject) data.getZielgruppe());
		dienstart.setValidateableObject((ValidateableObject) data.getDienstart());
		datum.setValidateableObject(data.getDatum());
		beginn.setValidateableObject(data.getBeginn());
		alarm.setValidateableObject(data.getAlarm());
		ende.setValidateableObject(data.getEnde());
		teilnehmer.setValidateableObject(data.getTeilnehmer());
		geraete.setValidateableObject(data.getGeraete());
		sonstigeGeraete.setValidateableObject(data.getSonstigesGeraet());
		ablauf.setValidateableObject(data.getAblauf());
		leitung.setValidateableObject(data.getLeitung());
	}

	private void createViews()
	{
		setLayout(new GridLayout(1, 1));
		PartitionedPanel ppanel = new PartitionedPanel(4);
		add(ppanel);
		ValidationComponentCreator cc = new ValidationComponentCreator(this);
		
		ppanel.addSeparator(Localize.getString("allgemein.text"));
		JLabel label = new JLabel(Localize.getString("zielgruppe.text"));
		ppanel.add(label);
		zielgruppe = cc.createVComboBox();
		zielgruppe.setRenderer(new VNamedObjectRenderer());
		ppanel.add(zielgruppe, 2, 1, 1);
		label = new JLabel(Localize.getString("dienstart.text"));
		ppanel.add(label);
		dienstart = cc.createVComboBox();
		dienstart.setRenderer(new VNamedObjectRenderer());
		ppanel.add(dienstart, 2, 1, 1);
		label = new JLabel(Localize.getString("leitung.text"));
		ppanel.add(label);
		leitung = cc.createVTextField(15);
		ppanel.add(leitung, 2, 3, 1);
		
		ppanel.addSeparator(Localize.getString("zeitlicherAblauf.text"));
		label = new JLabel(Localize.getString("datum.text"));
		ppanel.add(label);
		datum = cc.createVDateField();
		ppanel.add(datum);
		label = new JLabel(Localize.getString("alarm.text"));
		ppanel.add(label);
		alarm = cc.createVTimeField();
		ppanel.add(alarm);
		label = new JLabel(Localize.getString("beginn.text"));
		ppanel.add(label);
		beginn = cc.createVTimeField();
		ppanel.add(beginn);
		label = new JLabel(Localize.getString("ende.text"));
		ppanel.add(label);
		ende = cc.createVTimeField();
		ppanel.add(ende);
		
		ppanel.addSeparator(Localize.getString("dienst.teilnehmer.separator.text"));
		label = new JLabel(Localize.getString("teilnehmer.text"));
		ppanel.add(label);
		teilnehmer = cc.createVModifiableList();
		// Entries are never edited in place; they are only added through the dialog or file import
		// and removed by selection.
		teilnehmer.setEditButtonVisible(false);
		teilnehmer.setSorted(true);
		teilnehmer.addActionListener(new TeilnehmerListener());
		teilnehmer.setCellRenderer(new MitgliedRenderer());
		teilnehmer.addButton(READ_TEILNEHMER, Localize.getString("readTeilnehmer.tooltip"), new FileIcon());
		// A double click opens the selected Mitglied in the active workbench window, but not when
		// nothing is selected or the Mitglied is deleted.
		teilnehmer.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				super.mouseClicked(e);
				if(e.getClickCount() > 1)
				{
					Mitglied mitglied = teilnehmer.getSelectedItem();
					if(mitglied != null && !mitglied.isDeleted())
					{
						WorkbenchWindow window = Workbench.getActiveWindow();
						window.addEditor(MitgliedEditor.ID, mitglied);
					}
				}
			}
		});
		ppanel.add(teilnehmer, 1, 1, 1, 1.0, 1.0);
		label = new JLabel(Localize.getString("geraete.text"));
		ppanel.add(label);
		geraete = cc.createVModifiableList();
		geraete.setEditButtonVisible(false);
		geraete.addActionListener(new GeraeteListener());
		geraete.setCellRenderer(new GeraetRenderer());
		geraete.addButton(READ_GERAETE, Localize.getString("readGeraete.tooltip"), new FileIcon());
		// Unlike Teilnehmer, a double-clicked Geraet opens without a deleted check, and this list
		// is not set to sorted.
		geraete.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				super.mouseClicked(e);
				if(e.getClickCount() > 1)
				{
					Geraet geraet = geraete.getSelectedItem();
					if(geraet != null)
					{
						WorkbenchWindow window = Workbench.getActiveWindow();
						window.addEditor(GeraetEditor.ID, geraet);
					}
				}
			}
		});
		ppanel.add(geraete, 1, 1, 1, 1.0, 1.0);
		label = new JLabel(Localize.getString("sonstigeGeraete.text"));
		ppanel.add(label);
		sonstigeGeraete = cc.createVTextField(15);
		ppanel.add(sonstigeGeraete, 2, 3, 1);
		
		ppanel.breakRow();
		ppanel.addSeparator(Localize.getString("ablauf.text"));
		ablauf = cc.createVTextArea(4, 15);
		JScrollPane spane = new JScrollPane(ablauf);
		ppanel.add(spane, 2, 4, 1);
		// Both choice lists are read in one transaction; deleted entries are filtered out before
		// sorting by the classes' natural order. If a query fails, the transaction is rolled back
		// and the boxes stay empty, or only Zielgruppe is filled when the Dienstart query fails.
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			List<Zielgruppe> zgs = em.getByConditionAsList(Zielgruppe.class, null);
			Utilities.filterDeleted(zgs);
			Collections.sort(zgs);
			ValidationComponentCreator.fillComboBox(zielgruppe, zgs);
			
			List<Dienstart> das = em.getByConditionAsList(Dienstart.class, null);
			Utilities.filterDeleted(das);
			Collections.sort(das);
			ValidationComponentCreator.fillComboBox(dienstart, das);
			em.closeTransaction();
		}
		catch (PersistenceException ex)
		{
			LOG.error("", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e1)
			{
				LOG.error("", e1);
			}
		}
	}

	public String getTitle()
	{
		return Localize.getString("DienstPage.title.text");
	}

	/**
	 * Serves the Teilnehmer list's built-in ADD and REMOVE commands and its file-import button.
	 */
	class TeilnehmerListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if("ADD".equals(e.getActionCommand()))
			{
				// The dialog gets the current Teilnehmer and the chosen Zielgruppe; a null result
				// means nothing was chosen, and members already in the list are skipped so this
				// path adds no duplicates.
				List<Mitglied> list = TeilnehmerDialog.showDialog(getData().getTeilnehmer().getValue(), 
						getData().getZielgruppe().getValue());
				if(list != null)
				{
					for(Mitglied m : list)
					{
						if(!getData().getTeilnehmer().contains(m))
						{
							getData().getTeilnehmer().add(m);
						}
					}
				}
			}
			else if("REMOVE".equals(e.getActionCommand()))
			{
				int[] indices = teilnehmer.getSelectedIndices();
				if(indices != null)
				{
					// Removal runs from the last selected index to the first: with indices 1 and
					// 3, entry 3 goes first so index 1 still names the same entry, whereas the
					// other order would shift the old entry 4 into position 3 and remove it.
					for(int i=indices.length - 1; i >= 0; i--)
					{
						getData().getTeilnehmer().remove(indices[i]);
					}
				}
			}
			else if(READ_TEILNEHMER.equals(e.getActionCommand()))
			{
				readTeilnehmerFromFile();
			}
		}
	}

	/**
	 * Mirrors TeilnehmerListener for the Geraete list, with the same duplicate skip and
	 * reverse-order removal.
	 */
	class GeraeteListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if("ADD".equals(e.getActionCommand()))
			{
				// Passes the current Geraete and the Dienst's Zielgruppe to the dialog; a null
				// result adds nothing.
				List<Geraet> list = GeraeteDialog.showDialog(getData().getGeraete().getValue(), 
						getData().getZielgruppe().getValue());
				if(list != null)
				{
					for(Geraet m : list)
					{
						if(!getData().getGeraete().contains(m))
						{
							getData().getGeraete().add(m);
						}
					}
				}
			}
			else if("REMOVE".equals(e.getActionCommand()))
			{
				int[] indices = geraete.getSelectedIndices();
				if(indices != null)
				{
					for(int i=indices.length - 1; i >= 0; i--)
					{
						getData().getGeraete().remove(indices[i]);
					}
				}
			}
			else if(READ_GERAETE.equals(e.getActionCommand()))
			{
				readGeraeteFromFile();
			}
		}
	}
	public void readTeilnehmerFromFile()
	{
		JFileChooser fc = new JFileChooser();
		int ret = fc.showOpenDialog(this);
		if(ret == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				List<String> ids = new ArrayList<String>();
				for(String line : Files.readAllLines(file.toPath(), Charset.forName("UTF-8")))
				{
					ids.add(line.trim());
				}
				em.startTransaction();
				ComplexCondition ccon = new ComplexCondition(em, Mitglied.class);
				ccon.setDepth(0);
				ConditionGroup cgroup = new ConditionGroup(ConditionGroup.Operator.OR);
				ccon.setConditions(cgroup);
				Condition con = new Condition(null, "id", Operator.IN, ids);
				cgroup.addCondition(con);
				con = new Condition(null, "mitgliedsnummer", Operator.IN, ids);
				cgroup.addCondition(con);
				List<Mitglied> mitglieder = em.getByComplexCondition(ccon);
				em.closeTransaction();
				// Members already in the Teilnehmer list are skipped, so importing the same file
				// twice adds nothing new.
				for(int i=0; i<mitglieder.size(); i++)
				{
					if(!getData().getTeilnehmer().contains(mitglieder.get(i)))
					{
						getData().getTeilnehmer().add(mitglieder.get(i));
					}
				}
			}
			catch (Exception e)
			{
				LOG.error("", e);
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException e1)
				{
					LOG.error("", e1);
				}
			}
		}
	}
	
	/**
	 * Same import as for Teilnehmer, but each line is matched against the Geraet id or
	 * inventarnummer.
	 */
	public void readGeraeteFromFile()
	{
		JFileChooser fc = new JFileChooser();
		int ret = fc.showOpenDialog(this);
		if(ret == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				List<String> ids = new ArrayList<String>();
				for(String line : Files.readAllLines(file.toPath(), Charset.forName("UTF-8")))
				{
					ids.add(line.trim());
				}
				em.startTransaction();
				ComplexCondition ccon = new ComplexCondition(em, Geraet.class);
				ccon.setDepth(0);
				ConditionGroup cgroup = new ConditionGroup(ConditionGroup.Operator.OR);
				ccon.setConditions(cgroup);
				Condition con = new Condition(null, "id", Operator.IN, ids);
				cgroup.addCondition(con);
				con = new Condition(null, "inventarnummer", Operator.IN, ids);
				cgroup.addCondition(con);
				List<Geraet> geraete = em.getByComplexCondition(ccon);
				em.closeTransaction();
				// Geraete already in the list are skipped, so repeated imports add no duplicates.
				for(int i=0; i<geraete.size(); i++)
				{
					if(!getData().getGeraete().contains(geraete.get(i)))
					{
						getData().getGeraete().add(geraete.get(i));
					}
				}
			}
			catch (Exception e)
			{
				LOG.error("", e);
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException e1)
				{
					LOG.error("", e1);
				}
			}
		}
	}

}
