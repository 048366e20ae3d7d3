package de.bramezo.gui;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Panel with a CardLayout. Components are added with their card name (add(comp, name)) and stay in
 * insertion order, so getComponent(i) is the i-th card added.
 */
public class CardPanel extends JPanel
{
	private CardLayout layout = new CardLayout();

	public CardPanel()
	{
		setLayout(layout);
	}

	public void showCard(String name)
	{
		layout.show(this, name);
	}
}
