package de.bramezo.opa;

/**
 * The comparison of a {@link Condition}.
 */
public enum Operator
{
	EQUALS, NOT_EQUAL, BEGINS_WITH, GREATER_EQUAL, LOWER_EQUAL, IN, IS_NULL, NOT_NULL
}
