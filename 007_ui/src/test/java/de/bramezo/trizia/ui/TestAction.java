package de.bramezo.trizia.ui;

import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Test action of the test plugin; records the id of each action run.
 */
public class TestAction extends WorkbenchWindowAction
{
	static List<String> performed = new ArrayList<String>();

	public TestAction()
	{
		super("Testaktion");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		performed.add((String) getValue("id"));
	}
}
