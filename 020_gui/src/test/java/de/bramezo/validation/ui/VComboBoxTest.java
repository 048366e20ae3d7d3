/*
 * Checks the two-way binding of VComboBox to a validateable object. Selecting an item writes the
 * value, and a value set in code selects the matching item. Adding, clearing or refilling the
 * items writes nothing to the bound object.
 */
package de.bramezo.validation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import de.bramezo.validation.AbstractValidateableObject;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class VComboBoxTest
{
	static class VText extends AbstractValidateableObject<String>
	{
		VText(String value)
		{
			super(String.class);
			// The value is set and then applied, so each VText starts with no change pending;
			// fillingItemsWritesNothing relies on this through isChanged.
			setValue(value, false);
			apply(false);
		}
	}

	@Test
	public void selectionWritesValueAndValueSelects() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VText status = new VText("aktiv");
			VComboBox<String> combo = new VComboBox<>();
			combo.addItem("aktiv");
			combo.addItem("passiv");
			combo.setValidateableObject(status);
			assertEquals("aktiv", combo.getSelectedItem());

			combo.setSelectedIndex(1);
			assertEquals("passiv", status.getValue());

			// A distinct but equal string, so the item must be matched by equality, not by
			// identity.
			status.setValue(new String("aktiv"));
			assertEquals("aktiv", combo.getSelectedItem());
		});
	}

	/**
	 * Filling the items after binding (the model selects its first item by itself) or clearing
	 * them changes no value.
	 */
	@Test
	public void fillingItemsWritesNothing() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VText status = new VText(null);
			VComboBox<String> combo = new VComboBox<>();
			combo.setValidateableObject(status);
			combo.addItem("aktiv");
			combo.addItem("passiv");
			// Adding items would let the model select its first one; the bound null value must
			// survive that, and the selection stays null.
			assertNull(status.getValue());
			assertNull(combo.getSelectedItem());
			assertFalse(status.isChanged());

			VText other = new VText("passiv");
			// After rebinding, clearing and refilling keep "passiv" on the new object, and the
			// earlier object is no longer written to.
			combo.setValidateableObject(other);
			combo.removeAllItems();
			combo.addItem("aktiv");
			combo.addItem("passiv");
			assertEquals("passiv", other.getValue());
			assertEquals("passiv", combo.getSelectedItem());
			assertFalse(other.isChanged());
			assertNull(status.getValue());
		});
	}
}
