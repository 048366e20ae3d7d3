package de.bramezo.gui;

import javax.swing.JSplitPane;

/**
 * Split pane holding DockablePanels (or further DockSplitPanes) on its two sides.
 */
public class DockSplitPane extends JSplitPane
{
	public DockSplitPane(int orientation)
	{
		super(orientation);
		setBorder(null);
		setContinuousLayout(true);
	}
}
