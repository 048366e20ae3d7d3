/*
 * Tests the exclude-list page on one program and database "exclude". The page's combo box offers
 * one list per declared type. Picking dienstgrad and sending ADD opens a modal member search,
 * answered by a handler registered beforehand; the page then saves. REMOVE and another save empty
 * the list again. stored reads the list of a type back from the database after each save.
 */
package de.bramezo.verein.ui.exclude;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.findAll;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.whenShown;
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.gui.search.SearchPanel;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.exclude.ExcludeList;
import de.bramezo.verein.ui.UiFixture;

/**
 * The exclude lists page in the program started by UiFixture.
 */
public class ExcludeTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("exclude");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void oneListPerDeclaredTypeTakesAndLosesMembers() throws Exception
	{
		UiFixture.mitglied("Anna", "Berg");
		UiFixture.mitglied("Bernd", "Kurz");
		ExcludeConfigurationPage page = new ExcludeConfigurationPage();
		JComboBox<?>[] box = new JComboBox<?>[1];
		EventQueue.invokeAndWait(() -> {
			page.activate();
			box[0] = find(page, JComboBox.class);
			// lehrgang, dienstgrad, Geburtstagsliste as 011 declares them
			assertEquals(3, box[0].getItemCount());
			// Index 1 is the dienstgrad list, as the type check below confirms.
			box[0].setSelectedIndex(1);
		});
		ExcludeList dienstgrad = (ExcludeList) box[0].getSelectedItem();
		assertEquals("dienstgrad", dienstgrad.getType());
		// Searches Kurz through the second text field, presses the default button and takes the
		// first hit.
		whenShown(JDialog.class, d -> find(d, SearchPanel.class) != null, d -> {
			findAll(d, JTextField.class).get(1).setText("Kurz");
			d.getRootPane().getDefaultButton().doClick();
			find(d, JTable.class).setRowSelectionInterval(0, 0);
			press(d, "OK");
		});
		VModifiableList<?> list = find(page, VModifiableList.class);
		EventQueue.invokeAndWait(() -> {
			// ADD opens the search answered above, the hit is added, and the page saves it.
			page.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "ADD"));
			page.save();
		});
		assertEquals("Kurz", stored("dienstgrad").get(0).getNachname().getValue());

		EventQueue.invokeAndWait(() -> {
			// Selecting index 0 picks Kurz, the only member on the list.
			findAll(list, javax.swing.JList.class).get(0).setSelectedIndex(0);
			page.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "REMOVE"));
			page.save();
		});
		assertEquals(0, stored("dienstgrad").size());
		// Removing the member empties the list but does not drop it: all three lists remain.
		assertEquals(3, em.getByConditionAsList(ExcludeList.class, "", Integer.MAX_VALUE).size());
	}

	private static List<Mitglied> stored(String type) throws Exception
	{
		em.startTransaction();
		ExcludeList exl = em.getByCondition(ExcludeList.class, "type='" + type + "'", Integer.MAX_VALUE);
		em.closeTransaction();
		// A member list stored as null is returned empty, so size() works after the last removal.
		return exl.getMitglieder().getValue() == null ? java.util.Collections.emptyList() : exl.getMitglieder().getValue();
	}
}
