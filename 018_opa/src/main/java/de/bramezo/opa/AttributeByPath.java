package de.bramezo.opa;

/**
 * An attribute of the query's class (path null) or of a joined path, selected as a plain column
 * by {@link ComplexCondition#setNative(java.util.List)}. The result column is labelled with the
 * attribute's name.
 */
public class AttributeByPath
{
	private final String path;
	private final String attribute;

	public AttributeByPath(String path, String attribute)
	{
		this.path = path;
		this.attribute = attribute;
	}

	public String getPath()
	{
		return path;
	}

	public String getAttribute()
	{
		return attribute;
	}
}
