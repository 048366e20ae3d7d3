/*
 * Builds a membership statistics report from a reference date (Stichtag) and an optional status
 * filter. A modal AuswahlDialog asks for both, then findMitglieder loads the matching members. The
 * members are grouped by status and by age and drawn as pie and bar charts through addChart. The
 * results are then substituted into the HTML template by keyword. init fills the shared fields
 * mitglieder, mitgliederByState, altersStatistik and stichtag, and getKeywordSubstitution only
 * reads them, so it depends on init having run with a chosen date.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.ButtonPanel;
import de.bramezo.gui.DateField;
import de.bramezo.gui.TitledPanel;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.util.Utilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.objects.Geschlecht;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.mitglied.StatusRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

public class MitgliederStatistik extends BaseStatistik
{
	private final static Log LOG = Log.getLogger(MitgliederStatistik.class);
	/**
	 * Members returned by findMitglieder for the chosen status; filled once in init and read by
	 * every chart and table builder below.
	 */
	private List<Mitglied> mitglieder;
	/**
	 * Raw Hashtable from status name (or "Unbekannt") to a Vector of members; keys are cast to
	 * String and values to Vector on read.
	 */
	private Hashtable mitgliederByState;
	/**
	 * Age at stichtag mapped to the members of that age; the ALTER table sorts these keys
	 * ascending.
	 */
	private Map<Integer, AltersStatistikEntry> altersStatistik;
	/**
	 * Reference date for every age calculation; null means the dialog was cancelled, and then no
	 * statistic is built, saved or shown.
	 */
	private Date stichtag;
	
	/**
	 * Holds the last chosen STICHTAG, which init reads as the dialog default and writes back after
	 * a choice.
	 */
	private Configuration config = ConfigurationFactory.getInstance().getConfiguration("application");

	/**
	 * Selection dialog; being modal, its constructor blocks at setVisible until dispose, after
	 * which the caller reads getStichtag and getStatus.
	 */
	class AuswahlDialog extends JDialog implements ActionListener
	{
		private DateField stichtag;
		private JComboBox<Status> status;

		public AuswahlDialog(Date date)
		{
			// The true argument makes the dialog modal, which lets init read the result right
			// after construction.
			super(Workbench.getActiveWindow(), Localize.getString("mitgliedstatistik.title.text"), true);
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				// Runs first because it creates the stichtag and status fields used below.
				createViews();
				em.startTransaction();
				// The status combo is filled inside a transaction; the null entry at index 0 is
				// preselected, rendered as "Alle", and means no status filter in findMitglieder.
				ValidationComponentCreator.fillComboBox(status, Status.class);
				status.insertItemAt(null, 0);
				status.setSelectedItem(null);
				em.closeTransaction();
			}
			catch(Exception ex)
			{
				// Any failure while building or filling is rolled back and only logged, so the
				// dialog still opens.
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException e)
				{
					LOG.error("", e);
				}
			}
			// Without a stored date the default is 1 January of next year: getYear and the
			// deprecated constructor both use year minus 1900, so a getYear value of 124 gives
			// Date(125, 0, 1).
			if(date == null)
			{
				date = new Date();
				Date tmpDate = new Date(date.getYear()+1, 0, 1);
				stichtag.setDate(tmpDate);
			}
			else
			{
				stichtag.setDate(date);
			}
			// Closing the window cancels: no date, no statistic.
			addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					stichtag.setDate(null);
				}
			});
			pack();
			setLocationRelativeTo(Workbench.getActiveWindow());
			// Blocks here until OK or Abbrechen disposes the dialog or the window is closed.
			setVisible(true);
		}

		public Date getStichtag()
		{
			return stichtag.getDate();
		}

		public Status getStatus()
		{
			return (Status) status.getSelectedItem();
		}
		
		@Override
		public void actionPerformed(ActionEvent event)
		{
			Object src = event.getSource();
			String cmd = event.getActionCommand();
			// OK closes only when a date is entered; with an empty date field the dialog stays
			// open.
			if("OK".equals(cmd))
			{
				if(stichtag.getDate() == null)
				{
					//TODO err
				}
				else
				{
					dispose();
				}
			}
			else if("Abbrechen".equals(cmd))
			{
				// Clearing the date is how cancelling reaches the caller: getStichtag returns null
				// and init skips everything.
				stichtag.setDate(null);
				dispose();
			}
		}

		/**
		 * GridBag rows: the label and date field share row 2; the "Statistik für" label sits in
		 * row 4 spanning five columns; the combo is in row 5 and the buttons in row 6, again
		 * spanning five.
		 */
		private void createViews() throws IOException
		{
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.insets.bottom = 10;
			gbc.insets.right = 10;
			gbc.anchor = GridBagConstraints.WEST;
			JPanel content = new JPanel();
			content.setLayout(gbl);
			
			content.setBorder(new EmptyBorder(30, 30, 30, 30));
			JLabel label = new JLabel("Stichtag:");
			gbc.gridy++;
			content.add(label, gbc);
			stichtag = new DateField();
			gbc.gridx++;
			content.add(stichtag, gbc);
			label = new JLabel("Statistik für:");
			gbc.gridy+=2;
			gbc.gridwidth=5;
			gbc.gridx=1;
			content.add(label, gbc);
			gbc.gridwidth=1;
			status = new JComboBox<Status>();
			status.setRenderer(new StatusRenderer("Alle"));
			gbc.gridy++;
			content.add(status, gbc);
			
			ButtonPanel panel = new ButtonPanel(new String[]
				{ "OK", "Abbrechen" }, SwingConstants.CENTER);
			panel.addActionListener(this);
			gbc.gridy++;
			gbc.gridwidth=5;
			content.add(panel, gbc);
			// A read failure throws IOException, which the constructor's catch handles.
			Image image = ImageIO.read(getClass().getResource("/icons/date.png"));
			TitledPanel tpanel = new TitledPanel(image, Localize.getString("mitgliedstatistik.helptitle.text"), content);
			setContentPane(tpanel);
		}

	}
	
	/**
	 * Only when init returns with a chosen date are save and show called; any exception is logged
	 * to the root logger.
	 */
	public MitgliederStatistik()
	{
		super("/config/statistik/MitgliederStatistik.html");
		try
		{
			init();
			if(stichtag != null)
			{
				save();
				show();
			}
		}
		catch(Exception e)
		{
			Log.getRootLogger().log(e);
		}
	}

	@SuppressWarnings("deprecation")
	protected void init() throws RemoteException
	{
		// The previously stored date becomes the dialog's default.
		Date date = config.getDate("STICHTAG");
		try
		{
			AuswahlDialog dlg = new AuswahlDialog(date);
			stichtag = dlg.getStichtag();
			if(stichtag != null)
			{
				// The new date is stored before the data is loaded, so it survives even if loading
				// fails.
				config.set("STICHTAG", stichtag);
				mitglieder = findMitglieder(dlg.getStatus());
				Log.getRootLogger().debug("Anzahl Mitglieder: " + mitglieder.size());
				// Both groupings must exist before getKeywordSubstitution runs; the chart builders
				// need only mitglieder and stichtag.
				createMitgliederByState();
				createAltersStatistik();
				createJobChart();
				createJobChart2();
				createAgeChart();
				createStateChart();
				createFuehrerscheinChart();
			}
		}
		catch(Exception ex)
		{
			LOG.error("", ex);
		}
	}
	
	/**
	 * Groups members by status name, falling back to "Unbekannt" when no status is set; if an
	 * exception stops the loop, the partial grouping is still stored.
	 */
	private void createMitgliederByState()
	{
		Hashtable ht = new Hashtable();
		try
		{
			for(int i = 0; i < mitglieder.size(); i++)
			{
				Mitglied m = mitglieder.get(i);
				String status;
				if(m.getStatus().isNotNull())
					status = m.getStatus().getValue().getName().getValue();
				else
					status = "Unbekannt";
				Vector v = (Vector) ht.get(status);
				if(v == null)
				{
					v = new Vector();
					ht.put(status, v);
				}
				v.addElement(m);
			}
		}
		catch(Exception ex)
		{
			Log.getRootLogger().error(ex);
		}
		mitgliederByState = ht;
	}

	@SuppressWarnings("unchecked")
	private void createAltersStatistik()
	{
		// Every member lands in exactly one entry, keyed by the Integer returned by getAge for
		// stichtag.
		Map<Integer, AltersStatistikEntry> ht = new HashMap<Integer, MitgliederStatistik.AltersStatistikEntry>();
		Iterator<Mitglied> enumer = mitglieder.iterator();
		while(enumer.hasNext())
		{
			Mitglied m = enumer.next();
			Integer age = new Integer(getAge(m, stichtag));
			AltersStatistikEntry entry = ht.get(age);
			if(entry == null)
			{
				entry = new AltersStatistikEntry();
				ht.put(age, entry);
			}
			entry.mitglieder.add(m);
		}
		altersStatistik = ht;
	}
	
	/**
	 * Members of one age; getByStatusCount uses the same "Unbekannt" fallback as
	 * createMitgliederByState, so its counts line up with the status columns of the ALTER table.
	 */
	class AltersStatistikEntry
	{
		List<Mitglied> mitglieder = new ArrayList<Mitglied>();
		
		public int getByStatusCount(String status)
		{
			int count = 0;
			for(int i = 0; i < mitglieder.size(); i++)
			{
				String state;
				if(mitglieder.get(i).getStatus().isNotNull())
					state = mitglieder.get(i).getStatus().getValue().getName().getValue();
				else
					state = "Unbekannt";
				if(Utilities.equals(state, status))
				{
					count++;
				}
			}
			return count;
		}

	}

	private void createAgeChart()
	{
		DefaultPieDataset data = new DefaultPieDataset();
		
		// Buckets 0 to 9 hold decades of age and bucket 10 holds members without a birth date.
		int[] alter = new int[11];
		for(int i = 0; i < mitglieder.size(); i++)
		{
			Mitglied mitglied = mitglieder.get(i);
			if(mitglied.getGeburtsdatum().isNull())
			{
				alter[10]++;
			}
			else
			{
				int age = getAge(mitglied, stichtag);
				// Integer division picks the decade: age 37 gives group 3, labelled "30-40". Age
				// 104 is clamped to 9 ("90-"), and a negative age is clamped to 0.
				int group = (int) ( (age) / 10);
				if(group < 0) group = 0;
				if(group > 9) group = 9;
				alter[group]++;
			}
		}

		// Stops at index 8 so the loop labels "0-10" through "80-90"; index 9 and index 10 get
		// their own labels below.
		for(int i = 0; i < alter.length - 2; i++)
		{
			data.setValue("" + i * 10 + "-" + ( (i + 1) * 10), alter[i]);
		}
		data.setValue("90-", alter[9]);
		data.setValue("Nicht erfasst", alter[10]);

		JFreeChart chart = ChartFactory.createPieChart3D("Mitglieder nach Alter", data, true, true, false);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator());
		addChart(chart, "alter.jpg");
	}

	/**
	 * Counts members per status name; members without a status are left out here, unlike the
	 * "Unbekannt" row of the MITGLIEDER table.
	 */
	private void createStateChart() throws RemoteException
	{
		DefaultPieDataset data = new DefaultPieDataset();

		for(int i = 0; i < mitglieder.size(); i++)
		{
			Mitglied mitglied = mitglieder.get(i);
			Number n = null;
			Status status;
			status = mitglied.getStatus().getValue();
			if(status != null)
			{
				try
				{
					// DefaultPieDataset.getValue throws for an unknown key, so the catch seeds the
					// slice with 0 on first sight.
					n = data.getValue(status.getName().getValue());
				}
				catch(Exception ex)
				{
					data.setValue(status.getName().getValue(), 0.0);
					n = 0;
				}
				data.setValue(status.getName().getValue(), n.doubleValue() + 1.0);
			}
		}
		JFreeChart chart = ChartFactory.createPieChart3D("Mitglieder nach Status", data, true, true, false);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator());
		addChart(chart, "status.jpg");
	}

	private void createFuehrerscheinChart()
	{
		DefaultPieDataset data = new DefaultPieDataset();

		// Each member is counted once, under the highest class held, checked from CE down to B; a
		// member with B and C counts as "Klasse C", and index 5 collects members with none.
		int[] schein = new int[6];
		for(int i = 0; i < mitglieder.size(); i++)
		{
			Mitglied mitglied = mitglieder.get(i);
			if(mitglied.getKlasseCE().isNotNull())
			{
				schein[4]++;
			}
			else if(mitglied.getKlasseC().isNotNull())
			{
				schein[3]++;
			}
			else if(mitglied.getKlasseC1().isNotNull())
			{
				schein[2]++;
			}
			else if(mitglied.getKlasseBE().isNotNull())
			{
				schein[1]++;
			}
			else if(mitglied.getKlasseB().isNotNull())
			{
				schein[0]++;
			}
			else
			{
				schein[5]++;
			}
		}

		data.setValue("Klasse B", schein[0]);
		data.setValue("Klasse BE", schein[1]);
		data.setValue("Klasse C1", schein[2]);
		data.setValue("Klasse C", schein[3]);
		data.setValue("Klasse CE", schein[4]);
		data.setValue("Keinen", schein[5]);

		JFreeChart chart = ChartFactory.createPieChart3D("Führerscheine", data, true, true, false);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator());
		addChart(chart, "fuehrerschein.jpg");
	}

	/**
	 * Bar per profession with an empty profession counted as "Nicht erfasst";
	 * DefaultCategoryDataset.getValue throws for an unknown column, so the catch starts that bar
	 * at 0.
	 */
	private void createJobChart()
	{
		DefaultCategoryDataset data = new DefaultCategoryDataset();
		
		for(int i = 0; i < mitglieder.size(); i++)
		{
			Mitglied m = mitglieder.get(i);
			String beruf = m.getBeruf().getValue();
			if(m.getBeruf().isEmpty())
				beruf = "Nicht erfasst";
			Number n = null;
			try
			{
				n = data.getValue("Beruf", beruf);
			}
			catch(Exception ex)
			{
				data.setValue(0.0, "Beruf", beruf);
				n = 0;
			}
			
			data.setValue(n.doubleValue() + 1.0, "Beruf", beruf);
		}

		JFreeChart chart = ChartFactory.createBarChart(
			"Mitglieder nach Berufen", 
			"Berufsgruppen", "", 
			data, 
			PlotOrientation.VERTICAL,
			false, true, false);
		CategoryPlot plot = chart.getCategoryPlot();
		CategoryAxis axis = plot.getDomainAxis();
		axis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);
		addChart(chart, "Berufe.jpg");
	}

	/**
	 * Same counting as createJobChart, but members without a profession are skipped, and a legend
	 * is shown.
	 */
	private void createJobChart2()
	{
		DefaultCategoryDataset data = new DefaultCategoryDataset();
		
		for(int i = 0; i < mitglieder.size(); i++)
		{
			Mitglied m = mitglieder.get(i);
			String beruf = m.getBeruf().getValue();
			if(!m.getBeruf().isEmpty())
			{
				Number n = null;
				try
				{
					n = data.getValue("Beruf", beruf);
				}
				catch(Exception ex)
				{
					data.setValue(0.0, "Beruf", beruf);
					n = 0;
				}
				
				data.setValue(n.doubleValue() + 1.0, "Beruf", beruf);
			}
		}

		JFreeChart chart = ChartFactory.createBarChart(
			"Mitglieder nach Berufen (nur die erfassten)", 
			"Berufsgruppen", 
			"", 
			data, 
			PlotOrientation.VERTICAL,
			true, true, false);
		CategoryPlot plot = chart.getCategoryPlot();
		CategoryAxis axis = plot.getDomainAxis();
		axis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);
		addChart(chart, "Berufe2.jpg");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected String getKeywordSubstitution(String keyword) throws Exception
	{
		String string = null;
		// Keywords are matched case-insensitively. MITGLIEDER emits one row per status in
		// Hashtable iteration order, which is unspecified.
		if(keyword.toUpperCase().equals("MITGLIEDER"))
		{
			string = "";
			Enumeration enumer = mitgliederByState.keys();
			while(enumer.hasMoreElements())
			{
				string += "<tr><td>";
				String state = (String) enumer.nextElement();
				Vector v = (Vector) mitgliederByState.get(state);
				int woman = getWomanCount(v);
				// Men are counted as total minus women, so anyone not marked WEIBLICH, including
				// members without a gender, lands in the men column.
				int men = v.size() - woman;
				string += state + "</td>" +
					"<td>" + v.size() + "</td>" +
					"<td>" + men + "</td>" +
					"<td>" + woman + "</td>" + 
					"<td>" + getAltersSchnitt(v) + "</td></tr>\n";
			}
		}
		else if(keyword.toUpperCase().equals("ALTER"))
		{
			string = "";
			List<Integer> keys = new ArrayList<Integer>(altersStatistik.keySet());
			Collections.sort(keys);
			// Status names are sorted here and in ALTERSSPALTEN alike, so each count column
			// matches its header.
			List<String> status = new ArrayList<String>(mitgliederByState.keySet());
			Collections.sort(status);
			for (int i = 0; i < keys.size(); i++)
			{
				string += "<tr><td>";
				Integer age = keys.get(i);
				AltersStatistikEntry entry = altersStatistik.get(age);
				string += age + "</td><td>" + entry.mitglieder.size() + "</td>";
				for(int x = 0; x < status.size(); x++)
				{
					string += "<td>" + entry.getByStatusCount(status.get(x)) + "</td>";
				}
				string += "<td>";
				for(int x = 0; x < entry.mitglieder.size(); x++)
				{
					if(x > 0) string += ", ";
					string += entry.mitglieder.get(x).getName();
				}
				string += "</td>";
				string += "</tr>\n";
			}
		}
		else if(keyword.toUpperCase().equals("ALTERSSPALTEN"))
		{
			string = "";
			List<String> status = new ArrayList<String>(mitgliederByState.keySet());
			Collections.sort(status);
			for(int x = 0; x < status.size(); x++)
			{
				string += "<th>" + status.get(x) + "</th>";
			}
		}
		else if("STICHTAG".equalsIgnoreCase(keyword))
		{
			// Formats stichtag with the default locale's date style.
			DateFormat df = DateFormat.getDateInstance();
			string = df.format(stichtag);
		}
		// Any keyword not handled here is passed on to the base class.
		if(string == null)
		{
			string = super.getKeywordSubstitution(keyword);
		}
		return string;
	}

	private int getWomanCount(Vector v)
	{
		int count = 0;
		for(int i = 0; i < v.size(); i++)
		{
			Mitglied m = (Mitglied) v.elementAt(i);
			if(Geschlecht.WEIBLICH.equals(m.getGeschlecht().getValue()))
				count++;
		}
		return count;
	}

	/**
	 * Averages only members with a birth date and truncates: ages 30 and 41 give 71 / 2 = 35.5,
	 * returned as 35. With none, 0.0 / 0 is NaN, which the int cast turns into 0.
	 */
	private int getAltersSchnitt(Vector v)
	{
		int count = 0;
		double age = 0;
		for(int i = 0; i < v.size(); i++)
		{
			Mitglied m = (Mitglied) v.elementAt(i);
			if(m.getGeburtsdatum().isNotNull())
			{
				age += getAge(m, stichtag);
				count++;
			}
		}
		return (int) (age / count);
	}
	/**
	 * Loads members with no exit date and no death date that are not flagged deleted, and adds a
	 * status equality condition only when a status was chosen.
	 */
	private List<Mitglied> findMitglieder(Status status) throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		List<Mitglied> mitglieder;

		em.startTransaction();
		ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
		// The maximum depth asks the query to resolve referenced objects such as status at any
		// nesting depth.
		complexQuery.setDepth(Integer.MAX_VALUE);
		ConditionGroup cgroup = new ConditionGroup();
		Condition con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		if(status != null)
		{
			con = new Condition(null, "status", Operator.EQUALS, status);
			cgroup.addCondition(con);
		}
		con = new Condition(null, "deleted", Operator.NOT_EQUAL, Boolean.valueOf(true));
		cgroup.addCondition(con);
		complexQuery.setConditions(cgroup);
		try
		{
			mitglieder = em.getByComplexCondition(complexQuery);
		}
		catch(PersistenceException e)
		{
			// On a query failure the transaction is rolled back and the exception rethrown; init
			// catches and logs it.
			em.rollbackTransaction();
			throw e;
		}
		em.closeTransaction();
		return mitglieder;
	}
}
