/*
 * Editor panel for a DienstzeitOhneJugendRule's active years. setRule fills the integer field from
 * the rule, and accept writes the field value back into the same rule.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.gui.ENumericField;
import de.bramezo.log.Log;
import de.bramezo.verein.rules.DienstzeitOhneJugendRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;

import javax.swing.JLabel;

public class DienstzeitOhneJugendRulePanel extends RulePanel
{
	private static final Log LOG = Log.getLogger(DienstzeitOhneJugendRulePanel.class);
	private ENumericField aktiveJahre;

	public DienstzeitOhneJugendRulePanel()
	{
		setCurrentColumnCount(5);
		JLabel label = new JLabel(Localize.getString("aktiveDienstzeit.text"));
		add(label);
		aktiveJahre = new ENumericField(3);
		aktiveJahre.setDecimalPointNumber(0);
		add(aktiveJahre);

		// A fresh rule is installed so that accept always has a rule to cast and update.
		setRule(new DienstzeitOhneJugendRule());
	}

	@Override
	public void setRule(Rule rule)
	{
		super.setRule(rule);
		if (rule != null)
		{
			DienstzeitOhneJugendRule lrule = (DienstzeitOhneJugendRule) rule;
			aktiveJahre.setText("" + lrule.getAktiveJahre());
		}
	}

	@Override
	public void accept()
	{
		DienstzeitOhneJugendRule rule = (DienstzeitOhneJugendRule) getRule();
		// The field allows no decimals, so the int cast keeps the whole value.
		rule.setAktiveJahre((int) aktiveJahre.getValue());
	}
}
