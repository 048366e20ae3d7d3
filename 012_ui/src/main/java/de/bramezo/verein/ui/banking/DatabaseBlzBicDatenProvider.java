/*
 * Supplies bank master data (BlzBicDaten) to the SEPA utilities by reading it through the default
 * EntityManager, once by bank code as primary key and once by BIC through a condition string. Each
 * lookup runs in its own transaction. On a PersistenceException it rolls back and rethrows, so a
 * caller gets either the record (possibly null) or the original persistence error.
 */
package de.bramezo.verein.ui.banking;

import de.bramezo.banking.sepa.BlzBicDaten;
import de.bramezo.banking.sepa.BlzBicDatenProvider;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;

public class DatabaseBlzBicDatenProvider implements BlzBicDatenProvider
{
	private static final Log LOG = Log.getLogger(DatabaseBlzBicDatenProvider.class);
	@Override
	public BlzBicDaten getBlzBicDatenByBLZ(String blz) throws Exception
	{
		BlzBicDaten bbdaten = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			bbdaten = (BlzBicDaten) em.getByPrimaryKey(BlzBicDaten.class, Integer.MAX_VALUE, new Object[] { blz });
			em.closeTransaction();
		}
		catch(PersistenceException e) 
		{
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e1)
			{
				// A failed rollback is only logged, so the caller still receives the original
				// exception e, not e1.
				LOG.error("", e1);
			}
			throw e;
		}
		return bbdaten;
	}
	@Override
	public BlzBicDaten getBlzBicDatenByBIC(String bic) throws Exception
	{
		BlzBicDaten bbdaten = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// quotes are doubled so the BIC cannot break out of the SQL literal
			String safeBic = bic == null ? null : bic.replace("'", "''");
			bbdaten = em.getByCondition(BlzBicDaten.class, "bic='" + safeBic + "'", Integer.MAX_VALUE);
			em.closeTransaction();
		}
		catch(PersistenceException e) 
		{
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e1)
			{
				LOG.error("", e1);
			}
			throw e;
		}
		return bbdaten;
	}
}
