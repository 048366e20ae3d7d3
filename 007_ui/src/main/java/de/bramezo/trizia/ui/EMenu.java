/*
 * Swing menu whose entries are placed by id. Each entry carries an "id" client property, and a new
 * item, action or submenu goes right after the entry whose id names its group, or is appended when
 * no entry has that id. Because each insert lands directly behind the anchor, newer members of a
 * group appear before older ones. Invisible items added by add(String, String) serve only as group
 * anchors.
 */
package de.bramezo.trizia.ui;

import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class EMenu extends JMenu
{
    private String menuPath;

    public EMenu(String key)
    {
        super(key);
    }

    /**
     * Adds an invisible marker whose id is group, placed after relativGroup's entry, so later adds
     * naming group land behind it.
     */
    void add(String relativGroup, String group)
    {
        int index = getMenuItemIndex(relativGroup);
        JMenuItem item = new JMenuItem(group);
        item.putClientProperty("id", group);
        item.setVisible(false);
        if(index < 0)
        {
            item = add(item);
        }
        else
        {
            insert(item, index + 1);
        }
    }

    void add(String[] subpath, EMenu submenu)
    {
        JMenuItem item = null;
        if(subpath.length > 1)
        {
            // Each extra segment descends one nested menu: ["file","edit"] finds the child with id
            // "edit" and recurses with ["edit"], which appends the submenu there.
            EMenu parent = (EMenu) getItem(getMenuItemIndex(subpath[1]));
            parent.add(getSubpath(subpath), submenu);
        }
        else
        {
            // A last segment such as "file.print" means insert after the entry with id "print"; a
            // segment with no dot appends the submenu.
            String[] path = subpath[0].split(Pattern.quote("."));
            if(path.length == 1)
            {
                item = add(submenu);
            }
            else
            {
                String group = path[1];
                int index = getMenuItemIndex(group);
                if(index < 0)
                {
                    item = add(submenu);
                }
                else
                {
                    item = insert(submenu, index + 1);
                }
            }
        }
    }

    void add(String group, Action action)
    {
        JMenuItem item = null;
        if(group == null)
        {
            item = add(action);
        }
        else
        {
            int index = getMenuItemIndex(group);
            if(index < 0)
            {
                item = add(action);
            }
            else
            {
                item = insert(action, index + 1);
            }
        }
        // The action's "id" value is copied onto the item, so the item can itself anchor later
        // inserts.
        item.putClientProperty("id", action.getValue("id"));
    }

    private int getMenuItemIndex(String id)
    {
        int index = -1;
        // A null id never matches and yields -1, which callers treat as "append at the end".
        for(int i = 0; id != null && i < getMenuComponentCount();i++)
        {
            JComponent comp = (JComponent) getMenuComponent(i);
            if(id.equals(comp.getClientProperty("id")))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    public String getMenuPath()
    {
        return menuPath;
    }

    public void setMenuPath(String menuPath)
    {
        this.menuPath = menuPath;
    }

    public String getId()
    {
        return (String) getClientProperty("id");
    }

    public void setId(String id)
    {
        putClientProperty("id", id);
    }

    private String[] getSubpath(String[] path)
    {
        String[] subpath = new String[path.length - 1];
        System.arraycopy(path, 1, subpath, 0, subpath.length);
        return subpath;
    }
}
