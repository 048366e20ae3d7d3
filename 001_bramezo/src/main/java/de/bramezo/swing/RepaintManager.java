/*
 * Batches layout work. revalidate gathers the container and every descendant with an explicit
 * stack, invalidates each container among them and queues it. One main-thread task then calls
 * doLayout on the queued containers in queue order. The static fields are shared by all callers,
 * and layoutScheduled keeps at most one task pending.
 */
package de.bramezo.swing;

import de.bramezo.awt.Component;
import de.bramezo.awt.Container;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class RepaintManager
{
	private static Set<Container> containerToLayout = new HashSet<>();
	private static List<Container> containerList = new ArrayList<>();
	private static boolean layoutScheduled;

	public static void revalidate(Container container)
	{
		// Popping a stack walks depth-first, visiting later children before earlier ones.
		List<Component> children = new ArrayList<>();
		Stack<Component> comps = new Stack<>();
		Component[] c = container.getComponents();
		for (int i = 0; i < c.length; i++)
		{
			comps.push(c[i]);
		}
		while(! comps.isEmpty())
		{
			Component comp = comps.pop();
			children.add(comp);
			if(comp instanceof Container)
			{
				Component[] cps = ((Container) comp).getComponents();
				for (int i = 0; i < cps.length; i++)
				{
					comps.push(cps[i]);
				}
			}
		}
		// Removes descendants that are already queued, so they are queued again after this
		// container, keeping parents ahead. Revalidating B and then its parent A turns [B] into
		// [A, B].
		containerList.removeAll(children);
		addContainerToScheduledList(container);
		for (int i = 0; i < children.size(); i++)
		{
			Component comp = children.get(i);
			if(comp instanceof Container)
			{
				addContainerToScheduledList((Container) comp);
			}
		}
		if (!layoutScheduled)
		{
			layoutScheduled = true;
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run()
				{
					layoutScheduled = false;
					// The list is copied and cleared, and the flag is reset, before any layout
					// runs. A revalidate made from inside doLayout therefore fills a fresh list
					// and schedules a new task.
					Iterator<Container> iter = new ArrayList<>(containerList).iterator();
					containerList.clear();
					containerToLayout.clear();
					while(iter.hasNext())
					{
						Container cont = iter.next();
						cont.doLayout();
						iter.remove();
					}
				}
			});
		}
	}

	/**
	 * Invalidates the container and queues it for the next layout pass.
	 */
	private static void addContainerToScheduledList(Container container)
	{
		container.invalidate();
		containerToLayout.add(container);
		containerList.add(container);
	}
}
