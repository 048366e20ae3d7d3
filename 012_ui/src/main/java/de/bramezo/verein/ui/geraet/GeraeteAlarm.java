/*
 * Modal dialog that does all its work in the constructor. It loads every Geraet without a
 * retirement date, loads its extensions and gathers one entry per test type whose next test date
 * falls before the alarm limit. Entries are shown in a list with an OK button that disposes the
 * dialog. When no entries are found, the dialog is never made visible.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.TitledPanel;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.PruefungsErweiterung;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.persistence.GeraetDAO;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GeraeteAlarm extends JDialog
{
	private static final Log LOG = Log.getLogger(GeraeteAlarm.class);
	private Configuration config;
	
	public GeraeteAlarm()
	{
		super(Workbench.getActiveWindow(), "Gerätealarm", true);
		config = ConfigurationFactory.getInstance().getConfiguration("application");
		EntityManager em = EntityManager.getDefaultEntityManager();
		long today = System.currentTimeMillis();
		// Lead time in days, 60 when the application configuration lacks the key.
		int diff = config.getInt("DeviceAlarm.time", 60);
		// The long literals keep the product in long arithmetic: 60 days gives 60 × 86,400,000 =
		// 5,184,000,000 ms, which is beyond int range. Overdue dates are below the limit as well,
		// so they are included.
		long alarmTime = today + diff * 24L*60L*60L*1000L;
		List<DeviceView> devices = new ArrayList<DeviceView>();
		try
		{
			ConditionGroup cgroup = new ConditionGroup();
			// Only devices whose ausmusterung is null, meaning not retired, are queried.
			Condition con = new Condition(null, "ausmusterung", Operator.IS_NULL, "");
			cgroup.addCondition(con);
			ComplexCondition complexQuery = new ComplexCondition(em, Geraet.class);
			complexQuery.setDepth(Integer.MAX_VALUE);
			complexQuery.setConditions(cgroup);
			em.startTransaction();
			List<Geraet> geraete = em.getByComplexCondition(complexQuery);
			for(int i = 0; i < geraete.size(); i++)
			{
				Geraet g = geraete.get(i);
				GeraetDAO.getInstance().loadErweiterungen(g);
				List<PruefungsTyp> probeTypes = g.getPruefungsTypen().getValue();
				Date date = null;
				PruefungsTyp pt = null;
				// A Geraet with a null test type list contributes no entries.
				for(int x = 0; probeTypes != null && x < probeTypes.size(); x++)
				{
					pt = probeTypes.get(x);
					// Relies on loadErweiterungen above having attached the PruefungsErweiterung.
					date = g.<PruefungsErweiterung>getErweiterung(PruefungsErweiterung.class).getNextProbe(pt);
					if(date != null)
					{
						long probeTime = date.getTime();
						if(probeTime < alarmTime)
						{
							devices.add(new DeviceView(g, date, pt));
						}
					}
				}
			}
			em.closeTransaction();
		}
		catch (Exception e)
		{
			// On any failure the transaction is rolled back, but entries collected so far are
			// still shown.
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
		if(devices.size() > 0)
		{
			TitledPanel tpanel = new TitledPanel("<html><b>Gerätealarm</b><br>Hier werden Geräte angezeigt, die in den nächsten <br>60 Tagen einer Prüfung unterzogen werden müssen.");
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 10));
			panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
			JList list = new JList(devices.toArray());
			tpanel.setComponent(panel);
			getContentPane().add(tpanel);
			panel.add(new JScrollPane(list), BorderLayout.CENTER);
			JButton ok = new JButton("OK");
			panel.add(ok, BorderLayout.SOUTH);
			ok.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					GeraeteAlarm.this.dispose();
				}
			});
			this.pack();
			this.setLocationRelativeTo(Workbench.getActiveWindow());
			// Because the dialog is modal, this call blocks until OK disposes it.
			this.setVisible(true);
		}
	}
	
	@Override
	public void paint(Graphics g)
	{
		// Brought to front on every repaint so it stays above the workbench window.
		this.toFront();
		super.paint(g);
	}

	/**
	 * A shared medium-length date format in the default locale, used by every DeviceView.
	 */
	private static DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
	/**
	 * List entry pairing a Geraet with one test type and its due date; JList displays its
	 * toString.
	 */
	class DeviceView
	{
		private Geraet g;
		private Date d;
		private PruefungsTyp pt;
		public DeviceView(Geraet g, Date d, PruefungsTyp pt)
		{
			this.g = g;
			this.d = d;
			this.pt = pt;
		}
		@Override
		public String toString()
		{
			return g.getBezeichnung().getValue() + " - Prüfung: " + pt.getName().getValue() + " - Datum: " + df.format(d);
		}
	}
}
