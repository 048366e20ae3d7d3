package de.bramezo.gui;

import java.awt.Dimension;
import java.text.DecimalFormatSymbols;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.AbstractDocument;

/**
 * A text field that takes a number only: digits, a leading minus and, while decimal places are
 * allowed, one decimal separator of the locale followed by at most that many digits. Input that
 * would not fit is refused as a whole.
 */
public class ENumericField extends JTextField
{
	private int decimalPointNumber = 2;
	private char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

	public ENumericField(int columns)
	{
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new NumericFilter());
	}

	/**
	 * Keeps the width of its columns where a layout runs short of room.
	 */
	@Override
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * The number of decimal places allowed; 0 allows whole numbers only.
	 */
	public void setDecimalPointNumber(int decimalPointNumber)
	{
		this.decimalPointNumber = decimalPointNumber;
	}

	/**
	 * The number shown, 0 when the field is empty or holds no number (e.g. a lone minus).
	 */
	public double getValue()
	{
		String text = getText().trim().replace(decimalSeparator, '.');
		try
		{
			return Double.parseDouble(text);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private boolean isNumber(String text)
	{
		int separator = text.indexOf(decimalSeparator);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			boolean ok = Character.isDigit(c) || (c == '-' && i == 0) || (c == decimalSeparator && i == separator);
			if (!ok)
			{
				return false;
			}
		}
		if (separator >= 0)
		{
			return decimalPointNumber > 0 && text.length() - separator - 1 <= decimalPointNumber;
		}
		return true;
	}

	class NumericFilter extends DocumentFilter
	{
		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
		{
			replace(fb, offset, 0, string, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
		{
			String old = fb.getDocument().getText(0, fb.getDocument().getLength());
			String result = old.substring(0, offset) + (text != null ? text : "") + old.substring(offset + length);
			if (isNumber(result))
			{
				fb.replace(offset, length, text, attrs);
			}
		}
	}
}
