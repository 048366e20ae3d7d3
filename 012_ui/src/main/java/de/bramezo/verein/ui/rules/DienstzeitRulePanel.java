/*
 * Editor panel for a DienstzeitRule's active years. setRule shows the rule's value in an integer
 * field, and accept stores the field back into that rule.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.gui.ENumericField;
import de.bramezo.log.Log;
import de.bramezo.verein.rules.DienstzeitRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;

import javax.swing.JLabel;

public class DienstzeitRulePanel extends RulePanel
{
	private static final Log LOG = Log.getLogger(DienstzeitRulePanel.class);
	private ENumericField aktiveJahre;

	public DienstzeitRulePanel()
	{
		setCurrentColumnCount(5);
		JLabel label = new JLabel(Localize.getString("dienstzeit.text"));
		add(label);
		aktiveJahre = new ENumericField(3);
		aktiveJahre.setDecimalPointNumber(0);
		add(aktiveJahre);

		// A fresh rule is installed so that accept works before any other rule is given.
		setRule(new DienstzeitRule());
	}

	@Override
	public void setRule(Rule rule)
	{
		super.setRule(rule);
		if (rule != null)
		{
			DienstzeitRule lrule = (DienstzeitRule) rule;
			aktiveJahre.setText("" + lrule.getAktiveJahre());
		}
	}

	@Override
	public void accept()
	{
		DienstzeitRule rule = (DienstzeitRule) getRule();
		// Decimals are disabled in the constructor, so the int cast loses nothing.
		rule.setAktiveJahre((int) aktiveJahre.getValue());
	}
}
