package de.bramezo.trizia;

import java.util.ArrayList;
import java.util.List;

/**
 * The extensions of all plugins for one point, in class path order and then document order.
 */
public class ExtensionPoint
{
	final List<Extension> extensions = new ArrayList<Extension>();

	public List<Extension> getExtensions()
	{
		return extensions;
	}
}
