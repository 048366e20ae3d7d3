/*
 * Holds four fixed margins, given in Insets order top, left, bottom, right, and reports them as
 * the insets without drawing anything.
 */
package de.bramezo.awt.border;

import java.awt.Component;
import java.awt.Insets;

/**
 * Free space around a component; nothing is drawn.
 */
public class EmptyBorder extends AbstractBorder
{
	private int m_top;
	private int m_left;
	private int m_bottom;
	private int m_right;

	public EmptyBorder(int top, int left, int bottom, int right)
	{
		m_top = top;
		m_left = left;
		m_bottom = bottom;
		m_right = right;
	}

	/**
	 * Fills and returns the caller's Insets instead of making a new one.
	 */
	public Insets getBorderInsets(Component c, Insets insets)
	{
		insets.top = m_top;
		insets.left = m_left;
		insets.bottom = m_bottom;
		insets.right = m_right;
		return insets;
	}
}
