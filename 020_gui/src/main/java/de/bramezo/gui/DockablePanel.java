package de.bramezo.gui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Tab headers in a row at the top, the contents in a CardPanel below. A tabbed component is put
 * straight into the CardPanel, so it sits exactly two levels below its DockablePanel
 * (comp.getParent().getParent() is the DockablePanel). Header i and content i share the index i.
 */
public class DockablePanel extends JPanel
{
	private JPanel tabs;
	private CardPanel tabbedComponents;
	private List<DockableListener> listeners = new ArrayList<DockableListener>();
	private TabMouseAdapter tabMouseAdapter = new TabMouseAdapter();
	/** never reused, so card names stay unique after removals */
	private int componentCounter = 0;
	/** index of the selected tab, -1 when there is none */
	private int selectedTab = -1;
	private Color selectedTabBackground;
	private Color tabBackground;

	private static final Icon CLOSE_ICON = new CloseIcon();

	public DockablePanel()
	{
		setLayout(new BorderLayout());
		tabs = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		tabs.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")));
		tabbedComponents = new CardPanel();
		tabBackground = UIManager.getColor("Panel.background");
		selectedTabBackground = tabBackground.brighter();
		add(tabs, BorderLayout.NORTH);
		add(tabbedComponents, BorderLayout.CENTER);
	}

	/**
	 * The first tab added is shown as selected without telling the listeners (its component may
	 * not be ready yet, e.g. an editor gets its data after being added); later tabs are selected by
	 * setSelectedTab or a click.
	 */
	public void addTab(String title, JComponent comp, boolean closeable)
	{
		String tabIdentifier = "" + componentCounter++;
		JPanel tab = new JPanel(new BorderLayout());
		tab.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 1, 0, 1, UIManager.getColor("controlShadow")),
				BorderFactory.createEmptyBorder(2, 5, 2, 3)));
		JLabel label = new JLabel(title);
		label.setFont(UIManager.getFont("TabbedPane.font"));
		tab.add(label, BorderLayout.CENTER);
		if (closeable)
		{
			JLabel close = new JLabel(CLOSE_ICON);
			close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
			close.putClientProperty("closeAction", "true");
			close.putClientProperty("tabIdentifier", tabIdentifier);
			close.addMouseListener(tabMouseAdapter);
			tab.add(close, BorderLayout.EAST);
		}
		tab.putClientProperty("tabIdentifier", tabIdentifier);
		label.putClientProperty("tabIdentifier", tabIdentifier);
		tab.addMouseListener(tabMouseAdapter);
		label.addMouseListener(tabMouseAdapter);
		tab.setBackground(tabBackground);
		comp.putClientProperty("tabIdentifier", tabIdentifier);
		tabs.add(tab);
		tabbedComponents.add(comp, tabIdentifier);
		if (selectedTab < 0)
		{
			setSelectedTab(0, false);
		}
		revalidate();
		repaint();
		fire(comp, EventType.ADDED);
	}

	public void addTabListener(DockableListener l)
	{
		listeners.add(l);
	}

	public Component[] getTabbedComponents()
	{
		return tabbedComponents.getComponents();
	}

	/**
	 * Removes the tab of comp without asking isTabClosingAllowed and fires tabClosing and
	 * tabClosed. Unknown components are ignored.
	 */
	public void removeTabbedComponent(Component comp)
	{
		int index = indexOfTabbedComponent(comp);
		if (index >= 0)
		{
			removeTab(index);
		}
	}

	/**
	 * Selects the tab of comp and fires tabActivated.
	 */
	public void setSelectedTab(Component comp)
	{
		setSelectedTab(indexOfTabbedComponent(comp));
	}

	public void setSelectedTabBackground(Color color)
	{
		selectedTabBackground = color;
		if (selectedTab >= 0)
		{
			tabs.getComponent(selectedTab).setBackground(color);
		}
	}

	public void setTitle(Component comp, String title)
	{
		int index = indexOfTabbedComponent(comp);
		if (index >= 0)
		{
			JPanel tab = (JPanel) tabs.getComponent(index);
			((JLabel) ((BorderLayout) tab.getLayout()).getLayoutComponent(BorderLayout.CENTER)).setText(title);
			tabs.revalidate();
			tabs.repaint();
		}
	}

	private void setSelectedTab(int index)
	{
		setSelectedTab(index, true);
	}

	private void setSelectedTab(int index, boolean fire)
	{
		if (index >= 0 && index < tabs.getComponentCount())
		{
			if (selectedTab >= 0)
			{
				tabs.getComponent(selectedTab).setBackground(tabBackground);
			}
			selectedTab = index;
			JComponent tab = (JComponent) tabs.getComponent(index);
			tab.setBackground(selectedTabBackground);
			tabbedComponents.showCard((String) tab.getClientProperty("tabIdentifier"));
			if (fire)
			{
				fire(tabbedComponents.getComponent(index), EventType.ACTIVATED);
			}
		}
	}

	private int indexOfTabbedComponent(Component comp)
	{
		return SwingUtils.indexOf(tabbedComponents, comp);
	}

	private int getTabIndex(String tabIdentifier)
	{
		for (int i = 0; i < tabs.getComponentCount(); i++)
		{
			JComponent tab = (JComponent) tabs.getComponent(i);
			if (tabIdentifier.equals(tab.getClientProperty("tabIdentifier")))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removing the selected tab selects the first remaining one after tabClosed.
	 */
	private void removeTab(int index)
	{
		Component comp = tabbedComponents.getComponent(index);
		fire(comp, EventType.CLOSING);
		tabs.remove(index);
		tabbedComponents.remove(index);
		boolean wasSelected = index == selectedTab;
		if (index < selectedTab)
		{
			selectedTab--;
		}
		else if (wasSelected)
		{
			selectedTab = -1;
		}
		revalidate();
		repaint();
		fire(comp, EventType.CLOSED);
		if (wasSelected)
		{
			setSelectedTab(0);
		}
	}

	private boolean isClosingAllowed(Component comp)
	{
		DockableEvent evt = new DockableEvent(this, comp);
		boolean allowed = true;
		for (int i = 0; i < listeners.size() && allowed; i++)
		{
			allowed = listeners.get(i).isTabClosingAllowed(evt);
		}
		return allowed;
	}

	private enum EventType
	{
		ADDED, CLOSING, CLOSED, ACTIVATED
	}

	private void fire(Component comp, EventType type)
	{
		DockableEvent evt = new DockableEvent(this, comp);
		List<DockableListener> copy = new ArrayList<DockableListener>(listeners);
		for (DockableListener l : copy)
		{
			switch (type)
			{
				case ADDED:
					l.tabAdded(evt);
					break;
				case CLOSING:
					l.tabClosing(evt);
					break;
				case CLOSED:
					l.tabClosed(evt);
					break;
				case ACTIVATED:
					l.tabActivated(evt);
					break;
			}
		}
	}

	class TabMouseAdapter extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent evt)
		{
			JComponent source = (JComponent) evt.getSource();
			int index = getTabIndex((String) source.getClientProperty("tabIdentifier"));
			if (index < 0)
			{
				return;
			}
			if ("true".equals(source.getClientProperty("closeAction")))
			{
				if (isClosingAllowed(tabbedComponents.getComponent(index)))
				{
					removeTab(index);
				}
			}
			else
			{
				setSelectedTab(index);
			}
		}
	}

	/**
	 * Small cross for the close button of a tab.
	 */
	public static class CloseIcon implements Icon
	{
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(c.isEnabled() ? Color.DARK_GRAY : Color.GRAY);
			g2.setStroke(new BasicStroke(1.6f));
			g2.drawLine(x + 2, y + 2, x + 8, y + 8);
			g2.drawLine(x + 8, y + 2, x + 2, y + 8);
			g2.dispose();
		}

		public int getIconWidth()
		{
			return 11;
		}

		public int getIconHeight()
		{
			return 11;
		}
	}
}
