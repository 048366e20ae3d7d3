/*
 * Holds one component's constraints for a relative layout: sizes in percent and pixels, resize
 * priorities, positions and the parent it is placed relative to, given by name or by component. It
 * can be built with defaults, parsed from a comma-separated string whose field order is fixed, or
 * copied from another instance. The protected double fields width, height, x and y are not set by
 * any constructor here.
 */
package de.bramezo.awt;

import java.awt.Component;

public class RelativConstraints
{
	public int widthInPercent;
	public int heightInPercent;
	public int widthInPixel;
	public int heightInPixel;
	public long xResizePriority;
	public long yResizePriority;
	public int xPosition;
	public int yPosition;
	public String xParentName;
	public String yParentName;
	public Component relativParentX;
	public Component relativParentY;
	protected double width;
	protected double height;
	protected double x;
	protected double y;
	
	public RelativConstraints()
	{
		// Sizes default to -1 and priorities and positions to 0; the string parser uses the same
		// defaults for empty fields.
		widthInPercent = -1;
		heightInPercent = -1;
		widthInPixel = -1;
		heightInPixel = -1;
		xResizePriority = 0;
		yResizePriority = 0;
		xPosition = 0;
		yPosition = 0;
	}
	/**
	 * Splits on commas and assigns by position: percent width, percent height, pixel width, pixel
	 * height, x and y priority, x and y position, then x and y parent name. Empty fields keep
	 * their defaults and fields past the tenth are ignored. For example, "50,,100" gives
	 * widthInPercent 50, heightInPercent -1 and widthInPixel 100. The string must not be null, and
	 * a non-numeric numeric field throws NumberFormatException.
	 */
	public RelativConstraints(String constraints)
	{
		this();
		java.util.Vector vec = new java.util.Vector(10);
		while(constraints.length() > 0)
		{
			int index = constraints.indexOf(",");
			if(index >= 0)
			{
				String param = constraints.substring(0, index);
				vec.addElement(param);
				constraints = constraints.substring(index+1);
			}
			else
			{
				vec.addElement(constraints);
				constraints = "";
			}
		}
		for(int i = 0; i < vec.size(); i++)
		{
			switch(i)
			{
				case 0:
					widthInPercent = getIntValue((String)vec.elementAt(i), -1);
					break;
				case 1:
					heightInPercent = getIntValue((String)vec.elementAt(i), -1);
					break;
				case 2:
					widthInPixel = getIntValue((String)vec.elementAt(i), -1);
					break;
				case 3:
					heightInPixel = getIntValue((String)vec.elementAt(i), -1);
					break;
				case 4:
					// Priorities are long fields, but they are parsed through getIntValue and so
					// are limited to the int range.
					xResizePriority = getIntValue((String)vec.elementAt(i), 0);
					break;
				case 5:
					yResizePriority = getIntValue((String)vec.elementAt(i), 0);
					break;
				case 6:
					xPosition = getIntValue((String)vec.elementAt(i), 0);
					break;
				case 7:
					yPosition = getIntValue((String)vec.elementAt(i), 0);
					break;
				case 8:
					xParentName = (String)vec.elementAt(i);
					// An empty name is stored as null, the same as no name.
					if(xParentName.length() == 0) xParentName = null;
					break;
				case 9:
					yParentName = (String)vec.elementAt(i);
					if(yParentName.length() == 0) yParentName = null;
					break;
			}
		}
	}
	/**
	 * Copies every public field, including the component references themselves, but not the
	 * protected double fields.
	 */
	public RelativConstraints(RelativConstraints source)
	{
		widthInPercent = source.widthInPercent;
		heightInPercent = source.heightInPercent;
		widthInPixel = source.widthInPixel;
		heightInPixel = source.heightInPixel;
		xResizePriority = source.xResizePriority;
		yResizePriority = source.yResizePriority;
		xPosition = source.xPosition;
		yPosition = source.yPosition;
		relativParentX = source.relativParentX;
		relativParentY = source.relativParentY;
		xParentName = source.xParentName;
		yParentName = source.yParentName;
	}
	/**
	 * Returns the default for null or empty text; otherwise Integer.parseInt applies, so text like
	 * " 5" with a space throws.
	 */
	private int getIntValue(String text, int defaultValue)
	{
		if(text == null || text.length() <= 0) return(defaultValue);
		return(Integer.parseInt(text));
	}
}
