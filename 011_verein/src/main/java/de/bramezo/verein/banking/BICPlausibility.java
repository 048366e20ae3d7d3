/*
 * Checks a BIC held in a VString, and the constructor validates it at once after setting the
 * localized error and warning texts. doValidate does nothing for an empty value. Otherwise a BIC
 * whose length is neither 8 nor 11 is an error. A well-formed BIC is only a warning when no
 * BlzBicDaten row has a bic that begins with the entered value.
 */
package de.bramezo.verein.banking;

import de.bramezo.banking.sepa.BlzBicDaten;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;
import de.bramezo.verein.Localize;

import java.util.List;

public class BICPlausibility extends AbstractPlausibility
{
	private static final Log LOG = Log.getLogger(BICPlausibility.class);
	private VString bic;
	
	public BICPlausibility(VString bic)
	{
		super(new ValidateableObject[]{bic});
		this.bic = bic;
		setErrorMessage(Localize.getString("BIC.plausibility.error.text"));
		setWarningMessage(Localize.getString("BIC.plausibility.warning.text"));
		validate();
	}
	
	@Override
	public void doValidate()
	{
		if(bic.isNotEmpty())
		{
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				ComplexCondition cquery = new ComplexCondition(em, BlzBicDaten.class);
				cquery.setDepth(0);
				ConditionGroup conditions = new ConditionGroup();
				// The prefix match lets an 8-character BIC such as "ABCDEFGH" match a stored
				// 11-character "ABCDEFGHXXX".
				conditions.addCondition(new Condition(null, "bic", Operator.BEGINS_WITH, bic.getValue()));
				cquery.setConditions(conditions);
				List<BlzBicDaten> banks = em.getByComplexCondition(cquery);
				BlzBicDaten bank = (banks == null || banks.isEmpty()) ? null : banks.get(0);
				// The transaction is closed before the length is checked; if the close throws, the
				// catch block applies the length rule on its own and rolls back.
				em.closeTransaction();
				int len = bic.getValue().length();
				// Length is checked first, so a BIC of the wrong length is an error even when a
				// bank row matched; the missing-bank warning applies only to lengths 8 and 11.
				if(len != 8 && len != 11)
				{
					setError();
				}
				else if(bank == null)
				{
					setWarning();
				}
			}
			catch (Exception ex)
			{
				// On failure the transaction is rolled back and only the length check is applied.
				LOG.error("", ex);
				int len = bic.getValue().length();
				if(len != 8 && len != 11)
				{
					setError();
				}
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException e)
				{
					LOG.error("", e);
				}
			}
		}
	}
}
