package de.bramezo.verein.ui.inventur;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.window;
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.validation.ui.VTable;
import de.bramezo.validation.ui.VTextArea;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.inventur.Inventur;
import de.bramezo.verein.inventur.InventurItem;
import de.bramezo.verein.inventur.InventurItemStatus;
import de.bramezo.verein.ui.UiFixture;

/**
 * The inventory jobs in the program started by UiFixture, through 012's own actions and dialog.
 */
public class InventurTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("inventur");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	/**
	 * A new inventory lists every device as unknown; the states set are stored on OK and shown
	 * again when it is opened; Abbrechen keeps what was stored.
	 */
	@Test(timeout = 60000)
	public void newInventurIsStoredWithItsStatesAndReopened() throws Exception
	{
		geraet("Atemschutzgeraet", "INV-1");
		geraet("Einsatzjacke", "INV-2");
		List<Object> before = new ArrayList<Object>();
		UiFixture.whenShown(InventurDialog.class, d -> {
			JTable table = find(d, VTable.class);
			for(int i = 0; i < table.getRowCount(); i++)
			{
				before.add(table.getValueAt(i, 2));
			}
			defektAndOk(d, 1, "Dezember");
		});
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.newInventur").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		assertEquals(2, before.size());
		assertEquals(InventurItemStatus.UNBEKANNT, before.get(0));
		assertEquals("Dezember", stored().getKommentar().getValue());

		List<Object> reopened = new ArrayList<Object>();
		UiFixture.whenShown(InventurDialog.class, d -> {
			JTable table = find(d, VTable.class);
			for(int i = 0; i < table.getRowCount(); i++)
			{
				reopened.add(table.getValueAt(i, 1) + "=" + table.getValueAt(i, 2));
			}
			press(d, "Abbrechen");
		});
		openFirstInventur();
		assertEquals("[INV-1=" + InventurItemStatus.UNBEKANNT + ", INV-2=" + InventurItemStatus.DEFEKT + "]", reopened.toString());

		// reopened, an item's state and the inventory's comment changed together are both stored
		UiFixture.whenShown(InventurDialog.class, d -> defektAndOk(d, 0, "Januar"));
		openFirstInventur();
		Inventur stored = stored();
		assertEquals("Januar", stored.getKommentar().getValue());
		for(InventurItem item : stored.getItems())
		{
			assertEquals(InventurItemStatus.DEFEKT, item.getStatus().getValue());
		}
	}

	/**
	 * Sets the row's state to DEFEKT and the comment, and presses OK.
	 */
	private static void defektAndOk(InventurDialog d, int row, String kommentar)
	{
		JTable table = find(d, VTable.class);
		table.editCellAt(row, 2);
		((JComboBox<?>) table.getEditorComponent()).setSelectedItem(InventurItemStatus.DEFEKT);
		table.getCellEditor().stopCellEditing();
		find(d, VTextArea.class).setText(kommentar);
		press(d, "OK");
	}

	/**
	 * Opens the first stored inventory through Inventur öffnen; the dialog it opens is answered by
	 * the caller's whenShown.
	 */
	private static void openFirstInventur() throws Exception
	{
		UiFixture.whenShown(SelectionDialog.class, d -> {
			find(d, JTable.class).setRowSelectionInterval(0, 0);
			press(d, "OK");
		});
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.searchInventur").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
	}

	private static Inventur stored() throws Exception
	{
		em.startTransaction();
		Inventur stored = em.getByCondition(Inventur.class, "", Integer.MAX_VALUE);
		em.closeTransaction();
		return stored;
	}

	private static void geraet(String bezeichnung, String inventarnummer) throws Exception
	{
		Geraet g = new Geraet();
		g.getBezeichnung().setValue(bezeichnung);
		g.getInventarnummer().setValue(inventarnummer);
		em.startTransaction();
		em.store(g, Integer.MAX_VALUE);
		em.closeTransaction();
	}
}
