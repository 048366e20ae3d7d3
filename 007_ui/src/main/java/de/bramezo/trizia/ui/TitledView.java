/*
 * View that places its content under a titled panel. The overridable createContent runs from the
 * constructor, before subclass fields are initialised.
 */
package de.bramezo.trizia.ui;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.TitledPanel;

import javax.swing.JComponent;

public abstract class TitledView extends WorkbenchView
{
	private TitledPanel titledPanel;
	
	public TitledView()
	{
		createViews();
	}

	private void createViews()
	{
		titledPanel = new TitledPanel();
		add(titledPanel);
		createContent();
	}

	public void setHeader(String header)
	{
		titledPanel.setText(header);
	}
	
	/**
	 * The returned panel is already installed, and the constructor ignores the return value.
	 */
	protected JComponent createContent()
	{
		PartitionedPanel panel = new PartitionedPanel(2);
		titledPanel.setComponent(panel);
		return panel;
	}

}
