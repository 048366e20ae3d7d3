/*
 * Drives the member UI and checks what reaches the database. Fixture members come from
 * UiFixture.mitglied, and results are read back with stored, which uses em, or with count, which
 * runs plain SQL on em's connection. Modal dialogs are answered by whenShown or whenAsked handlers
 * that must be registered before the opening call. Calls that open a dialog and must go on
 * afterwards are queued with invokeLater and then awaited with waitFor or answered, so the test
 * thread is never stuck. The shared helpers teilnahmen and liste run one add–edit–remove–save
 * cycle for each of several pages of the same shape.
 */
package de.bramezo.verein.ui.mitglied;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.findAll;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.waitFor;
import static de.bramezo.verein.ui.UiFixture.whenAsked;
import static de.bramezo.verein.ui.UiFixture.whenShown;
import static de.bramezo.verein.ui.UiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.ModifiableList;
import de.bramezo.gui.search.SearchPanel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.objects.Familienstand;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.validation.HasVName;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.UiFixture;
import de.bramezo.verein.ui.banking.BeitragsPage;
import de.bramezo.verein.ui.dienstgrad.DienstgradPage;
import de.bramezo.verein.ui.dienstgrad.DienstgradVerleihungPanel;
import de.bramezo.verein.ui.lehrgang.LehrgangsPage;
import de.bramezo.verein.ui.lehrgang.LehrgangsTeilnahmePanel;

/**
 * The member jobs in the program started by UiFixture, each through 012's own actions, editors
 * and dialogs.
 */
public class MitgliedTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("mitglied");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	/**
	 * Fires the window action whose id is "de.bramezo.verein.ui." plus id; every caller here runs
	 * it on the event thread.
	 */
	private static void action(String id)
	{
		window.getAction("de.bramezo.verein.ui." + id).actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
	}

	private static <T> T stored(Class<T> type, String condition) throws Exception
	{
		em.startTransaction();
		T t = em.getByCondition(type, condition, Integer.MAX_VALUE);
		em.closeTransaction();
		return t;
	}

	/**
	 * Returns the first open editor whose member has this surname, or null; tests use it both to
	 * wait for an editor and to check that one was closed.
	 */
	private static MitgliedEditor editor(String nachname)
	{
		for(MitgliedEditor editor : findAll(window, MitgliedEditor.class))
		{
			if(nachname.equals(editor.getData().getNachname().getValue()))
			{
				return editor;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void newMitgliedIsStoredWithThePersonalDataPage() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			action("newMitglied");
			MitgliedEditor editor = find(window, MitgliedEditor.class);
			// A new member editor carries the membership page as well as the personal data page.
			assertNotNull(find(editor, MitgliedschaftsPage.class));
			List<VTextField> fields = findAll(find(editor, MitgliedPage.class), VTextField.class);
			fields.get(0).setText("Erika");
			// the editor's query for a namesake quotes the apostrophe
			fields.get(1).setText("O'Neil");
			// an empty required field shows its reason, the bank data too once Lastschrift is chosen
			assertEquals(de.bramezo.verein.Localize.getString("geburtsdatum.null.text"), find(editor, VDateField.class).getToolTipText());
			BeitragsPage beitrag = find(editor, BeitragsPage.class);
			// Choosing Lastschrift makes at least one bank field show a reason; going back to Bar
			// clears them all.
			press(beitrag, "Lastschrift");
			assertTrue(findAll(beitrag, VTextField.class).stream().anyMatch(f -> f.getToolTipText() != null));
			press(beitrag, "Bar");
			assertTrue(findAll(beitrag, VTextField.class).stream().allMatch(f -> f.getToolTipText() == null));
			required(editor);
			assertTrue(editor.isDirty());
			// saveActiveEditor saves only the active view, so the editor is made active first.
			window.setActiveView(editor);
			window.saveActiveEditor();
			assertFalse(editor.isDirty());
		});
		// The apostrophe is doubled in the SQL literal to match the stored "O'Neil".
		assertEquals("Erika", stored(Mitglied.class, "nachname='O''Neil'").getVorname().getValue());
	}

	@Test(timeout = 60000)
	public void aSaveTheDatabaseRefusesIsShownAndTheEditsStay() throws Exception
	{
		// Check constraints make the database refuse these names; finally drops them again so
		// later tests run without them.
		sql("ALTER TABLE Mitglied ADD CONSTRAINT keinFehler CHECK (nachname <> 'Fehler')");
		sql("ALTER TABLE Gruppe ADD CONSTRAINT keineFehlerGruppe CHECK (name <> 'Fehler')");
		try
		{
			String[] shown = new String[2];
			// The first option pane shown is taken as the error: its message is recorded and its
			// dialog hidden.
			whenShown(JDialog.class, d -> find(d, JOptionPane.class) != null, d -> {
				shown[0] = String.valueOf(find(d, JOptionPane.class).getMessage());
				d.setVisible(false);
			});
			EventQueue.invokeAndWait(() -> {
				List<MitgliedEditor> open = findAll(window, MitgliedEditor.class);
				action("newMitglied");
				// The new editor is the one that was not open before the action ran.
				MitgliedEditor editor = findAll(window, MitgliedEditor.class).stream().filter(e -> !open.contains(e)).findFirst().get();
				List<VTextField> fields = findAll(find(editor, MitgliedPage.class), VTextField.class);
				fields.get(0).setText("Erwin");
				fields.get(1).setText("Fehler");
				required(editor);
				window.setActiveView(editor);
				window.saveActiveEditor();
				// After the refused save the editor is still dirty, so the edits were kept; it is
				// then closed.
				assertTrue(editor.isDirty());
				window.closeView(editor);
			});
			// Unquoted SQL identifiers are stored in upper case, so the constraint's name shows up
			// as KEINFEHLER in the message.
			assertTrue(shown[0], shown[0].contains("KEINFEHLER"));
			assertEquals(0, count("Mitglied", "nachname='Fehler'"));

			GruppenConfigurationPage page = new GruppenConfigurationPage();
			EventQueue.invokeAndWait(() -> page.activate());
			ModifiableList<?> list = find(page, ModifiableList.class);
			// Adds a group named "Fehler", which the second constraint refuses when the page
			// saves.
			name(list, GruppenPanel.class, "ADD", "Fehler");
			whenShown(JDialog.class, d -> find(d, JOptionPane.class) != null, d -> {
				shown[1] = String.valueOf(find(d, JOptionPane.class).getMessage());
				d.setVisible(false);
			});
			EventQueue.invokeAndWait(() -> page.save());
			assertNotNull(shown[1]);
			assertEquals(0, count("Gruppe", "name='Fehler'"));
		}
		finally
		{
			sql("ALTER TABLE Mitglied DROP CONSTRAINT keinFehler");
			sql("ALTER TABLE Gruppe DROP CONSTRAINT keineFehlerGruppe");
		}
	}

	/**
	 * Runs a raw statement on em's connection inside a transaction.
	 */
	private static void sql(String statement) throws Exception
	{
		em.startTransaction();
		em.getConnection().createStatement().execute(statement);
		em.closeTransaction();
	}

	/**
	 * Fills what the editor requires besides the names: the birth date, the status "Aktiv" and the
	 * contribution type.
	 */
	private static void required(MitgliedEditor editor)
	{
		// Any birth date is accepted; the epoch date is used.
		find(editor, VDateField.class).setText(DateFormat.getDateInstance().format(new Date(0)));
		for(VComboBox<?> box : findAll(editor, VComboBox.class))
		{
			for(int i = 0; i < box.getItemCount(); i++)
			{
				Object item = box.getItemAt(i);
				// && binds before ||, so a Status is chosen only when it is named "Aktiv", while
				// any BeitragsArt is chosen, and the last one in the box wins.
				if(item instanceof Status && "Aktiv".equals(((Status) item).getName().getValue()) || item instanceof BeitragsArt)
				{
					box.setSelectedIndex(i);
				}
			}
		}
	}

	@Test(timeout = 60000)
	public void searchByNamePrefixAndDoubleClickOpensTheEditor() throws Exception
	{
		UiFixture.mitglied("Anna", "Sucher");
		UiFixture.mitglied("Bernd", "Suchermann");
		UiFixture.mitglied("Carl", "Anders");
		whenShown(JDialog.class, d -> find(d, SearchPanel.class) != null, d -> {
			// vorname, nachname, mitgliedsnummer
			findAll(d, JTextField.class).get(1).setText("such");
			// The default button starts the search.
			d.getRootPane().getDefaultButton().doClick();
			JTable table = find(d, JTable.class);
			// "such" matches Sucher and Suchermann but not Anders; Sucher comes first.
			assertEquals(2, table.getRowCount());
			assertEquals("Sucher", table.getValueAt(0, 1));
			table.setRowSelectionInterval(1, 1);
			// A synthetic double click (click count 2) is sent 2 pixels below the top of row 1, at
			// x 5.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, table.getCellRect(1, 0, true).y + 2, 2, false));
		});
		// Queued rather than awaited: the test thread goes on and polls until an editor for
		// Suchermann is open.
		EventQueue.invokeLater(() -> action("searchMitglied"));
		waitFor(() -> editor("Suchermann") != null);
	}

	@Test(timeout = 60000)
	public void nextFreeMitgliedsnummerFillsTheGap() throws Exception
	{
		// Numbers 1, 2 and 4 leave 3 as the lowest gap.
		for(String nr : new String[] { "1", "2", "4" })
		{
			Mitglied m = UiFixture.mitglied("Nr", nr);
			m.getMitgliedsnummer().setValue(nr);
			em.startTransaction();
			em.store(m, 0);
			em.closeTransaction();
		}
		EventQueue.invokeAndWait(() -> {
			action("newMitglied");
			for(VTextField field : findAll(find(window, MitgliedschaftsPage.class), VTextField.class))
			{
				// Only the first item of each field's popup menu is checked; the number field is
				// the one whose first item offers the next free number.
				JMenuItem item = (JMenuItem) field.getComponentPopupMenu().getComponent(0);
				if("Nächste freie Mitgliedsnummer".equals(item.getText()))
				{
					item.doClick();
					assertEquals("3", field.getText());
					return;
				}
			}
			// Reached only if no field on the page offered the entry.
			throw new AssertionError("no number field");
		});
	}

	@Test(timeout = 60000)
	public void ausruestungIsAssignedAndReleased() throws Exception
	{
		Mitglied m = UiFixture.mitglied("Gerd", "Geraetewart");
		em.startTransaction();
		for(String bezeichnung : new String[] { "Helm", "Stiefel" })
		{
			Geraet g = new Geraet();
			g.getTyp().setValue("Schutz");
			g.getBezeichnung().setValue(bezeichnung);
			em.store(g, 0);
		}
		em.closeTransaction();
		AusruestungsDialog[] dlg = new AusruestungsDialog[1];
		EventQueue.invokeAndWait(() -> {
			// Built and given its member on the event thread; setVisible is then queued so the
			// test thread is not held while the dialog is open.
			dlg[0] = new AusruestungsDialog(window);
			dlg[0].setMitglied(m);
		});
		EventQueue.invokeLater(() -> dlg[0].setVisible(true));
		waitFor(() -> dlg[0].isShowing());
		JList<?> list = find(dlg[0], JList.class);
		whenShown(SelectionDialog.class, sd -> {
			// Row 1 of the selection is taken, the second of the devices listed.
			find(sd, JTable.class).setRowSelectionInterval(1, 1);
			sd.getRootPane().getDefaultButton().doClick();
		});
		EventQueue.invokeLater(() -> press(dlg[0], "Gerät zuordnen"));
		waitFor(() -> list.getModel().getSize() == 1);
		Geraet g = (Geraet) list.getModel().getElementAt(0);
		// The assignment is stored at once, before the dialog closes.
		assertEquals(m.getId(), stored(Geraet.class, "id='" + g.getId() + "'").getMitglied().getValue().getId());
		EventQueue.invokeAndWait(() -> {
			list.setSelectedIndex(0);
			press(dlg[0], "Zuordnung aufheben");
			assertEquals(0, list.getModel().getSize());
			press(dlg[0], "Schließen");
		});
		// Releasing the device cleared its member in the database as well as in the list.
		assertTrue(stored(Geraet.class, "id='" + g.getId() + "'").getMitglied().isNull());
	}

	@Test(timeout = 60000)
	public void deleteMitgliedAnonymisesAMemberWhoLeft() throws Exception
	{
		Mitglied m = UiFixture.mitglied("Otto", "Ausgetreten");
		// A member with a leaving date of today, for whom the delete action must be enabled.
		m.getAustrittsdatum().setValue(new Date());
		em.startTransaction();
		em.store(m, 0);
		em.closeTransaction();
		EventQueue.invokeAndWait(() -> {
			MitgliedEditor editor = (MitgliedEditor) window.addEditor(MitgliedEditor.ID, m);
			window.setActiveView(editor);
			assertTrue(window.getAction("de.bramezo.verein.ui.deleteMitglied").isEnabled());
			action("deleteMitglied");
			// Deleting closed the member's editor.
			assertNull(editor("Ausgetreten"));
		});
		Mitglied deleted = stored(Mitglied.class, "id='" + m.getId() + "'");
		// The row is kept and marked deleted, with the surname and the leaving date cleared.
		assertTrue(deleted.isDeleted());
		assertNull(deleted.getNachname().getValue());
		assertNull(deleted.getAustrittsdatum().getValue());
	}

	/**
	 * dd.MM.yyyy in the format of the locale, as the import reads dates.
	 */
	private static String d(String date) throws Exception
	{
		// Parses dd.MM.yyyy and formats it with the locale's default date format; "01.02.1990"
		// becomes the locale's text for that date.
		return DateFormat.getDateInstance().format(new java.text.SimpleDateFormat("dd.MM.yyyy").parse(date));
	}

	@Test(timeout = 60000)
	public void importReadsTheFileTheUserChooses() throws Exception
	{
		File file = new File("ui-test/mitglieder.txt").getAbsoluteFile();
		// Contains a header line, two full rows (Jan's first name quoted, his row with Lastschrift
		// and bank data), an indented comment, a row that ends after the street, an empty line,
		// and a row after it that must not be read.
		Files.write(file.toPath(), (";;; Vorname;Nachname;...\n"
				+ "Ida;Import;Hauptstr. 1;12345;Dorf;;" + d("01.02.1990") + ";Stadt;w;Ledig;;Lehrerin;0123;;;;;ida@example.org;" + d("01.01.2010") + ";;;Bar;;;;;;Beitragsfrei;;aktiv;;;;;101\n"
				+ "\"Jan\";Import;Nebenweg 2;12345;Dorf;;" + d("03.04.1985") + ";Stadt;m;Verheiratet;" + d("05.06.2015") + ";Koch;;;;;;;" + d("01.01.2012") + ";;;Lastschrift;DE89370400440532013000;COBADEFFXXX;Beispielbank;Jan Import;Beitrag;beitragsfrei;;Passiv;;;;;102\n"
				+ "  ;;; Kommentar\n"
				+ "Kurt;Kurz;Weg 3\n"
				+ "\n"
				+ "Nach;der Leerzeile\n").getBytes(StandardCharsets.UTF_8));
		whenShown(JDialog.class, d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser fc = find(d, JFileChooser.class);
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		EventQueue.invokeAndWait(() -> action("importMitglieder"));
		Mitglied ida = stored(Mitglied.class, "vorname='Ida'");
		assertEquals("101", ida.getMitgliedsnummer().getValue());
		// The file's lower-case "aktiv" is matched to the status named "Aktiv".
		assertEquals("Aktiv", ida.getStatus().getValue().getName().getValue());
		Mitglied jan = stored(Mitglied.class, "vorname='Jan'");
		assertEquals("Koch", jan.getBeruf().getValue());
		assertEquals(Familienstand.VERHEIRATET, jan.getFamilienstand().getValue());
		em.startTransaction();
		// The contribution data sits in BeitragsErweiterung, which has to be loaded before it is
		// read.
		MitgliedDAO.getInstance().loadErweiterungen(jan);
		em.closeTransaction();
		BeitragsErweiterung berw = jan.getErweiterung(BeitragsErweiterung.class);
		assertEquals("Beitragsfrei", berw.getBeitragsArt().getValue().getBeitragsart().getValue());
		assertEquals("DE89370400440532013000", berw.getLastschrift().getIBAN().getValue());
		assertEquals(Zahlweise.LASTSCHRIFT, berw.getZahlweise().getValue());
		assertNull(stored(Mitglied.class, "vorname='Nach'"));
		// an indented comment is skipped; a row that ends early is imported with what it has
		assertNull(stored(Mitglied.class, "plz='Kommentar'"));
		assertEquals("Weg 3", stored(Mitglied.class, "nachname='Kurz'").getStrasse().getValue());
		EventQueue.invokeAndWait(() -> {
			// the imported member with bank data saves as it is (an IBAN failing its check would not)
			MitgliedEditor editor = (MitgliedEditor) window.addEditor(MitgliedEditor.ID, jan);
			// The editor is marked dirty by hand so the save has something to write; a successful
			// save clears the flag.
			assertTrue(editor.isDataValid());
			editor.setDirty(true);
			window.setActiveView(editor);
			window.saveActiveEditor();
			assertFalse(editor.isDirty());
		});
	}

	@Test(timeout = 60000)
	public void birthdayAlarmShowsTheBirthdaysInItsWindow() throws Exception
	{
		// Gabi's birthday is today, 30 years back; Karl's was three months ago, so his next one is
		// about nine months away, outside the window.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -30);
		Mitglied heute = UiFixture.mitglied("Gabi", "Geburtstag");
		heute.getGeburtsdatum().setValue(cal.getTime());
		cal.add(Calendar.MONTH, -3);
		Mitglied spaeter = UiFixture.mitglied("Karl", "Spaeter");
		spaeter.getGeburtsdatum().setValue(cal.getTime());
		// with a window of 70 days the next month lies wholly inside, the one after it starts inside
		ConfigurationFactory.getInstance().getConfiguration("application").setString("BirthdayAlarm.time", "70");
		cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -30);
		cal.add(Calendar.MONTH, 1);
		// Nina's birthday is on the 15th of next month and Udo's on the 1st of the month after.
		// From the 1st of any month these lie at most 45 and 62 days ahead, both within 70.
		cal.set(Calendar.DAY_OF_MONTH, 15);
		Mitglied naechsterMonat = UiFixture.mitglied("Nina", "Naechster");
		naechsterMonat.getGeburtsdatum().setValue(cal.getTime());
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Mitglied uebernaechsterMonat = UiFixture.mitglied("Udo", "Uebernaechster");
		uebernaechsterMonat.getGeburtsdatum().setValue(cal.getTime());
		em.startTransaction();
		em.store(heute, 0);
		em.store(spaeter, 0);
		em.store(naechsterMonat, 0);
		em.store(uebernaechsterMonat, 0);
		em.closeTransaction();
		List<Object> shown = new java.util.ArrayList<Object>();
		whenShown(BirthdayAlarm.class, alarm -> {
			JList<?> list = find(alarm, JList.class);
			for(int i = 0; i < list.getModel().getSize(); i++)
			{
				shown.add(list.getModel().getElementAt(i));
			}
			press(alarm, "OK");
		});
		// Constructing BirthdayAlarm shows it; the handler collects the listed members and presses
		// OK.
		EventQueue.invokeAndWait(() -> new BirthdayAlarm());
		assertTrue(shown.contains(heute));
		assertTrue(shown.contains(naechsterMonat));
		assertTrue(shown.contains(uebernaechsterMonat));
		assertFalse(shown.contains(spaeter));
	}

	@Test(timeout = 60000)
	public void lehrgangsTeilnahmenAreAddedEditedAndRemovedWithTheMember() throws Exception
	{
		Lehrgang lg = new Lehrgang();
		lg.getName().setValue("Grundlehrgang");
		// The course is stored inside teilnahmen, and the entries are checked in the
		// LehrgangsTeilnahme table by their lehrgang_id.
		teilnahmen(lg, LehrgangsPage.class, LehrgangsTeilnahmePanel.class, "LehrgangsTeilnahme", "lehrgang_id");
	}

	@Test(timeout = 60000)
	public void dienstgradVerleihungenAreAddedEditedAndRemovedWithTheMember() throws Exception
	{
		Dienstgrad dg = new Dienstgrad();
		dg.getName().setValue("Oberfeuerwehrmann");
		teilnahmen(dg, DienstgradPage.class, DienstgradVerleihungPanel.class, "DienstgradVerleihung", "dienstgrad_id");
	}

	/** 1.1.2000, after the birth date required() enters */
	private static final Date TAG = new Date(946684800000L);

	/**
	 * Adds an entry for the course or rank on the member's page (chosen in the selection, dated
	 * in the panel), saves, changes its date, saves, removes it, saves; the table's rows follow.
	 */
	private void teilnahmen(Object lehrgang, Class<? extends ActionListener> pageType, Class<?> panel, String table, String column) throws Exception
	{
		// The page class's simple name serves as the surname, so each call gets its own member.
		Mitglied m = UiFixture.mitglied("Lena", pageType.getSimpleName());
		em.startTransaction();
		// Stored first so that the selection dialog lists it; this class stores one course and one
		// rank, so row 0 is the right one.
		em.store(lehrgang, 0);
		em.closeTransaction();
		MitgliedEditor[] editor = new MitgliedEditor[1];
		EventQueue.invokeAndWait(() -> {
			editor[0] = (MitgliedEditor) window.addEditor(MitgliedEditor.ID, m);
			required(editor[0]);
		});
		ActionListener page = find(editor[0], pageType);
		// The page is an ActionListener here; the cast to Component lets find search it for its
		// table.
		JTable rows = find((java.awt.Component) page, JTable.class);
		whenShown(SelectionDialog.class, sd -> {
			find(sd, JTable.class).setRowSelectionInterval(0, 0);
			sd.getRootPane().getDefaultButton().doClick();
		});
		whenAsked(panel, pane -> {
			find(pane, VDateField.class).setText(DateFormat.getDateInstance().format(TAG));
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// ADD opens the selection and then the date panel, so it is queued; the test waits until
		// the row appears.
		EventQueue.invokeLater(() -> page.actionPerformed(new ActionEvent(page, 0, "ADD")));
		waitFor(() -> rows.getRowCount() == 1);
		assertEquals(TAG, save(editor[0], table, column));
		Thread answer = whenAsked(panel, pane -> {
			// 86400000 ms per day times 365 moves the date one year on.
			find(pane, VDateField.class).setText(DateFormat.getDateInstance().format(new Date(TAG.getTime() + 86400000L * 365)));
			pane.setValue(JOptionPane.OK_OPTION);
		});
		EventQueue.invokeLater(() -> {
			rows.setRowSelectionInterval(0, 0);
			page.actionPerformed(new ActionEvent(page, 0, "EDIT"));
		});
		answered(answer);
		assertEquals(new Date(TAG.getTime() + 86400000L * 365), save(editor[0], table, column));
		EventQueue.invokeAndWait(() -> {
			rows.setRowSelectionInterval(0, 0);
			page.actionPerformed(new ActionEvent(page, 0, "REMOVE"));
			assertEquals(0, rows.getRowCount());
		});
		// After REMOVE and a save, no undeleted entry is left, so save returns null.
		assertNull(save(editor[0], table, column));
	}

	/**
	 * Saves the editor; the date of the member's stored entry, null for none.
	 */
	private Date save(MitgliedEditor editor, String table, String column) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			window.setActiveView(editor);
			window.saveActiveEditor();
			assertFalse(editor.isDirty());
		});
		em.startTransaction();
		// Reads any entry of the table with the column set and not deleted; only this member has
		// such entries here.
		java.sql.ResultSet result = em.getConnection().createStatement().executeQuery("SELECT datum FROM " + table + " WHERE " + column
				+ " IS NOT NULL AND (deleted IS NULL OR deleted=false)");
		// The Timestamp becomes a plain Date because Timestamp.equals does not match an equal
		// Date.
		Date date = result.next() ? new Date(result.getTimestamp(1).getTime()) : null;
		em.closeTransaction();
		return date;
	}

	@Test(timeout = 60000)
	public void theListsOfStatusGroupsFunctionsAndTargetGroupsAddRenameRemove() throws Exception
	{
		// Every list goes through the same cycle; each table is named after its entity class.
		liste(new StatusConfigurationPage(), StatusPanel.class, Status.class);
		liste(new GruppenConfigurationPage(), GruppenPanel.class, Gruppe.class);
		liste(new FunktionsConfigurationPage(), FunktionsPanel.class, Funktion.class);
		liste(new ZielGruppenConfigurationPage(), ZielGruppenPanel.class, Zielgruppe.class);
	}

	/**
	 * On the page: adds "Neu" and saves; renames it to "Anders" and cancels (the name stays);
	 * renames it and closes the panel's window (the name stays); renames it to "Umbenannt" and
	 * saves; removes it and saves (deleted).
	 */
	private void liste(AbstractConfigurationPage page, Class<?> panel, Class<?> type) throws Exception
	{
		EventQueue.invokeAndWait(() -> page.activate());
		ModifiableList<?> list = find(page, ModifiableList.class);
		String table = type.getSimpleName();
		name(list, panel, "ADD", "Neu");
		EventQueue.invokeAndWait(() -> page.save());
		assertEquals(1, count(table, "name='Neu' AND deleted=false"));
		name(list, panel, "EDIT", "Anders");
		// cancel throws away the rename that was not saved, so the selected entry still reads
		// "Neu".
		EventQueue.invokeAndWait(() -> page.cancel());
		assertEquals("Neu", ((HasVName) list.getSelectedItem()).getName().getValue());
		// Closing the panel's window is not taken as OK, so the name does not change.
		name(list, panel, "EDIT", "Geschlossen", true);
		assertEquals("Neu", ((HasVName) list.getSelectedItem()).getName().getValue());
		name(list, panel, "EDIT", "Umbenannt");
		EventQueue.invokeAndWait(() -> page.save());
		assertEquals(1, count(table, "name='Umbenannt' AND deleted=false"));
		EventQueue.invokeAndWait(() -> {
			// REMOVE acts on the selected entry, still "Umbenannt" from the last rename.
			list.actionPerformed(new ActionEvent(list, 0, "REMOVE"));
			page.save();
		});
		// The row stays in the table, marked deleted.
		assertEquals(1, count(table, "name='Umbenannt' AND deleted=true"));
	}

	/**
	 * Selects the entry named "Neu" or "Umbenannt" (EDIT), presses the button and types the name
	 * into the panel.
	 */
	private void name(ModifiableList<?> list, Class<?> panel, String command, String name) throws Exception
	{
		name(list, panel, command, name, false);
	}

	/**
	 * As name, but with closed the panel's window is closed instead of pressing OK.
	 */
	private void name(ModifiableList<?> list, Class<?> panel, String command, String name, boolean closed) throws Exception
	{
		Thread answer = whenAsked(panel, pane -> {
			VTextField field = find(pane, VTextField.class);
			field.setText(name);
			if(closed)
			{
				// WINDOW_CLOSING is sent to the pane's window, as the window's close button would
				// send it.
				Window dialog = SwingUtilities.getWindowAncestor(pane);
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
			else
			{
				pane.setValue(JOptionPane.OK_OPTION);
			}
		});
		// Queued because the list's action opens the modal panel; answered waits for it.
		EventQueue.invokeLater(() -> {
			// The condition includes the command, so for ADD no entry is selected.
			for(int i = 0; "EDIT".equals(command) && i < find(list, JList.class).getModel().getSize(); i++)
			{
				String n = ((HasVName) find(list, JList.class).getModel().getElementAt(i)).getName().getValue();
				if("Neu".equals(n) || "Umbenannt".equals(n))
				{
					find(list, JList.class).setSelectedIndex(i);
				}
			}
			list.actionPerformed(new ActionEvent(list, 0, command));
		});
		answered(answer);
	}

	/**
	 * Waits until the answer is given and the code after the dialog has run.
	 */
	private static void answered(Thread answer) throws Exception
	{
		// join returns once the handler has answered; each empty invokeAndWait returns only after
		// the events queued before it, and the second also covers events posted while the first
		// ones ran.
		answer.join();
		EventQueue.invokeAndWait(() -> {});
		EventQueue.invokeAndWait(() -> {});
	}

	private static int count(String table, String condition) throws Exception
	{
		em.startTransaction();
		java.sql.ResultSet result = em.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM " + table + " WHERE " + condition);
		// COUNT(*) always gives exactly one row, so next() is not checked.
		result.next();
		int count = result.getInt(1);
		em.closeTransaction();
		return count;
	}
}
