/*
 * Checks that UpdateManager.runtimeUpdate runs its runtime updates once each, in order and with
 * their parameters, against an in-memory H2 database reached through EntityManager.
 * RecordingUpdate appends "id=text" to the shared list ran, so the test sees the order and the
 * number of runs. The row count of TESTTABLE shows what the updates created, and deleting a record
 * from RUNTIMEUPDATE makes one update run again.
 */
package de.bramezo.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import de.bramezo.opa.EntityManager;

public class UpdateManagerTest
{
	/**
	 * Static so that updates created by UpdateManager, not by the test, can record into it; it is
	 * never cleared, so the sizes checked below hold only for one run per JVM.
	 */
	static final List<String> ran = new ArrayList<String>();

	public static class RecordingUpdate extends RuntimeUpdate
	{
		@Override
		public void execute() throws Exception
		{
			// The superclass runs first, so an entry is added only when it returns without an
			// exception.
			super.execute();
			ran.add(getId() + "=" + getParameter("text"));
		}
	}

	@Test
	public void runtimeUpdatesRunOnceInTheirOrderWithTheirParameters() throws Exception
	{
		EntityManager em = new EntityManager("updatetest");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, so the
		// later runs see the records of the first.
		em.setDbUrl("jdbc:h2:mem:updatetest;DB_CLOSE_DELAY=-1");
		new UpdateManager().runtimeUpdate();
		assertEquals(Arrays.asList("test.a=eins", "test.b=zwei"), ran);
		assertEquals(1, countRows(em));
		assertTrue(RuntimeUpdate.finished);

		// A second run must add nothing: ran stays at two entries and the table keeps its single
		// row.
		new UpdateManager().runtimeUpdate();
		assertEquals(2, ran.size());
		assertEquals(1, countRows(em));

		// without its record the DBUpdate runs again, and its probe finds the table: no scripts
		em.startTransaction();
		em.getConnection().createStatement().executeUpdate("DELETE FROM RUNTIMEUPDATE WHERE id='test.table'");
		em.closeTransaction();
		new UpdateManager().runtimeUpdate();
		assertEquals(1, countRows(em));
	}

	/**
	 * Opens and closes its own transaction, so it can be called between update runs; COUNT(*)
	 * gives exactly one row, read once.
	 */
	private static int countRows(EntityManager em) throws Exception
	{
		em.startTransaction();
		ResultSet result = em.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM TESTTABLE");
		result.next();
		int count = result.getInt(1);
		em.closeTransaction();
		return count;
	}
}
