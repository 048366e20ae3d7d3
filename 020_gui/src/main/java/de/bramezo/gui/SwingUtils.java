package de.bramezo.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

public class SwingUtils
{
	/**
	 * Client property; a component carrying Boolean.TRUE under this key (and everything below it)
	 * is left alone by setEnabledRecursive unless forced.
	 */
	public static final String CLIENT_PROPERTY_IGNORE_ENABLE_RECURSIVE = "CLIENT_PROPERTY_IGNORE_ENABLE_RECURSIVE";

	/**
	 * Enables or disables comp and all components below it, skipping those marked with
	 * CLIENT_PROPERTY_IGNORE_ENABLE_RECURSIVE.
	 */
	public static void setEnabledRecursive(Component comp, boolean enabled)
	{
		setEnabledRecursive(comp, enabled, false);
	}

	/**
	 * With force the CLIENT_PROPERTY_IGNORE_ENABLE_RECURSIVE marks are overridden.
	 */
	public static void setEnabledRecursive(Component comp, boolean enabled, boolean force)
	{
		if (!force && comp instanceof JComponent
				&& Boolean.TRUE.equals(((JComponent) comp).getClientProperty(CLIENT_PROPERTY_IGNORE_ENABLE_RECURSIVE)))
		{
			return;
		}
		comp.setEnabled(enabled);
		if (comp instanceof Container)
		{
			Container cont = (Container) comp;
			for (int i = 0; i < cont.getComponentCount(); i++)
			{
				setEnabledRecursive(cont.getComponent(i), enabled, force);
			}
		}
	}

	/**
	 * Sets the tooltip on comp and every JComponent below it.
	 */
	public static void setTooltipRecursive(JComponent comp, String tooltip)
	{
		comp.setToolTipText(tooltip);
		for (int i = 0; i < comp.getComponentCount(); i++)
		{
			Component child = comp.getComponent(i);
			if (child instanceof JComponent)
			{
				setTooltipRecursive((JComponent) child, tooltip);
			}
		}
	}

	/**
	 * Position of comp among the children of parent, -1 when it is none of them.
	 */
	public static int indexOf(Container parent, Component comp)
	{
		if (parent != null)
		{
			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				if (parent.getComponent(i) == comp)
				{
					return i;
				}
			}
		}
		return -1;
	}
}
