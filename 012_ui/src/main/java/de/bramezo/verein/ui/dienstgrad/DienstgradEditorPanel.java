/*
 * Edits one Dienstgrad: a name field bound to the entry's name value, and an AndRulePanel for its
 * rule. Name edits reach the entry through the binding, while rule edits reach it only when accept
 * is called. The configuration page calls accept on selection change and on save.
 */
package de.bramezo.verein.ui.dienstgrad;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.rules.AndRulePanel;

import javax.swing.JLabel;

class DienstgradEditorPanel extends PartitionedPanel
{
    private Dienstgrad dienstgrad;
    private VTextField name;
    private AndRulePanel ruleEditor;

    public DienstgradEditorPanel(Dienstgrad dienstgrad)
    {
        setIndentSize(0);
        this.dienstgrad = dienstgrad;
        
        JLabel label = new JLabel(Localize.getString("name.text"));
        add(label);
        name = new VTextField(15);
        add(name);
        name.setValidateableObject(dienstgrad.getName());

        label = new JLabel(Localize.getString("rule.text"));
        add(label);
        ruleEditor = new AndRulePanel();
        // An entry without a rule gets the rule the new AndRulePanel starts with, so setRule below
        // is handed that rule.
        if(dienstgrad.getRule() == null)
        {
            dienstgrad.setRule(ruleEditor.getRule());
        }
        add(ruleEditor);
        ruleEditor.setRule(dienstgrad.getRule());
    }

    /**
     * Only the rule needs accepting; the name field is bound to dienstgrad.getName().
     */
    public void accept()
    {
        ruleEditor.accept();
    }

}
