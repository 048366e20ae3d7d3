package de.bramezo.validation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.bramezo.validation.objects.VString;
import de.bramezo.validation.plausibilities.NotNullPlausibility;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class VTextFieldTest
{
	/**
	 * Types as the keyboard does: the key listeners hear each character, and unless one consumes
	 * it, it replaces the selection.
	 */
	static void type(JTextComponent field, String text)
	{
		for (char c : text.toCharArray())
		{
			KeyEvent evt = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c);
			for (KeyListener listener : field.getKeyListeners())
			{
				listener.keyTyped(evt);
			}
			if (!evt.isConsumed())
			{
				field.replaceSelection(String.valueOf(c));
			}
		}
	}

	/**
	 * The job: the field shows its VString, an edit becomes the temporary value (the object is
	 * changed) and a value set from code is shown.
	 */
	@Test
	public void showsValueAndWritesEditBack() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VString name = new VString(20, "Feuerwehr");
			VTextField field = new VTextField(20);
			field.setValidateableObject(name);
			assertEquals("Feuerwehr", field.getText());

			field.setCaretPosition(field.getText().length());
			type(field, " Nord");
			assertEquals("Feuerwehr Nord", name.getValue());
			assertEquals("Feuerwehr", name.getStoredValue());
			assertTrue(name.isChanged());

			name.setValue("Musikverein");
			assertEquals("Musikverein", field.getText());
			assertEquals("Musikverein", name.getValue());
		});
	}

	@Test
	public void upperCaseOnlyForTypedText() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VString iban = new VString(34, "de12");
			VTextField field = new VTextField(20);
			field.setAlwaysUpperCase(true);
			field.setValidateableObject(iban);
			assertEquals("de12", field.getText());
			field.setCaretPosition(4);
			type(field, "ab");
			assertEquals("de12AB", iban.getValue());
		});
	}

	/**
	 * An error of a plausibility colours the field and shows its message instead of the own
	 * tooltip; an empty text is null.
	 */
	@Test
	public void invalidValueIsMarked() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VString name = new VString(20, "A");
			new NotNullPlausibility(name, "Name fehlt");
			VTextField field = new VTextField(20);
			field.setToolTipText("Der Name");
			field.setValidateableObject(name);
			java.awt.Color normal = field.getBackground();
			assertEquals("Der Name", field.getToolTipText());

			field.setText("");
			assertNull(name.getValue());
			assertEquals(ValidationBinding.ERROR_COLOR, field.getBackground());
			assertEquals("Name fehlt", field.getToolTipText());

			type(field, "B");
			assertEquals(normal, field.getBackground());
			assertEquals("Der Name", field.getToolTipText());
		});
	}

	/**
	 * An editor's cancel and save reach the objects of all fields inside it.
	 */
	@Test
	public void resetAndApplyWalkTheTree() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VString a = new VString(20, "a");
			VString b = new VString(20, "b");
			JPanel outer = new JPanel();
			JPanel inner = new JPanel();
			outer.add(inner);
			VTextField fa = new VTextField(5);
			fa.setValidateableObject(a);
			outer.add(fa);
			VTextArea fb = new VTextArea(2, 5);
			fb.setValidateableObject(b);
			inner.add(fb);

			fa.setText("x");
			fb.setText("y");
			ValidationUIUtilities.reset(outer);
			assertEquals("a", a.getValue());
			assertEquals("b", b.getValue());
			assertEquals("a", fa.getText());
			assertEquals("b", fb.getText());

			fa.setText("x");
			fb.setText("y");
			ValidationUIUtilities.apply(outer);
			assertFalse(a.isChanged());
			assertEquals("y", b.getStoredValue());
		});
	}
}
