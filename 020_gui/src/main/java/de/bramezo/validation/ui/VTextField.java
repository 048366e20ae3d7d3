package de.bramezo.validation.ui;

import de.bramezo.validation.objects.VString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field bound to a VString. Its context menu holds cut, copy and paste and the actions
 * added to it.
 */
public class VTextField extends AbstractVTextField<String>
{
	private boolean alwaysUpperCase;
	private JPopupMenu contextMenu = new JPopupMenu();

	public VTextField(int columns)
	{
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new UpperCaseFilter());
		contextMenu.add(new TextAction("cut.text")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cut();
			}
		});
		contextMenu.add(new TextAction("copy.text")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				copy();
			}
		});
		contextMenu.add(new TextAction("paste.text")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				paste();
			}
		});
		setComponentPopupMenu(contextMenu);
	}

	public void setValidateableObject(VString vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public VString getValidateableObject()
	{
		return (VString) binding.getValidateableObject();
	}

	/**
	 * Typed and pasted text is turned to upper case; a value set from the object is shown as it is.
	 */
	public void setAlwaysUpperCase(boolean alwaysUpperCase)
	{
		this.alwaysUpperCase = alwaysUpperCase;
	}

	public void addContextMenuAction(Action action, int index)
	{
		contextMenu.insert(action, index);
	}

	@Override
	protected String parse(String text)
	{
		return text;
	}

	@Override
	protected String format(String value)
	{
		return value;
	}

	@Override
	protected void textChanged()
	{
		if (!binding.isUpdating())
		{
			// An empty text is null, but blanks are kept for the plausibilities to judge.
			binding.setValue(getText().isEmpty() ? null : getText());
		}
	}

	private abstract class TextAction extends AbstractAction
	{
		TextAction(String key)
		{
			super(Localize.getString(key));
		}
	}

	private class UpperCaseFilter extends DocumentFilter
	{
		private String convert(String text)
		{
			return alwaysUpperCase && text != null && !binding.isUpdating() ? text.toUpperCase() : text;
		}

		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
		{
			super.insertString(fb, offset, convert(text), attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
		{
			super.replace(fb, offset, length, convert(text), attrs);
		}
	}
}
