/*
 * Tests the duty features on one running program and one database "dienst", so duties stored by
 * one test are still there in the next. Modal dialogs would block a call made with invokeAndWait,
 * so each test registers its answerer first, through UiFixture.whenAsked or whenShown, and only
 * then runs the action on the event thread. Every read through em is wrapped in startTransaction
 * and closeTransaction. The helper dienst stores a dated duty that the search and suggestion tests
 * build on.
 */
package de.bramezo.verein.ui.dienst;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.findAll;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.gui.DateField;
import de.bramezo.util.Time;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.validation.ui.VTimeField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.ui.UiFixture;

/**
 * The duty jobs in the program started by UiFixture, each through 012's own actions, editors,
 * dialogs and pages.
 */
public class DienstTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("dienst");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void newDienstIsRefusedWithoutDateThenStoredWithParticipants() throws Exception
	{
		Mitglied anna = UiFixture.mitglied("Anna", "Brand");
		// Counting the duties first lets the refused save be checked as adding none, whatever
		// other tests stored.
		em.startTransaction();
		int before = em.getByConditionAsList(Dienst.class, "").size();
		em.closeTransaction();
		DienstEditor[] editor = new DienstEditor[1];
		EventQueue.invokeAndWait(() -> {
			window.getAction("de.bramezo.verein.ui.newDienst").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
			editor[0] = (DienstEditor) window.getActiveView();
			// Index 0 of every combo box gives the first target group and duty type; the stored
			// duty's type is then checked to be Einsatz.
			for(VComboBox<?> box : findAll(editor[0], VComboBox.class))
			{
				box.setSelectedIndex(0);
			}
			List<VTimeField> times = findAll(editor[0], VTimeField.class);
			// The second and third time fields get the start and end; the first time field is left
			// as it is.
			times.get(1).setText("18:00");
			times.get(2).setText("20:00");
			editor[0].getData().getTeilnehmer().add(anna);
		});
		// the date is required: the message is answered and nothing is stored
		Thread answer = UiFixture.whenAsked(String.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
		EventQueue.invokeAndWait(() -> window.saveActiveEditor());
		answer.join();
		em.startTransaction();
		assertEquals(before, em.getByConditionAsList(Dienst.class, "").size());
		em.closeTransaction();
		EventQueue.invokeAndWait(() -> {
			// Today's date in the default locale's date format, filled in after the refusal so the
			// second save can succeed.
			find(editor[0], VDateField.class).setText(DateFormat.getDateInstance().format(new Date()));
			window.saveActiveEditor();
			// A clean editor after this save shows that it went through.
			assertFalse(editor[0].isDirty());
		});
		em.startTransaction();
		// Looked up by the id the editor's data got on saving, so other tests' duties cannot
		// match.
		Dienst d = em.getByCondition(Dienst.class, "id='" + editor[0].getData().getId() + "'", Integer.MAX_VALUE);
		em.closeTransaction();
		assertEquals("18:00", d.getBeginn().getValue().toString());
		assertEquals("Einsatz", d.getDienstart().getValue().getName().getValue());
		assertEquals(Arrays.asList(anna), d.getTeilnehmer().getValue());
	}

	@Test(timeout = 60000)
	public void searchDienstFindsTheDayAndOpensIt() throws Exception
	{
		// Only gesucht falls on its date, two months ahead; the other duty lies three months back,
		// so the search yields one row.
		Dienst gesucht = dienst("Aktive", 2);
		dienst("Aktive", -3);
		// The handler is matched to the dialog holding a DateField and runs once that modal dialog
		// shows.
		UiFixture.whenShown(JDialog.class, d -> find(d, DateField.class) != null, d -> {
			find(d, DateField.class).setText(DateFormat.getDateInstance().format(gesucht.getDatum().getValue()));
			press(d, "Suchen");
			JTable table = find(d, JTable.class);
			assertEquals(1, table.getRowCount());
			table.setRowSelectionInterval(0, 0);
			press(d, "OK");
		});
		EventQueue.invokeAndWait(() -> {
			window.getAction("de.bramezo.verein.ui.searchDienst").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
			// This runs in the same event-thread task once the modal dialog has closed, so the
			// editor opened from the chosen row is the active view.
			assertEquals(gesucht.getId(), ((DienstEditor) window.getActiveView()).getData().getId());
		});
	}

	/**
	 * Suggestions are members of duties of the same target group in the last 4 months (the other
	 * tests' duties of today may add more).
	 */
	@Test(timeout = 60000)
	public void teilnehmerDialogSuggestsRecentMembersOfTheTargetGroup() throws Exception
	{
		Mitglied bernd = UiFixture.mitglied("Bernd", "Loescher");
		Mitglied jugend = UiFixture.mitglied("Jan", "Jung");
		Mitglied frueher = UiFixture.mitglied("Fritz", "Frueher");
		// Bernd is in an Aktive duty one month back, Jan in a Jugend duty, and Fritz in an Aktive
		// duty eight months back, outside the four months.
		Dienst aktiv = dienst("Aktive", -1);
		aktiv.getTeilnehmer().add(bernd);
		Dienst jung = dienst("Jugend", -1);
		jung.getTeilnehmer().add(jugend);
		Dienst alt = dienst("Aktive", -8);
		alt.getTeilnehmer().add(frueher);
		// dienst stored the duties before their participants were added, so each one is stored
		// again to save them.
		em.startTransaction();
		for(Dienst d : Arrays.asList(aktiv, jung, alt))
		{
			em.store(d, Integer.MAX_VALUE);
		}
		em.closeTransaction();
		List<Object> suggested = new ArrayList<Object>();
		UiFixture.whenShown(TeilnehmerDialog.class, d -> {
			// The second JList holds the suggestions; their order is not relied on, since Bernd is
			// found by indexOf.
			JList<?> vorschlaege = findAll(d, JList.class).get(1);
			for(int i = 0; i < vorschlaege.getModel().getSize(); i++)
			{
				suggested.add(vorschlaege.getModel().getElementAt(i));
			}
			vorschlaege.setSelectedIndex(suggested.indexOf(bernd));
			for(JButton b : findAll(d, JButton.class))
			{
				// The add button is the one whose tooltip starts with Hinzuf; every button like
				// that is clicked.
				if(b.getToolTipText() != null && b.getToolTipText().startsWith("Hinzuf"))
				{
					b.doClick();
				}
			}
			press(d, "OK");
		});
		List<Mitglied>[] chosen = new List[1];
		// The target group of aktiv decides the suggestions, and the call returns the members the
		// dialog ended with.
		EventQueue.invokeAndWait(() -> chosen[0] = TeilnehmerDialog.showDialog(null, aktiv.getZielgruppe().getValue()));
		assertTrue(suggested.contains(bernd));
		assertFalse(suggested.contains(jugend));
		assertFalse(suggested.contains(frueher));
		assertEquals(Arrays.asList(bernd), chosen[0]);
		// Abbrechen gives null
		UiFixture.whenShown(TeilnehmerDialog.class, d -> press(d, "Abbrechen"));
		// Abbrechen makes the call return null even though chosen[0] is passed in.
		EventQueue.invokeAndWait(() -> assertNull(TeilnehmerDialog.showDialog(chosen[0], null)));
	}

	/**
	 * A line is an id or a member number; members found twice or already taking part are added once.
	 */
	@Test(timeout = 60000)
	public void teilnehmerFromFileMatchIdOrNumberWithoutDuplicates() throws Exception
	{
		Mitglied carla = UiFixture.mitglied("Carla", "Clausen");
		Mitglied dirk = UiFixture.mitglied("Dirk", "Dorn");
		// Dirk gets the number 4711 and is stored again, so the number lines of the file can find
		// him.
		dirk.getMitgliedsnummer().setValue("4711");
		em.startTransaction();
		em.store(dirk, 0);
		em.closeTransaction();
		File file = File.createTempFile("teilnehmer", ".txt");
		file.deleteOnExit();
		// The lines are Carla's id, though she already takes part, then Dirk's number twice; only
		// Dirk should be added, and only once.
		Files.write(file.toPath(), Arrays.asList(carla.getId().toString(), "4711", "4711"), StandardCharsets.UTF_8);
		// The modal file chooser is answered by selecting the file and approving it.
		UiFixture.whenShown(JDialog.class, d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser fc = find(d, JFileChooser.class);
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		EventQueue.invokeAndWait(() -> {
			Dienst dienst = new Dienst();
			dienst.getTeilnehmer().add(carla);
			DienstEditor editor = (DienstEditor) window.addEditor(DienstEditor.ID, dienst);
			find(editor, DienstPage.class).readTeilnehmerFromFile();
			VList<Mitglied> teilnehmer = dienst.getTeilnehmer();
			assertEquals(Arrays.asList(carla, dirk), teilnehmer.getValue());
			// The list widget holds the same two members as the data.
			assertEquals(2, ((VModifiableList<?>) findAll(editor, VModifiableList.class).get(0)).getValidateableObject().size());
		});
	}

	@Test(timeout = 60000)
	public void dienstartenAreAddedAndRemovedButPredefinedOnesAreProtected() throws Exception
	{
		DienstartConfigurationPage page = new DienstartConfigurationPage();
		String[] tooLong = new String[1];
		// Registered before the ADD command, since the panel it answers is modal.
		UiFixture.whenAsked(DienstartPanel.class, pane -> {
			de.bramezo.validation.ui.VTextField name = find((java.awt.Component) pane.getMessage(), de.bramezo.validation.ui.VTextField.class);
			// longer than the name's 20 characters: marked with its reason
			name.setText("Brandsicherheitswachdienst XY");
			tooLong[0] = name.getToolTipText();
			name.setText("Sitzung");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		EventQueue.invokeAndWait(() -> {
			page.activate();
			VModifiableList<Dienstart> list = find(page, VModifiableList.class);
			// The first entry is a predefined type, so editing and removing stay disabled for it.
			list.setSelectedValue(list.getValidateableObject().getValue().get(0));
			assertFalse(list.getEditButton().isEnabled());
			assertFalse(list.getRemoveButton().isEnabled());
			list.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "ADD"));
		});
		assertEquals("Höchstens 20 Zeichen", tooLong[0]);
		EventQueue.invokeAndWait(() -> {
			VModifiableList<Dienstart> list = find(page, VModifiableList.class);
			// The new type is taken as the last entry of the list.
			Dienstart sitzung = list.getValidateableObject().getValue().get(list.getValidateableObject().size() - 1);
			assertEquals("Sitzung", sitzung.getName().getValue());
			list.setSelectedValue(sitzung);
			assertTrue(list.getRemoveButton().isEnabled());
			page.save();
		});
		em.startTransaction();
		// After the save, three types are not marked deleted, and the new Sitzung is one of them.
		assertEquals(3, em.getByConditionAsList(Dienstart.class, "deleted=false").size());
		em.closeTransaction();
	}

	/**
	 * A stored duty of the target group (Aktive or Jugend) dated months from today, 18:00 to 20:00.
	 */
	private static Dienst dienst(String zielgruppe, int months) throws Exception
	{
		// Today moved by months, negative values reaching back; the time of day is then cleared,
		// so the date is midnight.
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.MONTH, months);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Dienst d = new Dienst();
		d.getDatum().setValue(cal.getTime());
		d.getBeginn().setValue(Time.fromString("18:00"));
		d.getEnde().setValue(Time.fromString("20:00"));
		em.startTransaction();
		// The target group is looked up by the name given; the duty type is always Einsatz.
		d.getZielgruppe().setValue(em.getByCondition(Zielgruppe.class, "name='" + zielgruppe + "'", 0));
		d.getDienstart().setValue(em.getByCondition(Dienstart.class, "name='Einsatz'", 0));
		// The caller keeps d, so participants it adds later need another store.
		em.store(d, Integer.MAX_VALUE);
		em.closeTransaction();
		return d;
	}
}
