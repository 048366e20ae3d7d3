/*
 * Toolbar whose buttons are placed by group. addGroup appends an invisible label named after the
 * group, followed by a separator. add(String, Action) inserts each button right after that label,
 * so newer buttons of a group come before older ones.
 */
package de.bramezo.trizia.ui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class EToolBar extends JToolBar
{
    public void addGroup(String groupname)
    {
        JLabel group = new JLabel();
        group.setName(groupname);
        group.putClientProperty("group", groupname);
        group.setVisible(false);
        add(group);
        addSeparator();
    }

    void add(String group, Action action)
    {
        JButton item = new TBButton();
        item.setAction(action);
        item.setFocusPainted(false);
        item.setFocusable(false);
        // A button whose action supplies an icon drops its text and shows the icon alone.
        if(item.getIcon() != null)
        {
            item.setText(null);
        }
        if(group == null)
        {
            add(item);
        }
        else
        {
            int index = getToolItemIndex(group);
            // An unknown group, like a null group, appends the button at the end.
            if(index < 0)
            {
                add(item);
            }
            else
            {
                add(item, index + 1);
            }
        }
        // Naming the button with the action's id lets getToolItemIndex use it as an anchor for
        // later buttons too.
        item.setName((String) action.getValue("id"));
    }

    private int getToolItemIndex(String id)
    {
        int index = -1;
        for(int i = 0; i < getComponentCount();i++)
        {
            Component comp = getComponent(i);
            if(id.equals(comp.getName()))
            {
                index = i;
                break;
            }
        }
        return index;
    }
    
}
