/*
 * Sets the time part of every non-null timestamp in one table column to midnight, one row at a
 * time, within a single transaction. The table, column and key column come from update parameters.
 * One statement reads all rows while a second writes the updates. On any failure the transaction
 * is rolled back and the error is logged and rethrown.
 */
package de.bramezo.verein.update;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.update.RuntimeUpdate;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

public class DateUpdate extends RuntimeUpdate
{
	private static final Log LOG = Log.getLogger(DateUpdate.class);
	@Override
	public void execute() throws Exception
	{
		super.execute();
		String table = getParameter("table");
		String field = getParameter("datefield");
		String pk = getParameter("primaryKey");
		
		EntityManager em = EntityManager.getDefaultEntityManager();
		Statement stm = null;
		Statement stm2 = null;
		ResultSet result = null;

		try
		{
			em.startTransaction();
			stm = em.getConnection().createStatement();
			// A separate statement is needed because executing another SQL command on stm would
			// close the open ResultSet.
			stm2 = em.getConnection().createStatement();
			result = stm.executeQuery("SELECT " + field + ", " + pk + " FROM " + table + ";");
			// Strip the time part from every stored date
			while (result.next()) 
			{
			    Timestamp ts = result.getTimestamp(1);
			    if (ts == null)
			    	continue;
			    // A value of 15:30:12.5 becomes 00:00:00.0 on the same day.
			    ts.setHours(0);
			    ts.setMinutes(0);
			    ts.setSeconds(0);
			    ts.setNanos(0);
			    String pkvalue = result.getString(2);
			    String sql = "UPDATE " + table + " SET " + field + "='" + ts.toString() + "' "
			    		+ "WHERE " + pk + "='" + (pkvalue == null ? null : pkvalue.replace("'", "''")) + "';";
			    stm2.executeUpdate(sql);
			}
			em.closeTransaction();
		}
		catch (Exception ex)
		{
			try
			{
				// A failed rollback is only logged, so the original exception is still rethrown.
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
			LOG.error("", ex);
			throw ex;
		}
		finally
		{
			// Resources close in reverse order of opening, and each close is guarded so one
			// failure does not skip the others.
			closeQuietly(result);
			closeQuietly(stm2);
			closeQuietly(stm);
		}
	}

	private static void closeQuietly(AutoCloseable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (Exception e)
		{
			LOG.error("", e);
		}
	}
}
