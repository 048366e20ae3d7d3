/*
 * Validation rule that flags a membership number already used by a different member. It watches
 * only the member's number object and runs a first validation in the constructor. doValidate
 * queries the default EntityManager inside a transaction and treats both a found duplicate and any
 * failure as an error.
 */
package de.bramezo.verein;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;

public class UniqueMitgliedsnummerPlausibility extends AbstractPlausibility
{
    private static final Log LOG = Log.getLogger(UniqueMitgliedsnummerPlausibility.class);

    private Mitglied mitglied;

    public UniqueMitgliedsnummerPlausibility(Mitglied m, String errorMessage)
    {
        // The number object is the only validateable handed to the base class.
        super(new ValidateableObject[] { m.getMitgliedsnummer() });
        // The member is assigned before validate() is called below, so it is already available to
        // that call.
        this.mitglied = m;
        setErrorMessage(errorMessage);
        validate();
    }

    public void doValidate()
    {
        // An empty number is never checked and never sets an error.
        if(mitglied.getMitgliedsnummer().isNotEmpty())
        {
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                em.startTransaction();
                // Single quotes are doubled so the number cannot break out of the SQL literal
                String nummer = mitglied.getMitgliedsnummer().getValue().replace("'", "''");
                // The id condition excludes the member itself, so a member keeping its own number
                // does not match. Another member with the same number makes m non-null and sets
                // the error.
                Mitglied m = em.getByCondition(Mitglied.class, "mitgliedsnummer='" + nummer + "' AND id != '" + mitglied.getId().toString() + "'", 0);
                if(m != null)
                {
                    setError();
                }
                em.closeTransaction();
            }
            catch(Exception ex)
            {
                // Any failure, including one from the query, counts as a failed check.
                // closeTransaction is skipped and the transaction is rolled back instead; a failed
                // rollback is only logged.
                LOG.error("", ex);
                setError();
                try
                {
                    em.rollbackTransaction();
                }
                catch(PersistenceException e)
                {
                    LOG.error("", e);
                }
            }
        }
    }

}
