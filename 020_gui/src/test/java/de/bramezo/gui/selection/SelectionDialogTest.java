/*
 * Tests SelectionDialog over a DefaultSelectionModel of strings. A renderer registered for the
 * column class shows each value upper-cased, and OK stays disabled until a row is chosen unless
 * non-selection is allowed. After the dialog closes, the chosen model indices are reported only
 * when it closed with OK; otherwise the result is -1 and an empty array. The last test checks
 * renderer lookup through a superclass without showing the dialog.
 */
package de.bramezo.gui.selection;

import static de.bramezo.gui.DialogTestSupport.button;
import static de.bramezo.gui.DialogTestSupport.rethrowFailure;
import static de.bramezo.gui.DialogTestSupport.table;
import static de.bramezo.gui.DialogTestSupport.whenShowing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

import de.bramezo.gui.renderer.AbstractMultiRenderer;

public class SelectionDialogTest
{
	/**
	 * The model gets String.class as its column class, so the renderer registered for String.class
	 * serves the single column; toString upper-cases, so "b" shows as "B".
	 */
	private SelectionDialog<String> dialog(List<String> data)
	{
		DefaultSelectionModel<String> model = new DefaultSelectionModel<String>("Name", String.class);
		model.setData(data);
		SelectionDialog<String> dlg = new SelectionDialog<String>(null, model);
		dlg.setCellRenderer(String.class, new AbstractMultiRenderer<String>()
		{
			@Override
			public String toString(String object)
			{
				return object.toUpperCase();
			}
		});
		return dlg;
	}

	@Test
	public void okGivesTheModelIndexOfTheChosenRow() throws Throwable
	{
		SelectionDialog<String> dlg = dialog(List.of("a", "b", "c"));
		dlg.setSingleSelection(true);
		whenShowing(dlg, d -> {
			JTable table = table(d);
			// prepareRenderer returns the component configured for row 1, column 0; the cast
			// relies on the renderer being a JLabel.
			assertEquals("B", ((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0)).getText());
			// No row is selected yet, so OK must be disabled.
			assertFalse(button(d, "OK").isEnabled());
			table.setRowSelectionInterval(2, 2);
			button(d, "OK").doClick();
		});
		dlg.setVisible(true);
		rethrowFailure();
		assertTrue(dlg.isClosedWithOK());
		// Row 2 holds "c"; single selection gives the same index from both getters.
		assertEquals(2, dlg.getSelectedRow());
		assertArrayEquals(new int[] { 2 }, dlg.getSelectedRows());
	}

	@Test
	public void cancelGivesMinusOneAndNoRows() throws Throwable
	{
		SelectionDialog<String> dlg = dialog(List.of("a", "b", "c"));
		whenShowing(dlg, d -> {
			// Two rows are selected, yet cancel discards them.
			table(d).setRowSelectionInterval(0, 1);
			button(d, "Abbrechen").doClick();
		});
		dlg.setVisible(true);
		rethrowFailure();
		assertFalse(dlg.isClosedWithOK());
		assertEquals(-1, dlg.getSelectedRow());
		assertEquals(0, dlg.getSelectedRows().length);
	}

	@Test
	public void allowNonSelectionLetsOkCloseWithoutARow() throws Throwable
	{
		SelectionDialog<String> dlg = dialog(List.of("a"));
		// Lets OK be clicked with no row selected; getSelectedRow is then -1 even though the
		// dialog closed with OK.
		dlg.setAllowNonSelection(true);
		whenShowing(dlg, d -> button(d, "OK").doClick());
		dlg.setVisible(true);
		rethrowFailure();
		assertTrue(dlg.isClosedWithOK());
		assertEquals(-1, dlg.getSelectedRow());
	}

	/** Without a column class, a renderer registered for the rows' class (or a superclass) renders them. */
	@Test
	public void rendererForTheRowsClassServesAModelWithoutColumnClass()
	{
		// This model gets no column class, so the renderer is found through the rows' class:
		// Integer extends Number, and the Number.class renderer shows 7 as "Nr. 7".
		DefaultSelectionModel<Integer> model = new DefaultSelectionModel<Integer>("");
		model.setData(List.of(7));
		SelectionDialog<Integer> dlg = new SelectionDialog<Integer>(null, model);
		dlg.setCellRenderer(Number.class, new AbstractMultiRenderer<Integer>()
		{
			@Override
			public String toString(Integer object)
			{
				return "Nr. " + object;
			}
		});
		JTable table = table(dlg);
		assertEquals("Nr. 7", ((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getText());
		// The dialog is never shown; dispose releases its native resources.
		dlg.dispose();
	}
}
