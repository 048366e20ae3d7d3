/*
 * Rule editor for a DienstgradRule: a combo box of Dienstgrad records, an erhalten checkbox and a
 * minimum-age field. The constructor fills the combo box from the database and starts with a fresh
 * DienstgradRule. setRule copies a rule's values into the fields, and accept writes the field
 * values back into the current rule.
 */
package de.bramezo.verein.ui.dienstgrad;

import de.bramezo.gui.ENumericField;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.dienstgrad.DienstgradRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.rules.RulePanel;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class DienstgradRulePanel extends RulePanel
{
    private static final Log LOG = Log.getLogger(DienstgradRulePanel.class);

    private JComboBox<Dienstgrad> dienstgrad;
    private ENumericField minAge;
    private ENumericField maxAge;
    private JCheckBox erhalten;

    public DienstgradRulePanel()
    {
        super();
        setCurrentColumnCount(7);
        dienstgrad = new JComboBox<>();
        dienstgrad.setRenderer(new DienstgradRenderer());
        add(dienstgrad);
        JLabel label = new JLabel(Localize.getString("dienstgrad.erhalten.text"));
        add(label);
        erhalten = new JCheckBox();
        add(erhalten);


        label = new JLabel(Localize.getString("minAge.text"));
        add(label);
        minAge = new ENumericField(3);
        // Zero decimal places, since accept stores the age as an int.
        minAge.setDecimalPointNumber(0);
        add(minAge);

        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            // Every returned record is listed; no deleted filter is applied here.
            List<Dienstgrad> list = em.getByConditionAsList(Dienstgrad.class, "", "name", 0, Integer.MAX_VALUE);
            for (Dienstgrad lg : list)
            {
                dienstgrad.addItem(lg);
            }
            em.closeTransaction();
        }
        catch (PersistenceException ex)
        {
            LOG.error("Unable to load Dienstgrad", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch (PersistenceException e)
            {
                LOG.error("", e);
            }
        }
        // Starts with a blank rule, so accept has a rule to write into even if setRule is never
        // called from outside.
        setRule(new DienstgradRule());
    }

    @Override
    public void setRule(Rule rule)
    {
        super.setRule(rule);
        if(rule != null)
        {
            // The rule must be a DienstgradRule; any other Rule type fails this cast.
            DienstgradRule lrule = (DienstgradRule) rule;
            dienstgrad.setSelectedItem(lrule.getDienstgrad());
            minAge.setText("" + lrule.getMinAge());
            erhalten.setSelected(lrule.isErhalten());
        }
    }

    @Override
    public void accept()
    {
        // Writes into the rule that was passed to setRule last, not into a copy of it.
        DienstgradRule rule = (DienstgradRule) getRule();
        rule.setDienstgrad((Dienstgrad) dienstgrad.getSelectedItem());
        rule.setMinAge((int) minAge.getValue());
        rule.setErhalten(erhalten.isSelected());
    }
}
