/*
 * Tabbed container that stacks its tab headers in a single column on the east side and shows tab
 * contents in a card panel in the center. Each addTab gives the tab a numeric string identifier.
 * That identifier is stored as the "tabIdentifier" client property on the header, its label, its
 * optional close icon and the content, and it is also the card name. The header column and the
 * card panel are kept in the same order, so one index addresses both, and selectedTab holds that
 * index or -1. Registered ETabListeners hear additions, activations and removals, and every one
 * must allow a close before a tab is removed.
 */
package de.bramezo.trizia.ui;

import de.bramezo.gui.CardPanel;
import de.bramezo.gui.DockablePanel;
import de.bramezo.gui.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class ETabbedPane extends JPanel
{
    private JPanel tabs;
    private CardPanel tabbedComponents;
    /**
     * One shared adapter serves every header label and close icon; it tells them apart by the
     * clicked component's client properties.
     */
    private TabMouseAdapter tabMouseAdapter = new TabMouseAdapter();
    
    /**
     * Only ever increases, so identifiers stay unique after removals: with tabs "0", "1" and "2",
     * removing "1" and adding another tab yields "3".
     */
    private int componentCounter = 0;
    /**
     * Index of the selected tab in both the header column and the card panel, or -1 while nothing
     * is selected.
     */
    private int selectedTab = -1;
    /**
     * Left padding in pixels between a header's title and its close icon.
     */
    private int closeButtonGap = 3;
    private List<ETabListener> tabListeners = new ArrayList<ETabListener>(); 
    private Border tabBorder;
    
    /**
     * Static, so one icon instance is shared by the close labels of every pane.
     */
    private static Icon closeIcon = new DockablePanel.CloseIcon();
    
    /**
     * Small demo window with three tabs, where only the first can be closed.
     */
    public static void main(String[] args)
    {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        ETabbedPane tabs = new ETabbedPane();
        tabs.addTab("HALLO", new JLabel("WELT"), true);
        tabs.addTab("EIN WEITERER TAB", new JLabel("MIT NICHTS xdvsfdsdf sdfsf"), false);
        tabs.addTab("Und noch einer", new JLabel("auch nix drauf"), false);
        f.getContentPane().add(tabs);
        f.setSize(400, 400);
        f.show();
    }
    
    public ETabbedPane()
    {
        setLayout(new BorderLayout());
        tabs = new JPanel();
        tabs.setLayout(new GridBagLayout());
        // gbc is reused for every header: one column, and each new header goes one row lower.
        // weightx plus horizontal fill make all headers as wide as the column.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        tabbedComponents = new CardPanel();
        tabBorder = new VerticalTabBorder();
        add(tabs, BorderLayout.EAST);
        // The header column is darker than normal panels; the selected header takes the pane's own
        // background so it stands out.
        tabs.setBackground(UIManager.getColor("Panel.background").darker());
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(tabbedComponents, BorderLayout.CENTER);
        addAncestorListener(new AncestorListener()
        {
            
            @Override
            public void ancestorRemoved(AncestorEvent event)
            {
            }
            
            @Override
            public void ancestorMoved(AncestorEvent event)
            {
            }
            
            @Override
            public void ancestorAdded(AncestorEvent event)
            {
                // When the pane is first shown, focus moves into the selected tab's content,
                // because setSelectedTab cannot do this before the pane has a focus cycle root.
                if(selectedTab >= 0)
                {
                    JComponent comp = (JComponent) tabbedComponents.getComponent(selectedTab);
                    Component first = getFocusCycleRootAncestor().getFocusTraversalPolicy().getFirstComponent(comp);
                    if(first != null)
                    {
                        first.requestFocusInWindow();
                    }
                }
            }
        });
    }
    
    public void addTab(String title, JComponent comp, boolean closeable)
    {
        JLabel label = new JLabel(title);
        label.setFont(UIManager.getFont("TabbedPane.font"));
        addTab(label, comp, closeable);
    }
    
    public void addTab(JComponent tabComp, JComponent comp, boolean closeable)
    {
        JPanel tab = new JPanel();
        tab.setLayout(new BorderLayout());
        tab.add(tabComp, BorderLayout.CENTER);
        // Post-increment, so the first tab of a pane gets "0".
        String tabIdentifier = ""+componentCounter++;
        if(closeable)
        {
            JLabel close = new JLabel(closeIcon);
            tab.add(close, BorderLayout.EAST);
            // This marker tells TabMouseAdapter that a click means close rather than select; the
            // title label carries no such property.
            close.putClientProperty("closeAction", "true");
            close.putClientProperty("tabIdentifier", tabIdentifier);
            close.addMouseListener(tabMouseAdapter);
            close.setBorder(BorderFactory.createEmptyBorder(0, closeButtonGap, 0, 0));
        }
        tabComp.addMouseListener(tabMouseAdapter);
        tab.setBorder(tabBorder);
        tabs.add(tab, gbc);
        gbc.gridy++;
        // A new header starts in the unselected colour.
        tab.setBackground(tabs.getBackground());
        tabComp.putClientProperty("tabIdentifier", tabIdentifier);
        tabComp.putClientProperty("CLIENT_PROPERTY_IGNORE_ENABLE_RECURSIVE", true);
        tab.putClientProperty("tabIdentifier", tabIdentifier);
        comp.putClientProperty("tabIdentifier", tabIdentifier);
        // The card name equals the identifier that setSelectedTab later passes to showCard.
        tabbedComponents.add(comp, tabIdentifier);
        // The first tab added to an empty pane is selected at once, so its listeners get
        // tabActivated before tabAdded.
        if(selectedTab < 0)
        {
            setSelectedTab(0);
        }
        revalidate();
        repaint();
        ETabEvent evt = new ETabEvent(ETabbedPane.this, tab, comp);
        for(int i = 0; i < tabListeners.size(); i++)
        {
            ETabListener l = tabListeners.get(i);
            l.tabAdded(evt);
        }
    }
    
    /**
     * Field initializers run before the constructor body, so gbc is ready despite sitting below
     * addTab; addTab advances gridy after each header.
     */
    private GridBagConstraints gbc = new GridBagConstraints();
    
    /**
     * Applies to existing headers immediately and to headers added later through tabBorder.
     */
    public void setTabBorder(Border border)
    {
        for(int i = 0; i < getTabCount();i++)
        {
            JComponent comp = (JComponent) tabs.getComponent(i);
            comp.setBorder(border);
        }
        tabBorder = border;
    }
    
    public void setTabEnabled(JComponent tabbedComponent, boolean enabled, String tooltip)
    {
        // The tab is resolved through the identifier on the content or its nearest ancestor;
        // enabled state and tooltip go to the header and its children.
        int index = getTabIndex(getTabIdentifier(tabbedComponent));
        JComponent comp = (JComponent) tabs.getComponent(index);
        SwingUtils.setEnabledRecursive(comp, enabled, true);
        SwingUtils.setTooltipRecursive(comp, tooltip);
    }
    
    /**
     * Walks up from comp until a component with a tabIdentifier is found, so any widget inside a
     * tab's content resolves to that tab; returns null if none has one.
     */
    protected String getTabIdentifier(JComponent comp)
    {
        String ti = (String) comp.getClientProperty("tabIdentifier");
        while(comp.getParent() != null && ti == null)
        {
            comp = (JComponent) comp.getParent();
            ti = (String) comp.getClientProperty("tabIdentifier");
        }
        return ti;
    }
    
    public void setSelectedTab(int index)
    {
        // Out-of-range indexes, including -1 from a failed identifier lookup, are ignored and fire
        // no event.
        if(index >= 0 && index < tabs.getComponentCount())
        {
            if(selectedTab >= 0)
            {
                // Restores the previous header's unselected colour before switching.
                JComponent lastActiveTab = (JComponent) tabs.getComponent(selectedTab);
                lastActiveTab.setBackground(tabs.getBackground());
            }
            selectedTab = index;
            JComponent tabcomp = (JComponent) tabs.getComponent(index);
            String tabIdentifier = (String) tabcomp.getClientProperty("tabIdentifier");
            tabbedComponents.showCard(tabIdentifier);
            tabcomp.setBackground(getBackground());
            // Relies on headers and cards sharing order, so the header index also picks the
            // content.
            JComponent comp = (JComponent) tabbedComponents.getComponent(index);
            // Not yet part of a focus cycle; the ancestor listener focuses once added
            Container focusRoot = getFocusCycleRootAncestor();
            if(focusRoot != null)
            {
                Component first = focusRoot.getFocusTraversalPolicy().getFirstComponent(comp);
                if(first != null)
                {
                    first.requestFocusInWindow();
                }
            }
            // Listeners are told of activation even when the already selected tab is selected
            // again.
            ETabEvent evt = new ETabEvent(ETabbedPane.this, tabcomp, tabbedComponents.getComponent(index));
            for(int j = 0; j < tabListeners.size(); j++)
            {
                ETabListener l = tabListeners.get(j);
                l.tabActivated(evt);
            }
        }
    }
    
    private void setSelectedTab(String tabIdentifier)
    {
        setSelectedTab(getTabIndex(tabIdentifier));
    }
    
    /**
     * Only comp's own property is read, unlike setTabEnabled, so comp must be the exact component
     * passed to addTab.
     */
    public void setSelectedTab(JComponent comp)
    {
        String tabIdent = (String) comp.getClientProperty("tabIdentifier");
        setSelectedTab(tabIdent);
    }
    
    private void removeTab(String tabIdentifier)
    {
        removeTab(getTabIndex(tabIdentifier));
    }
    
    private int getTabIndex(String tabIdentifier)
    {
        for(int i = 0; i < tabs.getComponentCount();i++)
        {
            JComponent comp = (JComponent) tabs.getComponent(i);
            String tabIdent = (String) comp.getClientProperty("tabIdentifier");
            // Every header gets an identifier in addTab; an identifier that no header carries
            // returns -1.
            if(tabIdent.equals(tabIdentifier)) return i;
        }
        return -1;
    }
    
    /**
     * Keeps selectedTab on the same tab. Removing an earlier tab shifts it down by one, and
     * removing the selected tab selects the first remaining tab, or leaves -1 when none remain.
     * Example: tabs 0 to 3 with 2 selected, removing 1 makes selectedTab 1.
     */
    private void removeTab(int i)
    {
        Component tab = tabs.getComponent(i);
        Component comp = tabbedComponents.getComponent(i);
        // Header and card are removed at the same index to keep both lists aligned.
        tabs.remove(i);
        tabbedComponents.remove(i);
        if(i < selectedTab)
        {
            selectedTab--;
        }
        else if(i == selectedTab)
        {
            selectedTab = -1;
            setSelectedTab(0);
        }
        revalidate();
        repaint();
        // Fired after any reselection, so a listener may see tabActivated for the new selection
        // before tabRemoved.
        ETabEvent evt = new ETabEvent(ETabbedPane.this, tab, comp);
        for(int j = 0; j < tabListeners.size(); j++)
        {
            ETabListener l = tabListeners.get(j);
            l.tabRemoved(evt);
        }
    }
    
    public void addTabListener(ETabListener l)
    {
        tabListeners.add(l);
    }
    
    public void removeTabListener(ETabListener l)
    {
        tabListeners.remove(l);
    }
    
    class TabMouseAdapter extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent evt)
        {
            JComponent comp = (JComponent) evt.getSource();
            String tabIdentifier = (String) comp.getClientProperty("tabIdentifier");
            // Only a close icon carries "closeAction"; any other click on a header label is a
            // selection.
            String sclose = (String) comp.getClientProperty("closeAction");
            if("true".equalsIgnoreCase(sclose))
            {
                boolean close = true;
                int tabIndex = getTabIndex(tabIdentifier);
                ETabEvent tevt = new ETabEvent(ETabbedPane.this, tabs.getComponent(tabIndex), tabbedComponents.getComponent(tabIndex));
                for(int i = 0; i < tabListeners.size(); i++)
                {
                    ETabListener l = tabListeners.get(i);
                    // Short-circuits: once a listener refuses, the remaining listeners are not
                    // asked.
                    close = close && l.isTabClosingAllowed(tevt);
                }
                if(close)
                {
                    removeTab(tabIdentifier);
                }
            }
            else
            {
                // A disabled header label ignores clicks, so its tab cannot be selected by mouse.
                if(comp.isEnabled())
                {
                    setSelectedTab(tabIdentifier);
                }
            }
        }
    }
    
    /**
     * Pads each header by 3 pixels top and bottom and 5 pixels left and right. Only for the
     * selected header, it draws light inner lines and dark outer lines at top and bottom, plus a
     * dark 4-pixel strip along the right edge.
     */
    class VerticalTabBorder extends AbstractBorder
    {
        @Override
        public boolean isBorderOpaque()
        {
            return false;
        }
        
        @Override
        public Insets getBorderInsets(Component c)
        {
            return new Insets(3, 5, 3, 5);
        }
        
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            super.paintBorder(c, g, x, y, width, height);
            // The header's position in the column is compared with selectedTab, so the highlight
            // follows the selected index.
            if(SwingUtils.indexOf(c.getParent(), c) == selectedTab)
            {
                Color col = tabbedComponents.getBackground();
                g.setColor(col);
                g.drawLine(0, 1, width, 1);
                g.drawLine(0, height-2, width, height-2);

                g.setColor(col.darker().darker());
                g.drawLine(0, 0, width, 0);
                g.drawLine(0, height-1, width, height-1);
                
                g.fillRect(width - 4, 0, 4, height);
            }
        }
    }

    /**
     * Counts headers, which always equals the number of cards.
     */
    public int getTabCount()
    {
        return tabs.getComponentCount();
    }
    
    public Component getTabComponent(int i)
    {
        return tabs.getComponent(i);
    }
    
    public Component getTabbedComponent(int i)
    {
        return tabbedComponents.getComponent(i);
    }
}
