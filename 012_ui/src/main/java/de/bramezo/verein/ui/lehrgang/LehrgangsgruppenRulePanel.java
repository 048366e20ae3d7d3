/*
 * Settings panel for a course-group rule, with a text field for the group and a whole-number field
 * for the minimum count. setRule fills both fields from the rule, and accept writes them back into
 * it.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.gui.ENumericField;
import de.bramezo.log.Log;
import de.bramezo.verein.lehrgang.LehrgangsgruppenRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.rules.RulePanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class LehrgangsgruppenRulePanel extends RulePanel {
    private static final Log LOG = Log.getLogger(LehrgangsgruppenRulePanel.class);
	private JTextField gruppe;
	private ENumericField minCount;

    public LehrgangsgruppenRulePanel() {
		setCurrentColumnCount(7);
		JLabel label = new JLabel(Localize.getString("lehrgangsgruppe.text"));
		add(label);
		gruppe = new JTextField(10);
		add(gruppe);
		label = new JLabel(Localize.getString("minCount.text"));
		add(label);
		minCount = new ENumericField(3);
		// Zero decimal places keep the count a whole number, and accept still casts the value to
		// int.
		minCount.setDecimalPointNumber(0);
		add(minCount);
		
		// Starts with a fresh rule, so accept has a rule to cast and fill even if setRule is never
		// called from outside.
		setRule(new LehrgangsgruppenRule());
	}
    
    @Override
    public void setRule(Rule rule) {
    	super.setRule(rule);
    	// A null rule leaves the fields unchanged. Any other rule must be a LehrgangsgruppenRule,
    	// or the cast throws ClassCastException.
    	if(rule != null) {
    		LehrgangsgruppenRule lrule = (LehrgangsgruppenRule)rule;
    		// The concatenation shows a null group as the text "null".
    		gruppe.setText(""+lrule.getGruppe());
    		minCount.setText(""+lrule.getMinCount());
    	}
    }
    
    @Override
    public void accept() {
    	LehrgangsgruppenRule rule = (LehrgangsgruppenRule) getRule();
    	rule.setMinCount((int)minCount.getValue());
    	rule.setGroup(gruppe.getText());
    }
}
