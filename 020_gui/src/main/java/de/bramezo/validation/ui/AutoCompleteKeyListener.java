package de.bramezo.validation.ui;

import de.bramezo.log.Log;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.JTextField;

/**
 * Completes the text typed into a field with the first suggestion starting with it (case is
 * ignored); the added part is selected, so typing on replaces it. The suggestions are asked anew
 * on each key from the target's public method of the given name, which takes no argument and
 * returns a String[].
 */
public class AutoCompleteKeyListener extends KeyAdapter
{
	private static final Log LOG = Log.getLogger(AutoCompleteKeyListener.class);

	private JTextField field;
	private Object target;
	private String method;

	public AutoCompleteKeyListener(JTextField field, Object target, String method)
	{
		this.field = field;
		this.target = target;
		this.method = method;
		field.addKeyListener(this);
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		char c = e.getKeyChar();
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || e.isControlDown() || e.isAltDown())
		{
			return;
		}
		// The typed character is not yet in the field: it replaces the selection (the completion
		// offered before).
		String text = field.getText();
		int start = field.getSelectionStart();
		int end = field.getSelectionEnd();
		if (end != text.length())
		{
			return;
		}
		String typed = text.substring(0, start) + c;
		String suggestion = getSuggestion(typed);
		if (suggestion != null)
		{
			e.consume();
			field.setText(typed + suggestion.substring(typed.length()));
			field.select(typed.length(), suggestion.length());
		}
	}

	private String getSuggestion(String typed)
	{
		try
		{
			Method m = target.getClass().getMethod(method);
			String[] values = (String[]) m.invoke(target);
			if (values != null)
			{
				for (String value : values)
				{
					if (value != null && value.length() > typed.length() && value.regionMatches(true, 0, typed, 0, typed.length()))
					{
						return value;
					}
				}
			}
		}
		catch (Exception ex)
		{
			LOG.error("", ex);
		}
		return null;
	}
}
