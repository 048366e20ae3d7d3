/*
 * Drives the equipment part of the UI from the test thread and checks the results in the database.
 * The helpers geraet and typ store fixtures directly through em. Actions, editors, configuration
 * pages and dialogs are then run on the event thread, and each outcome is read back through em in
 * its own transaction. Dialogs that block the event thread are answered by handlers registered
 * with UiFixture.whenShown or whenAsked, so each handler has to be registered before the call that
 * opens its dialog. Nothing here clears stored data between tests, so every test uses its own
 * names and inventory numbers and queries only by them.
 */
package de.bramezo.verein.ui.geraet;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.findAll;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.gui.ModifiableTable;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VIntegerField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.Pruefung;
import de.bramezo.verein.geraet.PruefungsErweiterung;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.persistence.GeraetDAO;
import de.bramezo.verein.ui.UiFixture;

/**
 * The equipment jobs in the program started by UiFixture, each through 012's own actions, editors,
 * pages and dialogs.
 */
public class GeraetTest
{
	/**
	 * Runs once for the whole class, so whatever start sets up is shared by every test method, and
	 * so are the rows those tests store.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("geraet");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void newGeraetWithATakenInventarnummerIsRefused() throws Exception
	{
		// A stored device takes INV-1 first, so the new editor's number collides with it.
		geraet("Atemschutzgeraet", "INV-1", null, null);
		// One-element array so the lambda on the event thread can hand the editor back to the test
		// thread; a lambda may only capture effectively final locals.
		GeraetEditor[] editor = new GeraetEditor[1];
		EventQueue.invokeAndWait(() -> {
			window.getAction("de.bramezo.verein.ui.newGeraet").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
			// The cast relies on the action having made its new editor the active view.
			editor[0] = (GeraetEditor) window.getActiveView();
			// Field 0 holds the description and field 1 the inventory number, as the query after
			// the second save confirms.
			List<VTextField> fields = findAll(editor[0], VTextField.class);
			fields.get(0).setText("Atemschutzmaske");
			fields.get(1).setText("INV-1");
		});
		// Registered before the save: the handler confirms the option pane with a String message
		// that the refused save raises, and join waits until it has answered.
		Thread answer = UiFixture.whenAsked(String.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
		EventQueue.invokeAndWait(() -> window.saveActiveEditor());
		answer.join();
		// The refused save left no row with the new description.
		assertEquals(0, count("bezeichnung='Atemschutzmaske'"));
		EventQueue.invokeAndWait(() -> {
			// The same editor, with its edits still in place, is saved again after only the number
			// has changed, and this time no dialog is answered.
			findAll(editor[0], VTextField.class).get(1).setText("INV-2");
			window.saveActiveEditor();
		});
		assertEquals(1, count("bezeichnung='Atemschutzmaske' AND inventarnummer='INV-2'"));
	}

	@Test(timeout = 60000)
	public void searchGeraetFindsByPrefixIgnoringCaseAndOpensIt() throws Exception
	{
		// Both names start with "Z", but only "Zschlauch B" starts with "zschl" when case is
		// ignored, so exactly one row is expected.
		Geraet schlauch = geraet("Zschlauch B", "INV-S1", null, null);
		geraet("Zjacke", "INV-S2", null, null);
		// Of all JDialogs, only one holding both a table and a text field is taken as the search
		// dialog.
		UiFixture.whenShown(JDialog.class, d -> find(d, JTable.class) != null && find(d, JTextField.class) != null, d -> {
			find(d, JTextField.class).setText("zschl");
			press(d, "Suchen");
			JTable table = find(d, JTable.class);
			assertEquals(1, table.getRowCount());
			table.setRowSelectionInterval(0, 0);
			press(d, "OK");
		});
		EventQueue.invokeAndWait(() -> {
			// The action stays in its dialog until the handler presses OK, then opens the chosen
			// device; the active editor's id shows it was the right one.
			window.getAction("de.bramezo.verein.ui.searchGeraet").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
			assertEquals(schlauch.getId(), ((GeraetEditor) window.getActiveView()).getData().getId());
		});
	}

	@Test(timeout = 60000)
	public void copyGeraetOpensANewDeviceWithoutInventarnummer() throws Exception
	{
		Geraet original = geraet("Kopiervorlage", "INV-K1", null, null);
		EventQueue.invokeAndWait(() -> {
			// The original is opened and made active before the copy action runs; the action is
			// constructed directly instead of being taken from the window.
			GeraetEditor editor = (GeraetEditor) window.addEditor(GeraetEditor.ID, original);
			window.setActiveView(editor);
			new CopyGeraetAction().actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
			List<GeraetEditor> copies = new ArrayList<GeraetEditor>();
			// The copy is the editor with the same description but another id; editors left open
			// by earlier tests have other descriptions.
			for(GeraetEditor e : findAll(window, GeraetEditor.class))
			{
				if("Kopiervorlage".equals(e.getData().getBezeichnung().getValue()) && !e.getData().getId().equals(original.getId()))
				{
					copies.add(e);
				}
			}
			assertEquals(1, copies.size());
			assertNull(copies.get(0).getData().getInventarnummer().getValue());
			// The copy is only open in an unsaved (dirty) editor, and its inventory number is
			// empty.
			assertTrue(copies.get(0).isDirty());
		});
	}

	/**
	 * A type is given to the device on its test page, a test of it is added in PruefungsPanel and
	 * saved with the device.
	 */
	@Test(timeout = 60000)
	public void pruefungIsAddedOnThePruefungsPageAndSavedWithTheDevice() throws Exception
	{
		PruefungsTyp sicht = typ("Sichtpruefung", 12);
		// Procured 24 months ago.
		Geraet g = geraet("Leiter", "INV-P1", null, date(-24));
		EventQueue.invokeAndWait(() -> {
			GeraetEditor editor = (GeraetEditor) window.addEditor(GeraetEditor.ID, g);
			window.setActiveView(editor);
		});
		PruefungsPage page = find(window.getActiveView(), PruefungsPage.class);
		// Table 0 holds the device's test types and table 1 its tests, as the assertions after
		// each ADD show.
		List<ModifiableTable> tables = findAll(page, ModifiableTable.class);
		UiFixture.whenShown(SelectionDialog.class, d -> {
			JTable table = find(d, JTable.class);
			for(int i = 0; i < table.getRowCount(); i++)
			{
				// The type is matched by identity or by equals, so either the same object or an
				// equal one in the selection table is accepted.
				if(table.getValueAt(i, 0) == sicht || sicht.equals(table.getValueAt(i, 0)))
				{
					table.setRowSelectionInterval(i, i);
				}
			}
			press(d, "OK");
		});
		// The event's source tells the page which table's ADD was pressed.
		EventQueue.invokeAndWait(() -> page.actionPerformed(new ActionEvent(tables.get(0), ActionEvent.ACTION_PERFORMED, "ADD")));
		assertEquals(Arrays.asList(sicht), g.getPruefungsTypen().getValue());
		// The panel handler takes the first entry of every combo box and dates the test one month
		// back.
		UiFixture.whenAsked(PruefungsPanel.class, pane -> {
			PruefungsPanel panel = (PruefungsPanel) pane.getMessage();
			for(VComboBox<?> box : findAll(panel, VComboBox.class))
			{
				box.setSelectedIndex(0);
			}
			find(panel, VDateField.class).setText(DateFormat.getDateInstance().format(date(-1)));
			pane.setValue(JOptionPane.OK_OPTION);
		});
		EventQueue.invokeAndWait(() -> {
			page.actionPerformed(new ActionEvent(tables.get(1), ActionEvent.ACTION_PERFORMED, "ADD"));
			window.saveActiveEditor();
		});
		// Read back fresh in its own transaction; the tests are reached through the
		// PruefungsErweiterung, so loadErweiterungen has to run before it is used.
		em.startTransaction();
		Geraet stored = em.getByCondition(Geraet.class, "inventarnummer='INV-P1'", Integer.MAX_VALUE);
		GeraetDAO.getInstance().loadErweiterungen(stored);
		em.closeTransaction();
		List<Pruefung> pruefungen = stored.getErweiterung(PruefungsErweiterung.class).getPruefungen().getValue();
		assertEquals(1, pruefungen.size());
		assertEquals(sicht.getId(), pruefungen.get(0).getPruefungsTyp().getValue().getId());
		// The type added on the page is stored once, not duplicated by storing the test.
		assertEquals(1, stored.getPruefungsTypen().size());
		// a date changed in the dialog and cancelled is not saved with the device
		UiFixture.whenAsked(PruefungsPanel.class, pane -> {
			find((PruefungsPanel) pane.getMessage(), VDateField.class).setText(DateFormat.getDateInstance().format(date(-2)));
			pane.setValue(JOptionPane.CANCEL_OPTION);
		});
		EventQueue.invokeAndWait(() -> {
			// Row 0 is the one test stored above.
			tables.get(1).getTable().setRowSelectionInterval(0, 0);
			page.actionPerformed(new ActionEvent(tables.get(1), ActionEvent.ACTION_PERFORMED, "EDIT"));
			window.saveActiveEditor();
		});
		em.startTransaction();
		stored = em.getByCondition(Geraet.class, "inventarnummer='INV-P1'", Integer.MAX_VALUE);
		GeraetDAO.getInstance().loadErweiterungen(stored);
		em.closeTransaction();
		Date termin = stored.getErweiterung(PruefungsErweiterung.class).getPruefungen().getValue().get(0).getTermin().getValue();
		// Comparing the locale's formatted dates ignores the time of day; date(-1) carries the
		// current time, so the Date values themselves need not match to the millisecond.
		assertEquals(DateFormat.getDateInstance().format(date(-1)), DateFormat.getDateInstance().format(termin));
	}

	@Test(timeout = 60000)
	public void pruefungsTypIsAddedAndRemovedOnTheConfigurationPage() throws Exception
	{
		// The page is built directly rather than opened through the window.
		PruefungsConfigurationPage page = new PruefungsConfigurationPage();
		UiFixture.whenAsked(PruefungsTypPanel.class, pane -> {
			PruefungsTypPanel panel = (PruefungsTypPanel) pane.getMessage();
			find(panel, VTextField.class).setText("Druckpruefung");
			find(panel, VIntegerField.class).setText("6");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		EventQueue.invokeAndWait(() -> {
			page.activate();
			page.actionPerformed(new ActionEvent(find(page, ModifiableTable.class), ActionEvent.ACTION_PERFORMED, "ADD"));
			page.save();
		});
		em.startTransaction();
		// The condition skips rows marked deleted, so a leftover deleted type with the same name
		// cannot be returned.
		PruefungsTyp stored = em.getByCondition(PruefungsTyp.class, "name='Druckpruefung' AND deleted=false", 0);
		em.closeTransaction();
		// The "6" typed into the integer field was stored as the interval.
		assertEquals(Integer.valueOf(6), stored.getInterval().getValue());
		EventQueue.invokeAndWait(() -> {
			ModifiableTable<?> table = find(page, ModifiableTable.class);
			for(int i = 0; i < table.getTable().getRowCount(); i++)
			{
				// The row is found by the text of its first column rather than by position.
				if("Druckpruefung".equals(String.valueOf(table.getTable().getValueAt(i, 0))))
				{
					table.getTable().setRowSelectionInterval(i, i);
				}
			}
			page.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "REMOVE"));
			page.save();
		});
		em.startTransaction();
		// No row named Druckpruefung is left with deleted=false.
		assertEquals(0, em.getByConditionAsList(PruefungsTyp.class, "name='Druckpruefung' AND deleted=false").size());
		em.closeTransaction();
		// the page opened again no longer lists it
		PruefungsConfigurationPage reopened = new PruefungsConfigurationPage();
		EventQueue.invokeAndWait(() -> {
			reopened.activate();
			JTable table = find(reopened, ModifiableTable.class).getTable();
			for(int i = 0; i < table.getRowCount(); i++)
			{
				assertNotEquals("Druckpruefung", String.valueOf(table.getValueAt(i, 0)));
			}
		});
	}

	/**
	 * The report fills the template's keywords with the devices not retired and puts sorttable.js
	 * beside it.
	 */
	@Test(timeout = 60000)
	public void geraeteBerichtFillsTheTemplate() throws Exception
	{
		// INV-B1 stays in service; INV-B2 is given a retirement date of yesterday and stored
		// again, so the report should leave it out.
		geraet("Berichtsgeraet", "INV-B1", null, date(-2));
		Geraet alt = geraet("Ausgemustert", "INV-B2", null, date(-50));
		alt.getAusmusterung().setValue(date(-1));
		em.startTransaction();
		em.store(alt, 0);
		em.closeTransaction();
		File[] html = new File[1];
		// the report is made in the constructor; the subclass's initializer runs after it
		EventQueue.invokeAndWait(() -> new GeraeteBericht()
		{
			{
				// targetFile is read in the instance initializer, after the GeraeteBericht
				// constructor has written the report.
				html[0] = targetFile;
			}
		});
		String text = new String(Files.readAllBytes(html[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("<td>INV-B1</td>"));
		assertFalse(text.contains("INV-B2"));
		// No "##" left means the template's keywords were all replaced.
		assertFalse(text.contains("##"));
		// The script has to be written next to the report and must not be empty.
		assertTrue(new File(html[0].getParentFile(), "sorttable.js").length() > 0);
	}

	/**
	 * The import takes the file through the action; a bad date rolls the whole file back.
	 */
	@Test(timeout = 60000)
	public void importGeraeteReadsTheFileAndRollsBackOnError() throws Exception
	{
		// The header line comes first, then a valid hose row with a procurement date three months
		// back, then a clothing row whose date column holds a value that is no date.
		File bad = file(";;;Typ;Bezeichnung;...", "Schlauch;Importschlauch;S-1;INV-I1;;;;4;" + DateFormat.getDateInstance().format(date(-3)) + ";Fahrzeug;;;;10;0;120;;",
				"Kleidung;Importjacke;J-7;INV-I2;;gestern;;1;;;;;;;;;;");
		chooseFile(bad);
		// The error is answered with OK so the action can finish and roll back.
		Thread answer = UiFixture.whenAsked(String.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
		// The action is given a null event.
		EventQueue.invokeAndWait(() -> new ImportGeraeteAction().actionPerformed(null));
		answer.join();
		// Even the valid first row is missing, so the whole file was rolled back.
		assertEquals(0, count("bezeichnung LIKE 'Import%'"));
		// Quoted fields lose their quotes, as the type "Kleidung" read back shows; this row gives
		// 5 for the lifetime.
		File good = file(";;;Typ;Bezeichnung;...", "Schlauch;Importschlauch;S-1;INV-I1;;;;4;" + DateFormat.getDateInstance().format(date(-3)) + ";Fahrzeug;;;;10;0;120;;",
				"\"Kleidung\";\"Importjacke\";J-7;INV-I2;;;;1;;;;XL;neu;5;;;;");
		chooseFile(good);
		// No error is expected this time, so no whenAsked handler is registered.
		EventQueue.invokeAndWait(() -> new ImportGeraeteAction().actionPerformed(null));
		assertEquals(2, count("bezeichnung LIKE 'Import%'"));
		em.startTransaction();
		Geraet jacke = em.getByCondition(Geraet.class, "inventarnummer='INV-I2'", 0);
		em.closeTransaction();
		assertEquals("Kleidung", jacke.getTyp().getValue());
		assertEquals(Integer.valueOf(5), jacke.getLebensdauer().getValue());
	}

	/**
	 * A line of blanks ends the file as an empty line does.
	 */
	@Test(timeout = 60000)
	public void importStopsAtALineOfBlanks() throws Exception
	{
		int before = count("");
		chooseFile(file(";;;Typ;Bezeichnung;...", "Schlauch;Blankschlauch;S-9;INV-L1;;;;1;;;;;;;;;;", "   "));
		EventQueue.invokeAndWait(() -> new ImportGeraeteAction().actionPerformed(null));
		// The row before the line of blanks is the only one added.
		assertEquals(before + 1, count(""));
	}

	/**
	 * Due are tests whose last date (or the procurement) plus the interval lies before 60 days from
	 * now.
	 */
	@Test(timeout = 60000)
	public void geraeteAlarmListsDevicesWhoseTestFallsDue() throws Exception
	{
		PruefungsTyp jaehrlich = typ("Jahrespruefung", 12);
		// Both devices were procured 13 months ago with a 12-month type, so without a test they
		// fell due a month ago, well before 60 days from now.
		geraet("Faellig", "INV-A1", jaehrlich, date(-13));
		Geraet geprueft = geraet("Geprueft", "INV-A2", jaehrlich, date(-13));
		em.startTransaction();
		GeraetDAO.getInstance().loadErweiterungen(geprueft);
		PruefungsErweiterung erw = geprueft.getErweiterung(PruefungsErweiterung.class);
		// Geprueft gets a test dated a month back; with the 12-month interval its next date lies
		// about 11 months ahead, beyond the 60 days.
		Pruefung p = new Pruefung();
		p.setPruefungsErweiterung(erw);
		p.getPruefungsTyp().setValue(jaehrlich);
		p.getTermin().setValue(date(-1));
		erw.getPruefungen().add(p);
		// Storing the extension at full depth stores the new test with it.
		em.store(erw, Integer.MAX_VALUE);
		em.closeTransaction();
		List<String> shown = new ArrayList<String>();
		UiFixture.whenShown(GeraeteAlarm.class, d -> {
			JList<?> list = find(d, JList.class);
			for(int i = 0; i < list.getModel().getSize(); i++)
			{
				shown.add(list.getModel().getElementAt(i).toString());
			}
			press(d, "OK");
		});
		// Constructing GeraeteAlarm shows its dialog; the handler copies the list entries and
		// presses OK.
		EventQueue.invokeAndWait(() -> new GeraeteAlarm());
		// Entries read "description - Prüfung: type"; the whole list is passed as the message so a
		// failure shows what was listed.
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("Faellig - Prüfung: Jahrespruefung")));
		assertFalse(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("Geprueft")));
	}

	/**
	 * Must be called before the action that opens the chooser; approveSelection closes it as if
	 * the user had picked the file.
	 */
	private static void chooseFile(File file)
	{
		UiFixture.whenShown(JDialog.class, d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser fc = find(d, JFileChooser.class);
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/**
	 * Writes one line per argument in UTF-8 to a temporary file that is removed when the JVM
	 * exits.
	 */
	private static File file(String... lines) throws Exception
	{
		File file = File.createTempFile("geraete", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return file;
	}

	/**
	 * The condition is put into the query unchanged, so quotes in it have to be SQL-escaped by the
	 * caller.
	 */
	private static int count(String where) throws Exception
	{
		em.startTransaction();
		int n = em.getByConditionAsList(Geraet.class, where).size();
		em.closeTransaction();
		return n;
	}

	/**
	 * Counts months from now and keeps the time of day; date(-24) is the current moment two years
	 * back.
	 */
	private static Date date(int months)
	{
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}

	private static PruefungsTyp typ(String name, int interval) throws Exception
	{
		PruefungsTyp pt = new PruefungsTyp();
		pt.getName().setValue(name);
		pt.getInterval().setValue(interval);
		em.startTransaction();
		em.store(pt, 0);
		em.closeTransaction();
		return pt;
	}

	/**
	 * The storage place is always "Regal 1"; typ and beschaffung may be null, and a null typ adds
	 * no test type.
	 */
	private static Geraet geraet(String bezeichnung, String inventarnummer, PruefungsTyp typ, Date beschaffung) throws Exception
	{
		Geraet g = new Geraet();
		g.getBezeichnung().setValue(bezeichnung);
		g.getInventarnummer().setValue(inventarnummer);
		g.getAblageort().setValue("Regal 1");
		g.getBeschaffung().setValue(beschaffung);
		if(typ != null)
		{
			g.getPruefungsTypen().add(typ);
		}
		em.startTransaction();
		em.store(g, Integer.MAX_VALUE);
		em.closeTransaction();
		return g;
	}
}
