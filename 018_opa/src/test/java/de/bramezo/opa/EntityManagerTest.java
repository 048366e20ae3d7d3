/*
 * Exercises the EntityManager on a new H2 database for each test. setUp creates the schema in a
 * temporary folder and stores three members of one club. The tests cover load depth, SQL where
 * fragments, ordering and row limits, condition trees and join paths, nested transactions, and
 * deletion.
 */
package de.bramezo.opa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.bramezo.opa.Model.Club;
import de.bramezo.opa.Model.Duty;
import de.bramezo.opa.Model.Member;

/**
 * The jobs the program runs through the EntityManager, on an H2 database below target/.
 */
public class EntityManagerTest
{
	/**
	 * A new folder below the working directory for each test, removed afterwards, so each test
	 * starts on an empty database.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("").getAbsoluteFile());

	private EntityManager em;
	private Club club;

	@Before
	public void setUp() throws Exception
	{
		em = Model.createEntityManager(folder.getRoot());
		club = new Club("Feuerwehr Nord");
		// Depth 1 also stores the referenced club, whose row later tests load and whose id they
		// query by.
		em.store(new Member("Anna", club, 2), 1);
		// The apostrophe in this name is what the quoted-literal test matches.
		em.store(new Member("O'Brien", club, 1), 1);
		em.store(new Member("Carl", club, 3), 1);
	}

	@Test
	public void storeAndLoadAtDepthZeroAndDeep() throws Exception
	{
		Member m = new Member("Dora", club, 4);
		// A fixed instant, so the loaded Date can be compared for equality.
		m.joined = new Date(1700000000000L);
		em.store(m, Integer.MAX_VALUE);

		// At depth 0 the club is a stub: its key is filled but its name is null.
		Member flat = em.getByPrimaryKey(Member.class, 0, m.id);
		assertEquals("Dora", flat.name.getValue());
		assertEquals(4, flat.grade);
		assertEquals(m.joined, flat.joined);
		assertEquals(club.id, flat.club.getValue().id);
		assertNull(flat.club.getValue().name.getValue());

		// The full depth loads the club's name; the transient cache keeps its initializer value
		// because it is never read from a row.
		Member deep = em.getByCondition(Member.class, "id='" + m.id + "'", Integer.MAX_VALUE);
		assertEquals("Feuerwehr Nord", deep.club.getValue().name.getValue());
		assertEquals("not stored", deep.cache);
		// getDeep fills in the same instance, so flat's club stub gains its name.
		assertSame(flat, em.getDeep(flat, 1));
		assertEquals("Feuerwehr Nord", flat.club.getValue().name.getValue());
	}

	@Test
	public void whereFragmentWithQuotedLiteralAndLower() throws Exception
	{
		// The doubled quote is the SQL escape for the apostrophe, and lower() lowercases the
		// column in the fragment.
		List<Member> found = em.getByConditionAsList(Member.class, "lower(name)='o''brien' AND club_id='" + club.id + "'", 0);
		assertEquals(1, found.size());
		assertEquals("O'Brien", found.get(0).name.getValue());
		assertEquals(3, em.getByConditionAsList(Member.class, null).size());
	}

	@Test
	public void orderAndRowLimit() throws Exception
	{
		// Sorted by name with a limit of 2, so Anna and Carl come back; a 0 in that position
		// returns all three rows.
		List<Member> first = em.getByConditionAsList(Member.class, "", "name", 2, 0);
		assertEquals(Arrays.asList("Anna", "Carl"), Arrays.asList(first.get(0).name.getValue(), first.get(1).name.getValue()));
		assertEquals(3, em.getByConditionAsList(Member.class, "", "grade", 0, 0).size());
	}

	@Test
	public void complexConditionWithOrGroupAndIn() throws Exception
	{
		// Anna passes the OR through her id, O'Brien (grade 1) fails every branch, and Carl passes
		// on grade 3 and on the case-insensitive "c", so two rows come back, sorted by name.
		Member anna = em.getByCondition(Member.class, "name='Anna'", 0);
		ConditionGroup all = new ConditionGroup();
		all.addCondition(new Condition(null, "club", Operator.EQUALS, club));
		// joined is NULL in every row, which counts as different
		all.addCondition(new Condition(null, "joined", Operator.NOT_EQUAL, new Date(0)));
		ConditionGroup or = new ConditionGroup(ConditionGroup.Operator.OR);
		all.addGroup(or);
		or.addCondition(new Condition(null, "id", Operator.IN, Arrays.asList(anna.id)));
		or.addCondition(new Condition(null, "grade", Operator.GREATER_EQUAL, 3));
		Condition begins = new Condition(null, "name", Operator.BEGINS_WITH, "c");
		begins.setIgnoreCase(true);
		or.addCondition(begins);
		ComplexCondition cc = new ComplexCondition(em, Member.class);
		cc.setConditions(all);
		cc.setOrderBy(em.getObjectMapper(Member.class).getAttribute("name"));
		List<Member> found = em.getByComplexCondition(cc);
		assertEquals(2, found.size());
		assertEquals("Anna", found.get(0).name.getValue());
		assertEquals("Carl", found.get(1).name.getValue());

		// the ids of a duty's members, through the join table, as a plain result set
		Duty duty = new Duty();
		duty.datum = new Date();
		duty.members().add(anna);
		em.store(duty, 1);
		// The result set is read while the transaction is open and is closed with it.
		em.startTransaction();
		ComplexCondition ids = new ComplexCondition(em, Duty.class);
		// The members path joins through Duty_members; native selects only members.id, and
		// distinct keeps one row per id.
		ids.setPaths(new String[] { "members" });
		ids.setDistinct(true);
		ConditionGroup since = new ConditionGroup();
		since.addCondition(new Condition(null, "datum", Operator.GREATER_EQUAL, new Date(0)));
		ids.setConditions(since);
		ids.setNative(Arrays.asList(new AttributeByPath("members", "id")));
		ResultSet rs = em.getByComplexConditionAsResultSet(ids);
		assertTrue(rs.next());
		assertEquals(anna.id.toString(), rs.getString("id"));
		assertFalse(rs.next());
		em.closeTransaction();
	}

	/**
	 * A rollback at the inner level dooms the outer one: closing it throws, and neither a nor b is
	 * stored.
	 */
	@Test
	public void innerRollbackRollsBackTheWholeTransaction() throws Exception
	{
		Member a = new Member("A", club, 0);
		Member b = new Member("B", club, 0);
		em.startTransaction();
		em.store(a, 0);
		em.startTransaction();
		em.store(b, 0);
		em.rollbackTransaction();
		try
		{
			em.closeTransaction();
			fail("the outer transaction committed after an inner rollback");
		}
		catch (PersistenceException expected)
		{
		}
		assertFalse(em.exists(a));
		assertFalse(em.exists(b));

		// an inner level left open by a failing method counts as rolled back when the outer one ends
		try
		{
			em.startTransaction();
			em.store(a, 0);
			// The failing helper leaves its own level open; the catch rolls back, and a fresh
			// two-level transaction then commits b while a is gone.
			storeInItsOwnTransaction(b, true);
		}
		catch (PersistenceException ex)
		{
			em.rollbackTransaction();
		}
		em.startTransaction();
		em.startTransaction();
		em.store(b, 0);
		em.closeTransaction();
		em.closeTransaction();
		assertFalse(em.exists(a));
		assertTrue(em.exists(b));

		// a level left open where no outer one was counts as rolled back when the next one starts
		Member c = new Member("C", club, 0);
		try
		{
			storeInItsOwnTransaction(c, true);
		}
		catch (PersistenceException expected)
		{
		}
		// C's failed level counts as rolled back when this call starts, so another thread, which
		// sees only committed rows, finds A alone.
		storeInItsOwnTransaction(a, false);
		FutureTask<List<Member>> otherThread = new FutureTask<>(() -> em.getByConditionAsList(Member.class, "name IN ('A', 'C')", 0));
		new Thread(otherThread).start();
		List<Member> committed = otherThread.get();
		assertEquals(1, committed.size());
		assertEquals("A", committed.get(0).name.getValue());

		// a plain store after such a level is committed, not lost with it
		Member d = new Member("D", club, 0);
		try
		{
			storeInItsOwnTransaction(c, true);
		}
		catch (PersistenceException expected)
		{
		}
		em.store(d, 0);
		FutureTask<Boolean> stored = new FutureTask<>(() -> em.exists(d));
		new Thread(stored).start();
		assertTrue(stored.get());
	}

	/**
	 * With fail set, the query on an unknown column throws before closeTransaction, leaving this
	 * level open.
	 */
	private void storeInItsOwnTransaction(Member m, boolean fail) throws PersistenceException
	{
		em.startTransaction();
		em.store(m, 0);
		if (fail)
		{
			em.getByConditionAsList(Member.class, "no_such_column = 1");
		}
		em.closeTransaction();
	}

	@Test
	public void delete() throws Exception
	{
		Member anna = em.getByCondition(Member.class, "name='Anna'", 0);
		Duty duty = new Duty();
		duty.members().add(anna);
		em.store(duty, 1);
		// Deleting the duty removes its join rows, and deleting the member leaves the club it
		// referenced.
		em.delete(duty);
		em.delete(anna);
		assertFalse(em.exists(duty));
		assertNull(em.getByPrimaryKey(Member.class, anna.id));
		assertNotNull(em.getByPrimaryKey(Club.class, club.id));
		em.startTransaction();
		ResultSet rs = em.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM Duty_members");
		rs.next();
		assertEquals(0, rs.getInt(1));
		em.closeTransaction();
		// No match gives an empty list, not null.
		assertEquals(new ArrayList<>(), em.getByConditionAsList(Member.class, "name='Anna'"));
	}
}
