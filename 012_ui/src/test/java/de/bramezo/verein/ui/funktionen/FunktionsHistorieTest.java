/*
 * Tests the function history dialog on one program and database "funktionen". The test stores a
 * member and a function, then calls historie three times, for ADD, EDIT and REMOVE, so the order
 * of the calls matters. Each call registers answerers for the search and the entry panel, opens
 * the modal dialog with invokeLater, waits for it, sends the command and presses OK. start reads
 * the entry's start straight through SQL to check each step.
 */
package de.bramezo.verein.ui.funktionen;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.waitFor;
import static de.bramezo.verein.ui.UiFixture.whenAsked;
import static de.bramezo.verein.ui.UiFixture.whenShown;
import static de.bramezo.verein.ui.UiFixture.window;
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.gui.ModifiableTable;
import de.bramezo.gui.search.SearchPanel;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.ui.UiFixture;

/**
 * The function history (Mitglieder – Funktionshistorie) in the program started by UiFixture.
 */
public class FunktionsHistorieTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("funktionen");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	/**
	 * Adds an entry (member chosen in the search, function, from), saves with OK; changes its
	 * start, saves; removes it, saves.
	 */
	@Test(timeout = 60000)
	public void anEntryIsAddedEditedAndRemoved() throws Exception
	{
		UiFixture.mitglied("Karla", "Kasse");
		Funktion kassenwart = new Funktion();
		kassenwart.getName().setValue("Kassenwart");
		em.startTransaction();
		em.store(kassenwart, 0);
		em.closeTransaction();
		Date von = new Date(946684800000L);
		historie("ADD", von);
		assertEquals(von.getTime(), start("deleted=false"));
		// One year on: 365 days of 86400000 ms each.
		Date neu = new Date(von.getTime() + 86400000L * 365);
		historie("EDIT", neu);
		assertEquals(neu.getTime(), start("deleted=false"));
		historie("REMOVE", null);
		// After REMOVE the entry is marked deleted and still holds the edited start.
		assertEquals(neu.getTime(), start("deleted=true"));
	}

	/**
	 * Opens the dialog, gives the command on its table's first row and answers the entry panel:
	 * a new entry gets the member from the search and the function; then OK.
	 */
	private void historie(String command, Date von) throws Exception
	{
		// Answers the member search: all members are listed and the first row is taken.
		whenShown(JDialog.class, d -> find(d, SearchPanel.class) != null, d -> {
			press(d, "Alle anzeigen");
			find(d, JTable.class).setRowSelectionInterval(0, 0);
			press(d, "OK");
		});
		// No panel is answered for REMOVE, which is called with von as null, so answer stays null.
		Thread answer = von == null ? null : whenAsked(FunctionHistoryEntryPanel.class, pane -> {
			if("ADD".equals(command))
			{
				// Only a new entry needs a member; the panel's button leads to the search answered
				// above.
				find(pane, JButton.class).doClick();
				VComboBox<?> funktion = find(pane, VComboBox.class);
				// The last function listed is chosen; the test expects it to be Kassenwart.
				funktion.setSelectedIndex(funktion.getItemCount() - 1);
			}
			find(pane, VDateField.class).setText(DateFormat.getDateInstance().format(von));
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// invokeLater and not invokeAndWait, because the dialog is modal and the call would only
		// return once it closes; waitFor then polls until it shows.
		EventQueue.invokeLater(() -> window.getAction("de.bramezo.verein.ui.functionHistory").actionPerformed(new ActionEvent(window, 0, "")));
		waitFor(() -> dialog() != null);
		FunktionsHistorienDialog dlg = dialog();
		ModifiableTable<?> table = find(dlg, ModifiableTable.class);
		EventQueue.invokeLater(() -> {
			// Row 0 is selected only if the table has one, since for the first ADD it can be
			// empty.
			if(table.getTable().getRowCount() > 0)
			{
				table.getTable().setRowSelectionInterval(0, 0);
			}
			dlg.actionPerformed(new ActionEvent(table, 0, command));
		});
		if(von != null)
		{
			// Waits until the panel is answered, so the entry is in the table before OK.
			answer.join();
		}
		EventQueue.invokeAndWait(() -> press(dlg, "OK"));
		// Waits until the dialog has gone, so the query that follows sees what OK saved.
		waitFor(() -> dialog() == null);
	}

	private static FunktionsHistorienDialog dialog()
	{
		// Returns the history dialog that is showing, or null if none is.
		for(java.awt.Window w : java.awt.Window.getWindows())
		{
			if(w instanceof FunktionsHistorienDialog && w.isShowing())
			{
				return (FunktionsHistorienDialog) w;
			}
		}
		return null;
	}

	private static long start(String condition) throws Exception
	{
		em.startTransaction();
		// Start of Karla's Kassenwart entry, with condition added on the entry's own columns.
		ResultSet result = em.getConnection().createStatement().executeQuery("SELECT start FROM FunctionHistoryEntry f JOIN Mitglied m ON m.id=f.mitglied_id "
				+ "JOIN Funktion fn ON fn.id=f.funktion_id WHERE m.nachname='Kasse' AND fn.name='Kassenwart' AND f." + condition);
		// -1 when no row matches, which fails the caller's comparison.
		long start = result.next() ? result.getTimestamp(1).getTime() : -1;
		em.closeTransaction();
		return start;
	}
}
