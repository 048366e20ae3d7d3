/*
 * Drives a SearchPanel's dialog through its buttons while it is showing, using two small search
 * extensions. NameSearch builds a text field into the panel and finds names by prefix, and
 * EndFilter narrows whatever list it is handed. Each test registers its clicks and assertions with
 * whenShowing before calling setVisible(true), then calls rethrowFailure afterwards so that a
 * failure inside the callback fails the test. The tests check the order of extension calls, the
 * sorting and what getResults gives after OK or cancel.
 */
package de.bramezo.gui.search;

import static de.bramezo.gui.DialogTestSupport.button;
import static de.bramezo.gui.DialogTestSupport.rethrowFailure;
import static de.bramezo.gui.DialogTestSupport.table;
import static de.bramezo.gui.DialogTestSupport.whenShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;

public class SearchPanelTest
{
	/** Finds the names that begin with the text typed; all when forced. */
	static class NameSearch implements SearchExtension<String>
	{
		/**
		 * Records each call in order: "ui" when the panel UI is built and "search <results>
		 * <force>" on each search, so the tests can check both order and arguments.
		 */
		List<String> calls = new ArrayList<String>();
		/**
		 * Stays null until addSearchUI has run, and search reads it, so a search before the UI is
		 * built would throw NullPointerException.
		 */
		JTextField prefix;

		public void addSearchUI(PartitionedPanel panel)
		{
			calls.add("ui");
			prefix = new JTextField(10);
			panel.add(prefix, 2, 2, 1);
		}

		public List<String> search(List<String> results, boolean forceResults)
		{
			calls.add("search " + results + " " + forceResults);
			List<String> found = new ArrayList<String>();
			for (String s : List.of("Meier", "Albers", "Mahler"))
			{
				// With forceResults the prefix is ignored and all three names come back. Prefix
				// "M" yields Meier and Mahler, and "X" yields none unless the search is forced.
				if (forceResults || s.startsWith(prefix.getText()))
				{
					found.add(s);
				}
			}
			return found;
		}
	}

	/** Keeps the names of the previous extension that end with "er". */
	static class EndFilter implements SearchExtension<String>
	{
		public void addSearchUI(PartitionedPanel panel)
		{
		}

		public List<String> search(List<String> results, boolean forceResults)
		{
			List<String> kept = new ArrayList<String>();
			// Iterates the list returned by the previous extension, so this filter cannot come
			// first: the first extension receives null, as NameSearch's recorded "search null"
			// shows.
			for (String s : results)
			{
				if (s.endsWith("er"))
				{
					kept.add(s);
				}
			}
			return kept;
		}
	}

	@Test
	public void extensionsSearchInTurnAndOkGivesTheChosenRows() throws Throwable
	{
		SearchPanel<String> sp = new SearchPanel<String>(new DefaultSelectionModel<String>("Name"));
		NameSearch names = new NameSearch();
		sp.addSearchExtension(names);
		sp.addSearchExtension(new EndFilter());
		// With prefix "M", NameSearch gives [Meier, Mahler], EndFilter keeps both since both end
		// in "er", and natural order makes it Mahler, Meier. Row 1 is therefore Meier.
		sp.setComparator(Comparator.naturalOrder());
		sp.setText("<html><b>Suche</b>");
		JDialog dlg = sp.createDialog(null, "Suche");
		whenShowing(dlg, d -> {
			names.prefix.setText("M");
			button(d, "Suchen").doClick();
			JTable table = table(d);
			assertEquals(2, table.getRowCount());
			// sorted with the comparator
			assertEquals("Mahler", table.getValueAt(0, 0));
			table.setRowSelectionInterval(1, 1);
			button(d, "OK").doClick();
		});
		dlg.setVisible(true);
		rethrowFailure();
		// addSearchUI ran once, and the first extension got null results with force false from the
		// Suchen button.
		assertEquals(List.of("ui", "search null false"), names.calls);
		assertEquals(List.of("Meier"), sp.getResults());
	}

	@Test
	public void allForcesTheSearchAndCancelGivesNull() throws Throwable
	{
		SearchPanel<String> sp = new SearchPanel<String>(new DefaultSelectionModel<String>("Name"));
		NameSearch names = new NameSearch();
		sp.addSearchExtension(names);
		JDialog dlg = sp.createDialog(null, "Suche");
		whenShowing(dlg, d -> {
			names.prefix.setText("X");
			// This button passes forceResults true, so prefix "X" still gives all three rows.
			button(d, "Alle anzeigen").doClick();
			assertEquals(3, table(d).getRowCount());
			table(d).setRowSelectionInterval(0, 2);
			button(d, "Abbrechen").doClick();
		});
		dlg.setVisible(true);
		rethrowFailure();
		// Index 1, because index 0 holds the "ui" entry.
		assertEquals("search null true", names.calls.get(1));
		// Cancel gives null even though all three rows were selected.
		assertNull(sp.getResults());
	}
}
