package de.bramezo.verein.ui.help;

/**
 * An entry of the help navigation. Entries are ordered by their index, as numbers where both are
 * numbers; entries without one come last.
 */
public class HelpMenuItem implements Comparable<HelpMenuItem>
{
	private String name;
	private String link;
	private String index;

	public HelpMenuItem(String name, String link, String index)
	{
		this.name = name;
		this.link = link;
		this.index = index;
	}

	public String getName()
	{
		return name;
	}

	public String getLink()
	{
		return link;
	}

	@Override
	public int compareTo(HelpMenuItem o)
	{
		if(index == null || o.index == null)
		{
			return index == null ? (o.index == null ? 0 : 1) : -1;
		}
		try
		{
			return Integer.compare(Integer.parseInt(index.trim()), Integer.parseInt(o.index.trim()));
		}
		catch(NumberFormatException e)
		{
			return index.compareTo(o.index);
		}
	}
}
