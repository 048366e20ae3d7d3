/*
 * Builds the edit form for one course: fields for name and groups, an obsolete checkbox and an
 * AND-rule editor. The three fields are bound to the course's validateable objects. The rule
 * editor works on the course's rule object and writes its inputs back only when accept is called.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.validation.ui.VCheckBox;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.rules.AndRulePanel;

import javax.swing.JLabel;

class LehrgangEditorPanel extends PartitionedPanel
{
	private Lehrgang lehrgang;
	private VTextField name;
	private AndRulePanel ruleEditor;
	private VTextField gruppen;
	private VCheckBox obsolete;
	
	public LehrgangEditorPanel(Lehrgang lg)
	{
		setIndentSize(0);
		lehrgang = lg;
		JLabel label = new JLabel(Localize.getString("name.text"));
		add(label);
		name = new VTextField(15);
		add(name);
		name.setValidateableObject(lg.getName());
		
		label = new JLabel(Localize.getString("lehrgang.gruppen.text"));
		add(label);
		gruppen = new VTextField(15);
		add(gruppen);
		gruppen.setValidateableObject(lg.getGruppen());
		
		label = new JLabel(Localize.getString("lehrgang.obsolete.text"));
		add(label);
		obsolete = new VCheckBox();
		obsolete.setToolTipText(Localize.getString("lehrgang.obsolete.tooltip"));
		add(obsolete);
		obsolete.setValidateableObject(lg.getObsolete());
		
		label = new JLabel(Localize.getString("rule.text"));
		add(label);
		ruleEditor = new AndRulePanel();
		// A course without a rule takes over the editor's own rule, so the editor and the course
		// share one rule object from then on.
		if (lg.getRule() == null)
		{
			lg.setRule(ruleEditor.getRule());
		}
		add(ruleEditor);
		ruleEditor.setRule(lg.getRule());
	}

	public void accept()
	{
		ruleEditor.accept();
	}

}
