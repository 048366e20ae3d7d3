package de.bramezo.validation.ui;

import static org.junit.Assert.assertEquals;

import de.bramezo.validation.objects.VString;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class AutoCompleteKeyListenerTest
{
	public String[] getDeviceNames()
	{
		return new String[] { "Atemschutzgerät", "Feuerlöscher", "Funkgerät" };
	}

	/**
	 * A typed beginning is completed with the first suggestion of the target's method, the added
	 * part selected, and the completed text reaches the VString; typing on narrows it.
	 */
	@Test
	public void completesTypedText() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VString name = new VString(40);
			VTextField field = new VTextField(20);
			field.setValidateableObject(name);
			new AutoCompleteKeyListener(field, this, "getDeviceNames");

			VTextFieldTest.type(field, "f");
			assertEquals("feuerlöscher", field.getText());
			assertEquals("euerlöscher", field.getSelectedText());
			assertEquals("feuerlöscher", name.getValue());

			VTextFieldTest.type(field, "u");
			assertEquals("funkgerät", field.getText());
			assertEquals("nkgerät", field.getSelectedText());

			VTextFieldTest.type(field, "x");
			assertEquals("fux", field.getText());
			assertEquals("fux", name.getValue());
		});
	}
}
