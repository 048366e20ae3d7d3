/*
 * Search extension that adds text fields for name, type and inventory number to the search panel
 * and turns them into a device query. search either loads all devices when forced, or builds one
 * condition for each filled field, each a case-insensitive begins-with match, and groups them into
 * one complex condition. addSearchUI must run before search, because search reads the fields it
 * creates.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.application.Application;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.search.SearchExtension;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.ui.Localize;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class SearchGeraetExtension implements SearchExtension<Geraet>
{
    private static final Log LOG = Log.getLogger(SearchGeraetExtension.class);
    private JTextField bezeichnung;
    private JTextField typ;
    private JTextField inventarnummer;

    public void addSearchUI(PartitionedPanel content)
    {
        JLabel label = new JLabel(Localize.getString("geraet.bezeichnung.text"));
        content.add( label, 0, 2, 1);
        bezeichnung = new JTextField(15);
        content.add( bezeichnung, 2, 2, 1);

        label = new JLabel(Localize.getString("geraet.typ.text"));
        content.add( label, 0, 2, 1);
        typ = new JTextField(15);
        content.add( typ, 2, 2, 1);

        label = new JLabel(Localize.getString("geraet.inventarnummer.text"));
        content.add( label, 0, 2, 1);
        inventarnummer = new JTextField(15);
        content.add( inventarnummer, 2, 2, 1);
    }

    /**
     * Returns the given results unchanged when no field has text or when the query fails, so the
     * caller gets its previous list back in those cases.
     */
    public List<Geraet> search(List<Geraet> results, boolean forceResults)
    {
        EntityManager em = Application.getEntityManager();
        try
        {
            em.startTransaction();
            try
            {
            if(forceResults) //force search without parameters
            {
                // A forced search ignores all field text and queries with an empty condition
                // string.
                results = em.getByConditionAsList(Geraet.class, "", 0);
            }
            else
            {
                // Every filled field adds one condition to the same group. For example, name "Bo"
                // and type "Pu" give two begins-with conditions.
                ConditionGroup cgroup = new ConditionGroup();
                boolean search = false;

                // The blank check uses the trimmed text, but the condition uses the text as typed,
                // so " ab" searches for a prefix that starts with a space.
                if(this.bezeichnung.getText().trim().length() > 0)
                {
                    Condition con = new Condition(null, "bezeichnung", Operator.BEGINS_WITH, this.bezeichnung.getText());
                    con.setIgnoreCase(true);
                    cgroup.addCondition(con);
                    search = true;
                }

                if(this.typ.getText().trim().length() > 0)
                {
                    Condition con = new Condition(null, "typ", Operator.BEGINS_WITH, this.typ.getText());
                    con.setIgnoreCase(true);
                    cgroup.addCondition(con);
                    search = true;
                }

                if(this.inventarnummer.getText().trim().length() > 0)
                {
                    Condition con = new Condition(null, "inventarnummer", Operator.BEGINS_WITH, this.inventarnummer.getText());
                    con.setIgnoreCase(true);
                    cgroup.addCondition(con);
                    search = true;
                }

                // With no filled field, no query is made and results keeps its incoming value.
                if(search)
                {
                    ComplexCondition cond = new ComplexCondition(em, Geraet.class);
                    cond.setConditions(cgroup);
                    results = em.getByComplexCondition(cond);
                }
            }
            }
            finally
            {
                // The transaction is closed after either branch, also when a query throws, and
                // that exception is logged below.
                em.closeTransaction();
            }
        }
        catch (PersistenceException ex)
        {
            LOG.error("", ex);
        }
        return results;
    }
}
