package de.bramezo.opa;

/**
 * One comparison of a {@link ComplexCondition}: attribute is a Java field name of the query's
 * class, or of the class reached through path (a reference or list attribute named in
 * {@link ComplexCondition#setPaths(String[])}). The value may be a plain value, an entity
 * (compared through its key), a Collection (for IN), or anything for IS_NULL/NOT_NULL, where it
 * is ignored. A template such as "extract(MONTH from ${FIELD})" puts the column into an SQL
 * expression.
 */
public class Condition
{
	private final String path;
	private final String attribute;
	private final Operator operator;
	private final Object value;
	private final String template;
	private boolean ignoreCase;

	public Condition(String path, String attribute, Operator operator, Object value)
	{
		this(path, attribute, operator, value, null);
	}

	public Condition(String path, String attribute, Operator operator, Object value, String template)
	{
		this.path = path;
		this.attribute = attribute;
		this.operator = operator;
		this.value = value;
		this.template = template;
	}

	public void setIgnoreCase(boolean ignoreCase)
	{
		this.ignoreCase = ignoreCase;
	}

	String getPath()
	{
		return path;
	}

	String getAttribute()
	{
		return attribute;
	}

	Operator getOperator()
	{
		return operator;
	}

	Object getValue()
	{
		return value;
	}

	String getTemplate()
	{
		return template;
	}

	boolean isIgnoreCase()
	{
		return ignoreCase;
	}
}
