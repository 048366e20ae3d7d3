/*
 * Defines the mapped classes and the schema the tests run against. Most fields are Value wrappers
 * that ValueAccessor reads and writes through, so the mapper sees the wrapped type. Each concrete
 * class has a table under its simple name; Extension has none and is queried through Fee and Rank.
 * A reference is stored as field_id, and Duty.members goes through a join table.
 */
package de.bramezo.opa;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import de.bramezo.opa.accessors.FieldAccessor;
import de.bramezo.util.GUID;

/**
 * Small mapped classes for the tests (mapping: /opa-test-mapping.xml). Value and its subclasses
 * stand in for the validation module's V-objects, ValueAccessor for 002's accessor of them.
 */
public class Model
{
	/**
	 * A mutable holder; fields are initialized with one, and accessors change its content without
	 * replacing it.
	 */
	public static class Value<T>
	{
		private T value;

		public T getValue()
		{
			return value;
		}

		public void setValue(T value)
		{
			this.value = value;
		}
	}

	public static class TextValue extends Value<String>
	{
	}

	public static class ClubValue extends Value<Club>
	{
	}

	public static class ListValue extends Value<List<Object>>
	{
	}

	/**
	 * getType returns the class named by the basetype param rather than the wrapper class, so the
	 * mapper classifies the field by the wrapped value.
	 */
	public static class ValueAccessor extends FieldAccessor
	{
		private Class<?> type;

		public Class<?> getType()
		{
			return type;
		}

		@Override
		public Object getValue(Object object)
		{
			return ((Value<?>) super.getValue(object)).getValue();
		}

		/**
		 * Writes into the wrapper already in the field.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void setValue(Object object, Object value)
		{
			((Value<Object>) super.getValue(object)).setValue(value);
		}

		@Override
		public void init(Class<?> clazz, String attributeName, Map<String, String> params)
		{
			super.init(clazz, attributeName, params);
			try
			{
				// The basetype param holds a class name for Class.forName; a name that does not
				// resolve fails init with IllegalArgumentException.
				type = Class.forName(params.get("basetype"));
			}
			catch (ClassNotFoundException ex)
			{
				throw new IllegalArgumentException(ex);
			}
		}
	}

	public static class Club
	{
		GUID id = new GUID();
		TextValue name = new TextValue();

		/**
		 * With this constructor the field initializers still run, so an instance created through
		 * it has its wrappers and the cache default.
		 */
		private Club()
		{
		}

		Club(String name)
		{
			this.name.setValue(name);
		}
	}

	public static class Member
	{
		GUID id = new GUID();
		TextValue name = new TextValue();
		ClubValue club = new ClubValue();
		int grade;
		Date joined;
		/**
		 * Transient, so the mapper makes no attribute for it.
		 */
		transient String cache = "not stored";

		private Member()
		{
		}

		Member(String name, Club club, int grade)
		{
			this.name.setValue(name);
			this.club.setValue(club);
			this.grade = grade;
		}
	}

	public abstract static class Extension
	{
		GUID id = new GUID();
		Member member;
	}

	public static class Fee extends Extension
	{
		double amount;
	}

	public static class Rank extends Extension
	{
		ListValue awards = new ListValue();
	}

	public static class Award
	{
		GUID id = new GUID();
		/**
		 * The tests expect a loaded Award to point back to the loaded Rank that holds it.
		 */
		Rank rank;
		int awarded;
	}

	public static class Duty
	{
		GUID id = new GUID();
		Date datum;
		ListValue members = new ListValue();

		/**
		 * A depth-0 load leaves the list null, so this creates it before adding.
		 */
		List<Object> members()
		{
			if (members.getValue() == null)
			{
				members.setValue(new ArrayList<>());
			}
			return members.getValue();
		}
	}

	/**
	 * References are columns named field_id; the join table holds Duty_id and members_id.
	 */
	static final String[] TABLES = {
			"CREATE TABLE Club (id VARCHAR(36) PRIMARY KEY, name VARCHAR(100))",
			"CREATE TABLE Member (id VARCHAR(36) PRIMARY KEY, name VARCHAR(100), club_id VARCHAR(36), grade INT, joined TIMESTAMP)",
			"CREATE TABLE Fee (id VARCHAR(36) PRIMARY KEY, member_id VARCHAR(36), amount DOUBLE)",
			"CREATE TABLE Rank (id VARCHAR(36) PRIMARY KEY, member_id VARCHAR(36))",
			"CREATE TABLE Award (id VARCHAR(36) PRIMARY KEY, rank_id VARCHAR(36), awarded INT)",
			"CREATE TABLE Duty (id VARCHAR(36) PRIMARY KEY, datum TIMESTAMP)",
			"CREATE TABLE Duty_members (Duty_id VARCHAR(36), members_id VARCHAR(36))" };

	/**
	 * A new EntityManager on an empty database in the folder, with the test mapping and tables.
	 */
	static EntityManager createEntityManager(java.io.File folder) throws Exception
	{
		EntityManager em = new EntityManager("test");
		em.setDbUrl("jdbc:h2:" + folder.getAbsolutePath() + "/db");
		em.loadConfiguration(Model.class.getResource("/opa-test-mapping.xml"));
		// The schema is created through the transaction's connection and committed by
		// closeTransaction.
		em.startTransaction();
		for (String sql : TABLES)
		{
			em.getConnection().createStatement().execute(sql);
		}
		em.closeTransaction();
		return em;
	}
}
