/*
 * Menu bar that places EMenu instances by slash-separated paths. A one-segment path adds the menu
 * at top level, and longer paths are handed to the matching top-level menu.
 */
package de.bramezo.trizia.ui;

import java.util.regex.Pattern;

import javax.swing.JMenuBar;

public class EMenuBar extends JMenuBar
{

    void addMenu(EMenu menu, String menuPath)
    {
        String[] pElements = menuPath.split("/");
        if(pElements.length == 1)
        {
            add(menu);
        }
        else
        {
            // Example: "x/file.print" finds the menu with id "file", because only the text before
            // the first dot is compared. It then passes ["file.print"], which inserts the menu
            // after that menu's "print" entry. The first segment is not read.
            EMenu parent = getMenu(pElements[1]);
            parent.add(getSubpath(pElements), menu);
        }
    }

    public EMenu getMenu(String id)
    {
        EMenu menu = null;
        String[] path = id.split(Pattern.quote("."));
        for(int i = 0; i < getMenuCount();i++)
        {
            if(((EMenu)getMenu(i)).getId().equals(path[0]))
            {
                menu = (EMenu) getMenu(i);
                break;
            }
        }
        return menu;
    }

    private String[] getSubpath(String[] path)
    {
        String[] subpath = new String[path.length - 1];
        System.arraycopy(path, 1, subpath, 0, subpath.length);
        return subpath;
    }

}
