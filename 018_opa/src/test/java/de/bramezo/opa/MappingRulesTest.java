package de.bramezo.opa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.bramezo.opa.Model.Award;
import de.bramezo.opa.Model.Club;
import de.bramezo.opa.Model.Duty;
import de.bramezo.opa.Model.Extension;
import de.bramezo.opa.Model.Fee;
import de.bramezo.opa.Model.Member;
import de.bramezo.opa.Model.Rank;

/**
 * The mapping rules the jobs rest on: polymorphic queries, owned lists, and objects loaded in part.
 */
public class MappingRulesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("").getAbsoluteFile());

	private EntityManager em;
	private Club club;
	private Member member;

	@Before
	public void setUp() throws Exception
	{
		em = Model.createEntityManager(folder.getRoot());
		club = new Club("Feuerwehr Nord");
		member = new Member("Anna", club, 2);
		em.store(member, 1);
	}

	@Test
	public void abstractClassIsQueriedThroughItsSubclassesWithOwnedLists() throws Exception
	{
		Fee fee = new Fee();
		fee.member = member;
		fee.amount = 12.5;
		Rank rank = new Rank();
		rank.member = member;
		Award first = new Award();
		first.awarded = 2001;
		Award second = new Award();
		second.awarded = 2010;
		rank.awards.setValue(new java.util.ArrayList<>(List.of(first, second)));
		em.store(fee, 0);
		em.store(rank, 1);

		List<Extension> all = em.getByConditionAsList(Extension.class, "member_id='" + member.id + "'", Integer.MAX_VALUE);
		Set<Class<?>> classes = new HashSet<>();
		for (Extension e : all)
		{
			classes.add(e.getClass());
			assertEquals("Anna", e.member.name.getValue());
		}
		assertEquals(Set.of(Fee.class, Rank.class), classes);
		Rank loaded = (Rank) em.getByPrimaryKey(Extension.class, Integer.MAX_VALUE, rank.id);
		assertEquals(2, loaded.awards.getValue().size());
		assertSame(loaded, ((Award) loaded.awards.getValue().get(0)).rank);

		// an element left out of an owned list is deleted with the next store
		loaded.awards.getValue().remove(0);
		em.store(loaded, 1);
		List<Award> awards = em.getByConditionAsList(Award.class, "rank_id='" + rank.id + "'");
		assertEquals(1, awards.size());
	}

	@Test
	public void partlyLoadedObjectsKeepWhatWasNotLoaded() throws Exception
	{
		Duty duty = new Duty();
		duty.members().add(member);
		em.store(duty, 1);

		// a depth-0 member holds a stub of its club: storing it deeply keeps the key and the club's row
		Member flat = em.getByPrimaryKey(Member.class, 0, member.id);
		flat.grade = 5;
		em.store(flat, Integer.MAX_VALUE);
		Member deep = em.getByPrimaryKey(Member.class, member.id);
		assertEquals(5, deep.grade);
		assertEquals("Feuerwehr Nord", deep.club.getValue().name.getValue());

		// a depth-0 duty has not loaded its members: storing it keeps the join rows
		Duty shallow = em.getByPrimaryKey(Duty.class, 0, duty.id);
		assertNull(shallow.members.getValue());
		em.store(shallow, Integer.MAX_VALUE);
		assertEquals(1, em.getByPrimaryKey(Duty.class, duty.id).members().size());
	}
}
