/*
 * Validation rule that marks a device's inventory number as invalid when another stored Geraet
 * already uses it. The constructor binds the rule to the number wrapper, stores the device and
 * runs validate once right away. doValidate then queries the default EntityManager inside its own
 * transaction. A failure during the lookup is logged and reported as an error, and the transaction
 * is rolled back.
 */
package de.bramezo.verein.geraet;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;

public class UniqueInventarnummerPlausibility extends AbstractPlausibility
{
    private static final Log LOG = Log.getLogger(UniqueInventarnummerPlausibility.class);

    private Geraet geraet;

    public UniqueInventarnummerPlausibility( Geraet g, String errorMessage )
    {
        super(new ValidateableObject[] { g.getInventarnummer() });
        geraet = g;
        setErrorMessage(errorMessage);
        validate();
    }

    public void doValidate()
    {
        // An empty number is skipped, so this rule lets several devices have no inventory number.
        if(geraet.getInventarnummer().isNotEmpty())
        {
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                em.startTransaction();
                // single quotes are doubled so the value cannot break out of the SQL literal
                String nummer = geraet.getInventarnummer().getValue().replace("'", "''");
                // The id condition leaves out the device itself, so saving an existing device with
                // its unchanged number is not counted as a duplicate.
                Geraet g = em.getByCondition(Geraet.class, "inventarnummer='" + nummer
                        + "' AND id != '" + geraet.getId().toString() + "'", 0);
                if(g != null)
                {
                    setError();
                }
                em.closeTransaction();
            }
            catch(Exception ex)
            {
                // A failed lookup is also flagged as an error, so the number stays invalid when
                // uniqueness could not be checked.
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
