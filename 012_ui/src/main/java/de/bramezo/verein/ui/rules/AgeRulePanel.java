/*
 * Editor panel for an AgeRule's minimum age. setRule copies the rule into the numeric field, and
 * accept writes the field back into the same rule object.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.gui.ENumericField;
import de.bramezo.log.Log;
import de.bramezo.verein.rules.AgeRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;

import javax.swing.JLabel;

public class AgeRulePanel extends RulePanel
{
	private static final Log LOG = Log.getLogger(AgeRulePanel.class);
	private ENumericField minAge;

	public AgeRulePanel()
	{
		setCurrentColumnCount(5);
		JLabel label = new JLabel(Localize.getString("mitgliedsAlter.text"));
		add(label);
		minAge = new ENumericField(3);
		minAge.setDecimalPointNumber(0);
		add(minAge);

		// A fresh rule is installed so that accept has a rule to write into before any other rule
		// is set.
		setRule(new AgeRule());
	}

	@Override
	public void setRule(Rule rule)
	{
		super.setRule(rule);
		if (rule != null)
		{
			AgeRule lrule = (AgeRule) rule;
			minAge.setText("" + lrule.getMinAge());
		}
	}

	@Override
	public void accept()
	{
		AgeRule rule = (AgeRule) getRule();
		// Decimals are switched off on this field, so the int cast drops nothing typed.
		rule.setMinAge((int) minAge.getValue());
	}
}
