/*
 * Swing action with a localized title; each invocation creates a DienstgradVorschlag, whose
 * constructor runs the whole proposal workflow.
 */
package de.bramezo.verein.ui.dienstgrad;

import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DienstgradvorschlagAction extends AbstractAction
{
	public DienstgradvorschlagAction()
	{
		super(Localize.getString("DienstgradvorschlagAction.title.text"));
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		new DienstgradVorschlag();
	}
}
