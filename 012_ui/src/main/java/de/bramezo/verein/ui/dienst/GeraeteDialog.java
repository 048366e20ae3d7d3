/*
 * Modal dialog for choosing a set of Geraet objects, with the chosen list on the east side and a
 * suggestion list on the west side. Callers use the static showDialog, which copies the input and
 * builds the dialog; the constructor's setVisible then blocks until OK or Abbrechen disposes it.
 * Suggestions come from setGeraeteAuswahl, which finds the devices used by Dienst records for the
 * given Zielgruppe within the period picked in the combo box and leaves out any already chosen.
 * The arrow buttons, double clicks and right clicks move items between the two models, and the
 * search button appends extra matches to the chosen list.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.log.Log;
import de.bramezo.opa.AttributeByPath;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.util.GUID;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.ui.geraet.GeraetRenderer;
import de.bramezo.verein.ui.geraet.SearchGeraetAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class GeraeteDialog extends JDialog implements ActionListener
{
	@SuppressWarnings("hiding")
	private static final Log LOG = Log.getLogger(GeraeteDialog.class);
	private JList<Geraet> geraeteList;
	private JList<Geraet> geraeteAuswahlList;
	private DefaultListModel<Geraet> geraeteModel;
	private DefaultListModel<Geraet> geraeteAuswahlModel;
	private JButton add;
	private JButton remove;
	private JButton ok;
	private JButton cancel;
	private JButton advanced;
	private JComboBox<String> monate;
	/**
	 * Set only by the OK button; closing the window or pressing Abbrechen leaves it false.
	 */
	private boolean returnValue = false;
	/**
	 * When null, setGeraeteAuswahl returns at once and no suggestions are loaded.
	 */
	private Zielgruppe zielgruppe;
	
	private GeraeteDialog(List<Geraet> geraete, Zielgruppe status)
	{
		super(Workbench.getActiveWindow(), "Teilnehmer selektieren", true);
		// The views must exist before the models and listeners below are used.
		createViews();
		zielgruppe = status;
		// Filled before the first suggestion query, so devices already chosen are left out of it.
		setGeraete(geraete);
		DoubleClickListener dcl = new DoubleClickListener();
		geraeteAuswahlList.addMouseListener(dcl);
		geraeteList.addMouseListener(dcl);
		monate.addActionListener(this);
		// Changing from the default index 0 fires an action event, which loads the first
		// suggestions for (1 + 1) * 2 = 4 months.
		monate.setSelectedIndex(1);
		pack();
		setLocationRelativeTo(Workbench.getActiveWindow());
		setResizable(false);
		// The dialog is modal, so this call blocks until dispose; the constructor returns only
		// after the user has finished.
		setVisible(true);
	}
	
	public void setGeraete(List<Geraet> geraete)
	{
		geraeteModel.removeAllElements();
		if (geraete == null)
		{
			return;
		}
		// Sorts the given list in place, which is why showDialog passes a copy rather than the
		// caller's list.
		Collections.sort(geraete);
		for (int i = 0; i < geraete.size(); i++)
		{
			geraeteModel.addElement(geraete.get(i));
		}
	}
	
	public void setGeraeteAuswahl()
	{
		if (zielgruppe == null)
		{
			return;
		}
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// Maps the combo index to months: index 0 gives 2 and index 5 gives 12; for example,
			// index 2 gives (2 + 1) * 2 = 6.
			int months = (monate.getSelectedIndex() + 1) * 2;
			geraeteAuswahlModel.removeAllElements();
	
			List<Dienst> dienste = null;
			// The first query natively selects the distinct device ids linked to matching Dienst
			// rows and reads them from a ResultSet instead of loading whole entities.
			ComplexCondition query = new ComplexCondition(em, Dienst.class);
			query.setPaths(new String[] {"geraete"});
			query.setDistinct(true);
			ConditionGroup cgroup = new ConditionGroup();
			Condition con = new Condition(null, "zielgruppe", Operator.EQUALS, zielgruppe);
			cgroup.addCondition(con);
			Calendar cal = new GregorianCalendar();
			// Counts back from the current time, so the period is the last N months up to now.
			cal.add(Calendar.MONTH, -1 * months);
			Date refDate = cal.getTime();
			// Dienst rows are filtered by the Zielgruppe and by a datum on or after the reference
			// date.
			con = new Condition(null, "datum", Operator.GREATER_EQUAL, refDate);
			cgroup.addCondition(con);
			query.setConditions(cgroup);
			List<AttributeByPath> selectedAttributes = new ArrayList<AttributeByPath>();
			AttributeByPath attr = new AttributeByPath("geraete", "id");
			selectedAttributes.add(attr);
			query.setNative(selectedAttributes);
			ResultSet result = em.getByComplexConditionAsResultSet(query);
			List<GUID> ids = new ArrayList<GUID>();
			while (result.next())
			{
				ids.add(GUID.fromString(result.getString("id")));
			}
			// With no ids the second query is skipped, and the suggestion list stays empty after
			// the clear above.
			if (ids.size() > 0)
			{
				// The second query loads the full Geraet entities for the collected ids.
				query = new ComplexCondition(em, Geraet.class);
				cgroup = new ConditionGroup();
				con = new Condition(null, "id", Operator.IN, ids);
				cgroup.addCondition(con);
				query.setConditions(cgroup);
				List<Geraet> geraete = em.getByComplexCondition(query);
				if (geraete == null)
				{
					return;
				}
				for (int i = 0; i < geraete.size(); i++)
				{
					Geraet o = geraete.get(i);
					// Devices already in the chosen list are not offered again.
					if (!geraeteModel.contains(o))
					{
						geraeteAuswahlModel.addElement(o);
					}
				}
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
		}
	}
	
	public static List<Geraet> showDialog(List<Geraet> geraete, Zielgruppe status)
	{
		// The input is always copied because setGeraete sorts it; the OK result is built from the
		// model anyway.
		if (geraete == null)
		{
			geraete = new ArrayList<Geraet>();
		}
		else
		{
			geraete = new ArrayList<Geraet>(geraete);
		}
		GeraeteDialog dlg = new GeraeteDialog(geraete, status);
		List<Geraet> v = null;
		// A null result means the dialog was cancelled or closed; an empty list means OK with
		// nothing chosen.
		if (dlg.returnValue)
		{
			v = new ArrayList<Geraet>();
			for (int i = 0; i < dlg.geraeteModel.getSize(); i++)
			{
				v.add(dlg.geraeteModel.getElementAt(i));
			}
		}
		return v;
	}
	
	private void createViews()
	{
		JPanel contents = new JPanel();
		setContentPane(contents);
		contents.setLayout(new BorderLayout());
		contents.setBorder(new EmptyBorder(20, 20, 20, 20));
		JLabel label = new JLabel("Bitte wählen Sie die verwendeten Geräte aus:");
		label.setBorder(BorderFactory.createEmptyBorder(2, 2, 15, 2));
		contents.add("North", label);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		geraeteModel = new DefaultListModel<Geraet>();
		geraeteList = new JList<Geraet>(geraeteModel);
		geraeteList.setCellRenderer(new GeraetRenderer());
		JScrollPane spane = new JScrollPane(geraeteList);
		spane.setPreferredSize(new Dimension(250, 400));
		panel.add("South", spane);
		label = new JLabel("Geräte");
		panel.add("North", label);
		contents.add("East", panel);
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		monate = new JComboBox<String>();
		monate.addItem("2 Monate");
		monate.addItem("4 Monate");
		monate.addItem("6 Monate");
		monate.addItem("8 Monate");
		monate.addItem("10 Monate");
		monate.addItem("12 Monate");
		panel.add("Center", monate);
		geraeteAuswahlModel = new DefaultListModel<Geraet>();
		geraeteAuswahlList = new JList<Geraet>(geraeteAuswahlModel);
		geraeteAuswahlList.setCellRenderer(new GeraetRenderer());
		spane = new JScrollPane(geraeteAuswahlList);
		spane.setPreferredSize(new Dimension(250, 400));
		geraeteAuswahlList.setVisibleRowCount(15);
		label = new JLabel("Geräte der letzten");
		panel.add("North", label);
		panel.add("South", spane);
		contents.add("West", panel);
		
		JPanel buttons = new JPanel();
		buttons.setLayout(new GridLayout(0, 1, 0, 5));
		buttons.add(new JLabel(" "));
		buttons.add(new JLabel(" "));
		Icon icon = new ImageIcon(getClass().getResource("/icons/2rightarrow.png"));
		add = createButton(icon);
		add.setToolTipText("Hinzufügen der ausgewählten Geräte");
		buttons.add(add);
		icon = new ImageIcon(getClass().getResource("/icons/2leftarrow.png"));
		remove = createButton(icon);
		remove.setToolTipText("Entfernen der ausgewählten Geräte");
		buttons.add(remove);
		icon = new ImageIcon(getClass().getResource("/icons/find.png"));
		advanced = createButton(icon); 
		advanced.setToolTipText("Suche nach nicht aufgeführten Geräten");
		buttons.add(advanced);
		buttons.add(new JLabel(" "));
		buttons.add(new JLabel(" "));
		buttons.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		contents.add("Center", buttons);
		
		buttons = new JPanel();
		buttons.setLayout(new GridLayout(1, 4));
		buttons.add(new JLabel());
		ok = createButton("OK");
		buttons.add(ok);
		cancel = createButton("Abbrechen");
		buttons.add(cancel);
		buttons.add(new JLabel());
		buttons.setBorder(BorderFactory.createEmptyBorder(10, 2, 2, 2));
		contents.add("South", buttons);
	}
	
	private JButton createButton(String title)
	{
		JButton bt = new JButton(title);
		bt.addActionListener(this);
		return bt;
	}
	
	/**
	 * Every button, whether text or icon, routes to this dialog's actionPerformed, which tells
	 * them apart by source.
	 */
	private JButton createButton(Icon icon)
	{
		JButton bt = new JButton(icon);
		bt.addActionListener(this);
		return bt;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Identity checks against the fields; the combo box is the only source that is not a
		// button.
		Object o = e.getSource();
		if (o == cancel)
		{
			dispose();
		}
		else if (o == ok)
		{
			returnValue = true;
			dispose();
		}
		else if (o == add)
		{
			addGeraete();
		}
		else if (o == remove)
		{
			removeGeraete();
		}
		else if (o == advanced)
		{
			// Search results go straight into the chosen list, skipping any device already there;
			// a null result adds nothing.
			List<Geraet> geraete = SearchGeraetAction.searchGeraete();
			for (int i = 0; geraete != null && i < geraete.size(); i++)
			{
				if (!geraeteModel.contains(geraete.get(i)))
				{
					geraeteModel.addElement(geraete.get(i));
				}
			}
		}
		else if (o == monate)
		{
			setGeraeteAuswahl();
		}
	}

	private void removeGeraete()
	{
		// Moves every selected chosen device back to the suggestions, even one outside the current
		// time period.
		List<Geraet> objects = geraeteList.getSelectedValuesList();
		for (int i = 0; i < objects.size(); i++)
		{
			geraeteModel.removeElement(objects.get(i));
			geraeteAuswahlModel.addElement(objects.get(i));
		}
	}

	private void addGeraete()
	{
		// Moves every selected suggestion into the chosen list.
		List<Geraet> objects = geraeteAuswahlList.getSelectedValuesList();
		for (int i = 0; i < objects.size(); i++)
		{
			geraeteAuswahlModel.removeElement(objects.get(i));
			geraeteModel.addElement(objects.get(i));
		}
	}
	
	class DoubleClickListener extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// A right click first adds the row under the pointer to the selection and then moves
			// the whole selection; a double click moves the selection as it is.
			if (e.getClickCount() > 1 || SwingUtilities.isRightMouseButton(e))
			{
				// A click in the suggestion list adds; the only other registered source, the
				// chosen list, removes.
				if (e.getSource() == geraeteAuswahlList)
				{
					if (SwingUtilities.isRightMouseButton(e))
					{
						int index = geraeteAuswahlList.locationToIndex(e.getPoint());
						geraeteAuswahlList.addSelectionInterval(index, index);
					}
					addGeraete();
				}
				else
				{
					if (SwingUtilities.isRightMouseButton(e))
					{
						int index = geraeteList.locationToIndex(e.getPoint());
						geraeteList.addSelectionInterval(index, index);
					}
					removeGeraete();
				}
			}
		}
	}
}
