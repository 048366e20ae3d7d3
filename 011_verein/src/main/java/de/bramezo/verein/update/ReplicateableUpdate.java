package de.bramezo.verein.update;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.Replicateable;
import de.bramezo.update.RuntimeUpdate;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.objects.Status;

import java.util.ArrayList;
import java.util.List;

public class ReplicateableUpdate extends RuntimeUpdate
{
	private static final Log LOG = Log.getLogger(ReplicateableUpdate.class);
	
	@Override
	public void execute() throws Exception
	{
		super.execute();
		EntityManager em = EntityManager.getDefaultEntityManager();
		
		try
		{
			em.startTransaction();
			List<Class> classes = new ArrayList<>();
			classes.add(Status.class);
			classes.add(Dienstart.class);
			classes.add(BeitragsArt.class);
			classes.add(Zielgruppe.class);
			for (Class ty : classes)
			{
				// Integer.MAX_VALUE is passed so that every row of the type is loaded.
				List list = em.getByConditionAsList(ty, "", Integer.MAX_VALUE);
				for (int i = 0; i < list.size(); i++)
				{
					Object obj = list.get(i);
					// Only the first primary key value is used.
					Object pk = em.getPrimaryKey(obj)[0];
					// The runtime class is recorded, and getReplicateable looks records up by this
					// class's name.
					Class<?> type = obj.getClass();
					Replicateable rep = getReplicateable(em, type, pk.toString());
					// Rows that already have a record are skipped, so rerunning the update adds no
					// duplicates.
					if (rep == null)
					{
						rep = new Replicateable((Class)type, pk.toString());
						em.store(rep);
					}
				}
			}
			em.closeTransaction();
		}
		catch (Exception ex)
		{
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
			LOG.error("", ex);
			throw ex;
		}
	}
	
	/**
	 * Returns the first record for the class name and key, or null if none exists. Quotes in the
	 * key are doubled to keep the SQL literal valid.
	 */
	private static final Replicateable getReplicateable(EntityManager em, Class<?> type, String primaryKey) throws PersistenceException
	{
		List<Replicateable> list = em.getByConditionAsList(Replicateable.class, "type='"+type.getName()+"' AND primaryKey='"+primaryKey.replace("'", "''")+"'", "id", 1, 0);
		Replicateable rep = null;
		if (list.size() > 0)
		{
			rep = list.get(0);
		}
		return rep;
	}

}
