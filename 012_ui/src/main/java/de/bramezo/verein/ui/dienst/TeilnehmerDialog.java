/*
 * Shows a modal dialog for choosing the participants (Mitglied) of a Dienst and returns the chosen
 * list. The right list holds the current participants; the left list suggests members who took
 * part in Dienste of the same target group within a selectable recent span, minus those already
 * chosen. Buttons, double-clicks and right-clicks move members between the two lists, and a search
 * button adds any member found through the member search. showDialog builds the dialog, whose
 * constructor blocks in setVisible until OK or Abbrechen disposes it, then reads the right list
 * only if OK was pressed.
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
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.ui.mitglied.MitgliedRenderer;
import de.bramezo.verein.ui.mitglied.SearchMitgliedAction;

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

public class TeilnehmerDialog extends JDialog implements ActionListener
{
	private static final Log LOG = Log.getLogger(TeilnehmerDialog.class);
	private JList<Mitglied> teilnehmerList;
	private JList<Mitglied> mitgliederList;
	private DefaultListModel<Mitglied> teilnehmerModel;
	private DefaultListModel<Mitglied> mitgliederModel;
	private JButton add;
	private JButton remove;
	private JButton ok;
	private JButton cancel;
	private JButton advanced;
	private JComboBox<String> monate;
	/**
	 * Set only by the OK button; showDialog returns null while it stays false.
	 */
	private boolean returnValue = false;
	/**
	 * Without a target group setMitglieder returns at once, so the suggestion list stays empty.
	 */
	private Zielgruppe zielgruppe;
	private TeilnehmerDialog(List<Mitglied> teilnehmer, Zielgruppe status)
	{
		super(Workbench.getActiveWindow(), "Teilnehmer selektieren", true);
		// The order matters: createViews builds the models that setTeilnehmer fills, and
		// zielgruppe and the participants must be in place before setSelectedIndex(1), because
		// that selection change fires actionPerformed, which loads suggestions and excludes
		// current participants.
		createViews();
		zielgruppe = status;
		setTeilnehmer(teilnehmer);
		DoubleClickListener dcl = new DoubleClickListener();
		mitgliederList.addMouseListener(dcl);
		teilnehmerList.addMouseListener(dcl);
		monate.addActionListener(this);
		monate.setSelectedIndex(1);
		pack();
		setLocationRelativeTo(Workbench.getActiveWindow());
		setResizable(false);
		// The dialog is modal, so this call blocks until dispose and the constructor only returns
		// once the user has closed it.
		setVisible(true);
	}
	public void setTeilnehmer(List<Mitglied> teilnehmer)
	{
		teilnehmerModel.removeAllElements();
		if(teilnehmer == null) return;
		// Sorting happens in place on the list handed in, which is why showDialog passes a copy.
		Collections.sort(teilnehmer);
		for(int i = 0; i<teilnehmer.size(); i++)
		{
			teilnehmerModel.addElement(teilnehmer.get(i));
		}
	}
	public void setMitglieder()
	{
		if(zielgruppe == null) return;
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// Index 0 to 5 maps to 2 to 12 months; the default index 1 gives 4, so refDate is four
			// months before now.
			int months = (monate.getSelectedIndex()+1) * 2;
			mitgliederModel.removeAllElements();
			List<Dienst> dienste = null;
			ComplexCondition query = new ComplexCondition(em, Dienst.class);
			// The lookup runs in two steps: a distinct native query returns the ids of
			// participants of matching Dienste, read from the id column, and a second query loads
			// those members with an IN condition.
			query.setPaths(new String[]{ "teilnehmer"});
			query.setDistinct(true);
			ConditionGroup cgroup = new ConditionGroup();
			Condition con = new Condition(null, "zielgruppe", Operator.EQUALS, zielgruppe);
			cgroup.addCondition(con);
			Calendar cal = new GregorianCalendar();
			cal.add(Calendar.MONTH, -1 * months);
			Date refDate = cal.getTime();
			// Dienste dated exactly at refDate or later count as recent.
			con = new Condition(null, "datum", Operator.GREATER_EQUAL, refDate);
			cgroup.addCondition(con);
			query.setConditions(cgroup);
			List<AttributeByPath> selectedAttributes = new ArrayList<>();
			AttributeByPath attr = new AttributeByPath("teilnehmer", "id");
			selectedAttributes.add(attr);
			query.setNative(selectedAttributes);
			ResultSet result = em.getByComplexConditionAsResultSet(query);
			List<GUID> ids = new ArrayList<GUID>();
			while(result.next())
			{
				ids.add(GUID.fromString(result.getString("id")));
			}
			// With no ids the second query is skipped and the suggestion list stays empty, having
			// been cleared above.
			if(ids.size() > 0)
			{
				query = new ComplexCondition(em, Mitglied.class);
				cgroup = new ConditionGroup();
				con = new Condition(null, "id", Operator.IN, ids);
				cgroup.addCondition(con);
				query.setConditions(cgroup);
				List<Mitglied> mitglieder = em.getByComplexCondition(query);
				Collections.sort(mitglieder);
				if(mitglieder == null) return;
				for(int i = 0; i<mitglieder.size(); i++)
				{
					Mitglied o = mitglieder.get(i);
					// Members already in the participant list are left out, so no member shows in
					// both lists from this load.
					if(!teilnehmerModel.contains(o))
					{
						mitgliederModel.addElement(o);
					}
				}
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
		}
	}
	public static List<Mitglied> showDialog(List<Mitglied> teilnehmer, Zielgruppe status)
	{
		// A null input becomes an empty list; otherwise a copy is made so sorting inside the
		// dialog does not reorder the caller's list.
		if(teilnehmer == null)
		{
			teilnehmer = new ArrayList<Mitglied>();
		}
		else
		{
			teilnehmer = new ArrayList<Mitglied>(teilnehmer);
		}
		TeilnehmerDialog dlg = new TeilnehmerDialog(teilnehmer, status);
		// Returns a fresh list in the on-screen order of the participant list, or null when the
		// dialog was closed without OK.
		List<Mitglied> v = null;
		if(dlg.returnValue)
		{
			v = new ArrayList<Mitglied>();
			for(int i = 0; i<dlg.teilnehmerModel.getSize(); i++)
			{
				v.add(dlg.teilnehmerModel.getElementAt(i));
			}
		}
		return v;
	}
	private void createViews()
	{
		// Participants go east, the month selector and suggestions west, the arrow and search
		// buttons in the centre column and OK/Abbrechen at the bottom; the blank labels pad the
		// button grids.
		JPanel contents = new JPanel();
		setContentPane(contents);
		contents.setLayout(new BorderLayout());
		contents.setBorder(new EmptyBorder(20, 20, 20, 20));
		JLabel label = new  JLabel("Bitte w\u00e4hlen Sie die Teilnehmer aus:");
		label.setBorder(BorderFactory.createEmptyBorder(2, 2, 15, 2));
		contents.add("North",label);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		teilnehmerModel = new DefaultListModel<Mitglied>();
		teilnehmerList = new JList<Mitglied>(teilnehmerModel);
		teilnehmerList.setCellRenderer(new MitgliedRenderer());
		JScrollPane spane = new JScrollPane(teilnehmerList);
		spane.setPreferredSize(new Dimension(250,400));
		panel.add("South",spane);
		label = new JLabel("Teilnehmer");
		panel.add("North",label);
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
		panel.add("Center",monate);
		mitgliederModel = new DefaultListModel<Mitglied>(); 
		mitgliederList = new JList<Mitglied>(mitgliederModel);
		mitgliederList.setCellRenderer(new MitgliedRenderer());
		spane = new JScrollPane(mitgliederList);
		spane.setPreferredSize(new Dimension(250,400));
		mitgliederList.setVisibleRowCount(15);
		label = new JLabel( "Teilnehmer der letzten");
		panel.add("North",label);
		panel.add("South",spane);
		contents.add("West", panel);
		JPanel buttons = new JPanel();
		buttons.setLayout(new GridLayout(0,1,0,5));
		buttons.add(new JLabel(" "));
		buttons.add(new JLabel(" "));
		Icon icon = new ImageIcon(getClass().getResource("/icons/2rightarrow.png"));
		add = createButton(icon);
		add.setToolTipText("Hinzuf\u00fcgen der Ausgew\u00e4hlten Mitglieder");
		buttons.add(add);
		icon = new ImageIcon(getClass().getResource("/icons/2leftarrow.png"));
		remove = createButton(icon);
		remove.setToolTipText("Entfernen der ausgew\u00e4hlten Teilnehmer");
		buttons.add(remove);
		icon = new ImageIcon(getClass().getResource("/icons/find.png"));
		advanced = createButton(icon); 
		advanced.setToolTipText("Suche nach nicht aufgef\u00fchrten Mitgliedern");
		buttons.add(advanced);
		buttons.add(new JLabel(" "));
		buttons.add(new JLabel(" "));
		buttons.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		contents.add("Center", buttons);
		buttons = new JPanel();
		buttons.setLayout(new GridLayout(1,4));
		buttons.add(new JLabel());
		ok = createButton("OK");
		buttons.add(ok);
		cancel = createButton("Abbrechen");
		buttons.add(cancel);
		buttons.add(new JLabel());
		buttons.setBorder(BorderFactory.createEmptyBorder(10,2,2,2));
		contents.add("South", buttons);
	}
	private JButton createButton(String title)
	{
		JButton bt = new JButton(title);
		bt.addActionListener(this);
		return bt;
	}
	private JButton createButton(Icon icon)
	{
		JButton bt = new JButton(icon);
		bt.addActionListener(this);
		return bt;
	}

	public void actionPerformed(ActionEvent p1)
	{
		// Every button and the month combo box share this listener, so the source is matched by
		// identity.
		Object o = p1.getSource();
		if(o == cancel)
		{
			dispose();
		}
		else if(o == ok)
		{
			returnValue = true;
			dispose();
		}
		else if(o == add)
		{
			addTN();
		}
		else if(o == remove)
		{
			removeTN();
		}
		else if(o == advanced)
		{
			// Found members are added to the participants unless already present; they are not
			// removed from the suggestion list.
			List<Mitglied> mitglieder = SearchMitgliedAction.searchMitglieder(false, true);
			for(int i = 0; mitglieder != null && i < mitglieder.size(); i++)
			{
				if(!teilnehmerModel.contains(mitglieder.get(i)))
				{
					teilnehmerModel.addElement(mitglieder.get(i));
				}
			}
		}
		else if(o == monate)
		{
			// Changing the span reloads suggestions from the database.
			setMitglieder();
		}

	}
	/**
	 * Moves every selected participant back to the suggestions, appended at the end, so that list
	 * is no longer sorted; addTN does the same in the other direction.
	 */
	private void removeTN()
	{
		List<Mitglied> objects =  teilnehmerList.getSelectedValuesList();
		for(int i = 0; i < objects.size(); i++)
		{
			teilnehmerModel.removeElement(objects.get(i));
			mitgliederModel.addElement(objects.get(i));
		}
	}
	private void addTN()
	{
		List<Mitglied> objects =  mitgliederList.getSelectedValuesList();
		for(int i = 0; i < objects.size(); i++)
		{
			mitgliederModel.removeElement(objects.get(i));
			teilnehmerModel.addElement(objects.get(i));
		}
	}
	class DoubleClickListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// A double-click or any right-click moves items; right-clicking first adds the row
			// under the pointer to the selection, so rows already selected move along with it.
			if(e.getClickCount() > 1 || SwingUtilities.isRightMouseButton(e))
			{
				if(e.getSource() == mitgliederList)
				{
					if(SwingUtilities.isRightMouseButton(e))
					{
						int index = mitgliederList.locationToIndex(e.getPoint());
						mitgliederList.addSelectionInterval(index, index);
					}
					addTN();
				}
				else
				{
					if(SwingUtilities.isRightMouseButton(e))
					{
						int index = teilnehmerList.locationToIndex(e.getPoint());
						teilnehmerList.addSelectionInterval(index, index);
					}
					removeTN();
				}
			}
		}
	}
}
