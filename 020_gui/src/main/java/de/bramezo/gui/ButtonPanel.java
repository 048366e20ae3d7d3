package de.bramezo.gui;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row (columns 0) or a column (columns 1) of equally sized buttons, one per label and in the
 * order given. The buttons are its only children, and each button's action command is its label.
 */
public class ButtonPanel extends JPanel
{
	public ButtonPanel(String[] labels, int columns)
	{
		super(columns == 0 ? new GridLayout(1, 0, 5, 5) : new GridLayout(0, columns, 5, 5));
		for (int i = 0; i < labels.length; i++)
		{
			JButton button = new JButton(labels[i]);
			button.setActionCommand(labels[i]);
			add(button);
		}
	}

	/**
	 * Adds the listener to every button; the event's source is the button pressed.
	 */
	public void addActionListener(ActionListener l)
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			((AbstractButton) getComponent(i)).addActionListener(l);
		}
	}
}
