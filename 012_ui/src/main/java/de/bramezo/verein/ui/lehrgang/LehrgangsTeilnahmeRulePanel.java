/*
 * Edits a rule about course participation: the chosen course, whether it must be passed, and a
 * minimum and maximum age. The constructor lays out the inputs and fills the course choice from
 * the database, ordered by name. It then starts with a new LehrgangsTeilnahmeRule. setRule copies
 * a rule's values into the inputs, and accept writes the inputs back into the current rule.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.gui.ENumericField;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahmeRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.rules.RulePanel;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LehrgangsTeilnahmeRulePanel extends RulePanel
{
   private static final Log LOG = Log.getLogger(LehrgangsTeilnahmeRulePanel.class);

	private JComboBox<Lehrgang> lehrgang;
	private ENumericField minAge;
	private ENumericField maxAge;
   private JCheckBox bestanden;
   
	public LehrgangsTeilnahmeRulePanel()
	{
		setCurrentColumnCount(7);
		lehrgang = new JComboBox<Lehrgang>();
		lehrgang.setRenderer(new LehrgangRenderer());
		add(lehrgang);
		JLabel label = new JLabel(Localize.getString("bestanden.text"));
		add(label);
		bestanden = new JCheckBox();
		add(bestanden);
		
		label = new JLabel(Localize.getString("minAge.text"));
		add(label);
		minAge = new ENumericField(3);
		// Ages are whole numbers, so both fields allow no decimal places.
		minAge.setDecimalPointNumber(0);
		add(minAge);
		label = new JLabel(Localize.getString("maxAge.text"));
		add(label);
		maxAge = new ENumericField(3);
		maxAge.setDecimalPointNumber(0);
		add(maxAge);
		
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
	      List<Lehrgang> list = em.getByConditionAsList(Lehrgang.class, "",
	      	"name", 0, Integer.MAX_VALUE);
	      for (Lehrgang lg : list)
	      {
	      	lehrgang.addItem(lg);
	      }
	      em.closeTransaction();
	   }
	   catch (PersistenceException ex)
	   {
	      LOG.error("Unable to load Lehrgang", ex);
	      try
	      {
	         em.rollbackTransaction();
	      }
	      catch (PersistenceException e)
	      {
	         LOG.error("", e);
	      }
	   }
		
		// Starting with a new rule gives accept a LehrgangsTeilnahmeRule to fill even if setRule
		// is never called from outside.
		setRule(new LehrgangsTeilnahmeRule());
		
	}
	
	@Override
	public void setRule(Rule rule)
	{
		super.setRule(rule);
		if (rule != null)
		{
	    	// Any other Rule type fails this cast with a ClassCastException.
	    	LehrgangsTeilnahmeRule lrule = (LehrgangsTeilnahmeRule) rule;
	    	// In a non-editable combo box the selection changes only if the rule's course equals a
	    	// loaded item; otherwise the previous selection stays.
	    	lehrgang.setSelectedItem(lrule.getLehrgang());
	    	minAge.setText("" + lrule.getMinAge());
	    	maxAge.setText("" + lrule.getMaxAge());
	    	bestanden.setSelected(lrule.isBestanden());
		}
	}

	@Override
	public void accept()
	{
		LehrgangsTeilnahmeRule rule = (LehrgangsTeilnahmeRule) getRule();
		rule.setLehrgang((Lehrgang) lehrgang.getSelectedItem());
		// The field value is cast to int; with no decimal places allowed this keeps the typed
		// whole number.
		rule.setMinAge((int) minAge.getValue());
		rule.setMaxAge((int) maxAge.getValue());
		rule.setBestanden(bestanden.isSelected());
	}
}
