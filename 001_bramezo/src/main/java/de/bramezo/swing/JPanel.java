/*
 * Container that uses UIManager's component background colour and a BoxLayout(2).
 */
package de.bramezo.swing;

public class JPanel extends JComponent
{
	public JPanel()
	{
		setBackground(UIManager.getColor(UIManager.COMPONENT_BACKGROUND));
		setLayout(new BoxLayout(2));
	}
}
