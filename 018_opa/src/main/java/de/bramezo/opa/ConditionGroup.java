package de.bramezo.opa;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions and nested groups joined by AND (the default) or OR. An empty group restricts
 * nothing.
 */
public class ConditionGroup
{
	public enum Operator
	{
		AND, OR
	}

	private final Operator operator;
	private final List<Object> members = new ArrayList<>();

	public ConditionGroup()
	{
		this(Operator.AND);
	}

	public ConditionGroup(Operator operator)
	{
		this.operator = operator;
	}

	public void addCondition(Condition condition)
	{
		members.add(condition);
	}

	public void addGroup(ConditionGroup group)
	{
		members.add(group);
	}

	Operator getOperator()
	{
		return operator;
	}

	/**
	 * The conditions and groups in the order they were added.
	 */
	List<Object> getMembers()
	{
		return members;
	}
}
