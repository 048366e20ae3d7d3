/*
 * Tests DockablePanel through a Recorder that logs each listener call as a "type:name" string in
 * call order, so one list comparison checks both which events fire and their sequence. Views are
 * panels named after their tab, and the helpers find title labels, the close label and simulated
 * clicks by searching the panel's component tree.
 */
package de.bramezo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class DockablePanelTest
{
	/** records the events as "type:name of the tabbed component" */
	static class Recorder implements DockableListener
	{
		List<String> events = new ArrayList<String>();
		/**
		 * The answer isTabClosingAllowed gives; the question is logged whatever the answer.
		 */
		boolean allowClosing = true;

		public void tabMoved(DockableEvent evt)
		{
			events.add("moved:" + evt.getTabbedComponent().getName());
		}

		public void tabAdded(DockableEvent evt)
		{
			events.add("added:" + evt.getTabbedComponent().getName());
		}

		public void tabClosing(DockableEvent evt)
		{
			events.add("closing:" + evt.getTabbedComponent().getName());
		}

		public boolean isTabClosingAllowed(DockableEvent evt)
		{
			events.add("allowed?:" + evt.getTabbedComponent().getName());
			return allowClosing;
		}

		public void tabClosed(DockableEvent evt)
		{
			events.add("closed:" + evt.getTabbedComponent().getName());
		}

		public void tabActivated(DockableEvent evt)
		{
			events.add("activated:" + evt.getTabbedComponent().getName());
		}
	}

	/**
	 * The name is what the Recorder logs for the tab, so the events tell which view was affected.
	 */
	private static JPanel view(String name)
	{
		JPanel view = new JPanel();
		view.setName(name);
		return view;
	}

	@Test
	public void viewSitsTwoLevelsBelowAndRemovalFiresTabClosed()
	{
		DockablePanel panel = new DockablePanel();
		Recorder recorder = new Recorder();
		panel.addTabListener(recorder);
		JPanel a = view("a");
		JPanel b = view("b");
		panel.addTab("A", a, true);
		panel.addTab("B", b, true);
		// Each view is wrapped in one intermediate container between it and the panel.
		assertSame(panel, a.getParent().getParent());
		assertSame(panel, b.getParent().getParent());
		assertEquals(2, panel.getTabbedComponents().length);

		panel.setSelectedTab(b);
		// Clearing here leaves only the events of the removal for the next assertion.
		recorder.events.clear();
		// the selected tab goes: closing, closed, then the first remaining one is activated
		panel.removeTabbedComponent(b);
		assertEquals(List.of("closing:b", "closed:b", "activated:a"), recorder.events);
		assertEquals(1, panel.getTabbedComponents().length);
		assertSame(a, panel.getTabbedComponents()[0]);
	}

	@Test
	public void firstTabIsShownWithoutActivationAndTitleChanges()
	{
		DockablePanel panel = new DockablePanel();
		Recorder recorder = new Recorder();
		panel.addTabListener(recorder);
		// With false as the third argument, adding fires only tabAdded, as the next assertion
		// shows.
		panel.addTab("A", view("a"), false);
		JPanel b = view("b");
		panel.addTab("B", b, false);
		// the first tab is shown, but listeners hear of no activation before its view is ready
		assertEquals(List.of("added:a", "added:b"), recorder.events);
		panel.setTitle(b, "Neu");
		// The title label is changed in place: one label carries the new text and none keeps the
		// old one.
		assertEquals(1, labels(panel, "Neu").size());
		assertEquals(0, labels(panel, "B").size());
	}

	@Test
	public void closeClickAsksListenersAndRefusalKeepsTheTab()
	{
		DockablePanel panel = new DockablePanel();
		Recorder recorder = new Recorder();
		panel.addTabListener(recorder);
		JPanel a = view("a");
		panel.addTab("A", a, true);
		JPanel b = view("b");
		panel.addTab("B", b, false);
		// The first label with an icon, depth first, belongs to tab A, so the clicks below close
		// A.
		JLabel close = closeLabel(panel);
		recorder.events.clear();

		recorder.allowClosing = false;
		// A refusal logs only the question and leaves both tabs in place.
		click(close);
		assertEquals(List.of("allowed?:a"), recorder.events);
		assertEquals(2, panel.getTabbedComponents().length);

		recorder.events.clear();
		recorder.allowClosing = true;
		click(close);
		// Once allowed, A is closed and the remaining tab B is activated after the close.
		assertEquals(List.of("allowed?:a", "closing:a", "closed:a", "activated:b"), recorder.events);
		assertSame(b, panel.getTabbedComponents()[0]);
	}

	@Test
	public void clickOnTitleActivatesTheTab()
	{
		DockablePanel panel = new DockablePanel();
		Recorder recorder = new Recorder();
		panel.addTabListener(recorder);
		panel.addTab("A", view("a"), true);
		panel.addTab("B", view("b"), true);
		recorder.events.clear();
		click(labels(panel, "B").get(0));
		assertEquals(List.of("activated:b"), recorder.events);
	}

	private static void click(JComponent comp)
	{
		// A single left click at (2, 2); dispatchEvent runs the component's mouse listeners before
		// it returns.
		MouseEvent evt = new MouseEvent(comp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1);
		comp.dispatchEvent(evt);
	}

	private static JLabel closeLabel(Container parent)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof JLabel && ((JLabel) c).getIcon() != null)
			{
				return (JLabel) c;
			}
			if (c instanceof Container)
			{
				JLabel l = closeLabel((Container) c);
				if (l != null)
				{
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Collects every match and also descends into matching labels, so nested labels count too.
	 */
	static List<JLabel> labels(Container parent, String text)
	{
		List<JLabel> result = new ArrayList<JLabel>();
		for (Component c : parent.getComponents())
		{
			if (c instanceof JLabel && text.equals(((JLabel) c).getText()))
			{
				result.add((JLabel) c);
			}
			if (c instanceof Container)
			{
				result.addAll(labels((Container) c, text));
			}
		}
		return result;
	}
}
