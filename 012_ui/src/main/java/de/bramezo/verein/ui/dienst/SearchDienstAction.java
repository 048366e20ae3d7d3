/*
 * Adds a workbench action that opens a search dialog for Dienst records, shows date, start, end,
 * target group and type columns sorted by date, and opens one DienstEditor per chosen result. The
 * filter fields come from SearchDienstExtension; results are read once setVisible returns, and
 * each is fully loaded inside a single transaction before its editor opens. init must run first,
 * because only the sessionStarted callback it registers enables or disables the action according
 * to the read permission.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.gui.search.SearchPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.util.Time;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SearchDienstAction extends WorkbenchWindowAction implements SessionListener
{
	private static final Log LOG = Log.getLogger(SearchDienstAction.class);
	public SearchDienstAction()
	{
		super(Localize.getString("SearchDienstAction.title.text"));
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		WorkbenchWindow window = Workbench.getActiveWindow();
		SearchPanel<Dienst> sp = new SearchPanel<Dienst>(new DefaultSelectionModel<Dienst>(new String[]{"Datum","Beginn","Ende", "Zielgruppe", "Dienstart"})
			{
				@Override
				public Object getValueAt(int rowIndex, int columnIndex)
				{
					// Column 0 of the underlying model holds the Dienst itself, so every displayed
					// column is derived from that one object rather than from the requested cell.
					Dienst dienst = (Dienst) super.getValueAt(rowIndex, 0);
					if(columnIndex == 0) return dienst.getDatum().getValue();
					if(columnIndex == 1) return dienst.getBeginn().getValue();
					if(columnIndex == 2) return dienst.getEnde().getValue();
					// A null target group or type falls through to the final empty string, e.g.
					// column 3 with no Zielgruppe shows a blank cell.
					if(columnIndex == 3)
					{
						Zielgruppe zg = dienst.getZielgruppe().getValue();
						if(zg != null) return zg.getName().getValue();
					}
					if(columnIndex == 4)
					{
						Dienstart dienstart = dienst.getDienstart().getValue();
						if(dienstart != null) return dienstart.getName().getValue();
					}
					return "";
				}
				@Override
				public Class<?> getColumnClass(int columnIndex)
				{
					// Reporting Date for column 0 lets the table choose a date-specific renderer;
					// other columns keep the superclass answer.
					if(columnIndex == 0) return Date.class;
					return super.getColumnClass(columnIndex);
				}
			}
		);
		sp.setText(Localize.getString("SearchDienst.helptitle.text"));
		sp.addSearchExtension(new SearchDienstExtension());
		sp.setComparator(new Comparator<Dienst>()
		{
			// Created once with the comparator, so a missing date sorts as the moment the dialog
			// was built: past dates come before it, future dates after.
			Date d = new Date();
			public int compare(Dienst o1, Dienst o2)
			{
				Date d1 = o1.getDatum().getValue();
				if(d1 == null)
				{
					d1 = d;
				}
				Date d2 = o2.getDatum().getValue();
				if(d2 == null)
				{
					d2 = d;
				}
				return d1.compareTo(d2); 
			}
		});
		JDialog dlg = sp.createDialog(window, Localize.getString("SearchDienst.title.text"));
		dlg.setVisible(true);
		List<Dienst> dienste = sp.getResults();
		if(dienste != null)
		{
			// One transaction covers all results; getDeep receives the largest int as its depth
			// argument, so this caller sets no depth limit before the editor gets the object.
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				for(int i = 0; i <dienste.size(); i++)
				{
					em.getDeep(dienste.get(i), Integer.MAX_VALUE);
					window.addEditor(DienstEditor.ID, dienste.get(i));
				}
				em.closeTransaction();
			}
			catch(PersistenceException e)
			{
				// Editors already opened for earlier results stay open; the transaction is closed
				// here, and a failure while closing is only logged.
				LOG.error("Unable to load data", e);
				try
				{
					em.closeTransaction();
				}
				catch(Exception e2)
				{
					LOG.error("Unable to close transaction", e2);
				}
			}
		}
	}
	class DienstRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Clearing the text inherited from super means any non-Dienst value renders as a blank
			// cell.
			setText("");
			if(value instanceof Dienst)
			{
				Dienst dienst = (Dienst) value;
				if(column == 0)
				{
					if(dienst.getDatum().isNotNull())
					{
						DateFormat df = DateFormat.getDateInstance();
						// Copying into a new Date keeps setHours and setMinutes from changing the
						// entity's stored date. With a Beginn of 14:30 the copy gets 14:30 and a
						// medium date plus short time format; without Beginn only the date is
						// shown.
						Date date = new Date(dienst.getDatum().getValue().getTime());
						if(dienst.getBeginn().isNotNull())
						{
							df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
							date.setHours(dienst.getBeginn().getValue().getHour());
							date.setMinutes(dienst.getBeginn().getValue().getMin());
						}
						String text = df.format(date);
						setText(text);
					}
					else
					{
						setText("---");
					}
				}
				else
				{
					if(dienst.getDienstart().isNotNull())
					{
						setText(dienst.getDienstart().getValue().getName().getValue());
					}
				}
			}
			return this;
		}
	}

	public void init(WorkbenchWindow window)
	{
		SessionManager.getInstance().addSessionListener(this);
	}

	@Override
	public void sessionStarted(SessionEvent evt)
	{
		Permission perm = AuthUtilities.getInstance().getPermission("readDienstPermission");
		// A missing permission counts as denied, and the tooltip then explains why the action is
		// disabled.
		boolean enabled = perm != null && perm.isAccessAllowed();
		setEnabled(enabled);
		if(enabled)
			putValue(SHORT_DESCRIPTION, Localize.getString("SearchDienstAction.tooltip"));
		else
			putValue(SHORT_DESCRIPTION, Localize.getString("readDienstPermission.missing.text"));
	}

	/**
	 * Nothing happens on invalidation, so the enabled state set by the last sessionStarted
	 * remains.
	 */
	@Override
	public void sessionInvalidated(SessionEvent evt)
	{
	}
}
