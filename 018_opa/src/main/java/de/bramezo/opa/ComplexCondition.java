package de.bramezo.opa;

import java.util.List;

/**
 * A query on a class built from conditions instead of an SQL fragment; run it with
 * {@link EntityManager#getByComplexCondition(ComplexCondition)} or, for plain columns chosen with
 * {@link #setNative(List)}, with {@link EntityManager#getByComplexConditionAsResultSet(ComplexCondition)}.
 */
public class ComplexCondition
{
	private final Class<?> type;
	private ConditionGroup conditions;
	private int depth = EntityManager.DEFAULT_DEPTH;
	private String[] paths = new String[0];
	private boolean distinct;
	private List<AttributeByPath> nativeAttributes;
	private Attribute orderBy;

	public ComplexCondition(EntityManager entityManager, Class<?> type)
	{
		this.type = type;
	}

	public void setConditions(ConditionGroup conditions)
	{
		this.conditions = conditions;
	}

	/**
	 * How many reference and list hops of the results are loaded.
	 */
	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	/**
	 * Reference or list attributes of the class to join, so that conditions and native columns
	 * can name them as their path.
	 */
	public void setPaths(String[] paths)
	{
		this.paths = paths == null ? new String[0] : paths;
	}

	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	public void setNative(List<AttributeByPath> nativeAttributes)
	{
		this.nativeAttributes = nativeAttributes;
	}

	/**
	 * An attribute of the query's class, as {@link ObjectMapper#getAttribute(String)} gives it.
	 */
	public void setOrderBy(Attribute orderBy)
	{
		this.orderBy = orderBy;
	}

	Class<?> getType()
	{
		return type;
	}

	ConditionGroup getConditions()
	{
		return conditions;
	}

	int getDepth()
	{
		return depth;
	}

	String[] getPaths()
	{
		return paths;
	}

	boolean isDistinct()
	{
		return distinct;
	}

	List<AttributeByPath> getNative()
	{
		return nativeAttributes;
	}

	Attribute getOrderBy()
	{
		return orderBy;
	}
}
