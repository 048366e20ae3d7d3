/*
 * Shows an AWTDateSelector in a popup window, centred in a border-layout panel that setTitle can
 * top with a label, while setDate passes straight through to the selector.
 */
package de.bramezo.awt;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Date;

public class AWTPopupDateSelector extends PopupWindow
{
    public AWTDateSelector dateSelector;
    private Panel content;
    
    public AWTPopupDateSelector(Date date)
    {
        dateSelector = new AWTDateSelector(date);
        content = new Panel();
        content.setLayout(new BorderLayout());
        content.add("Center", dateSelector);
        add(content);
    }
    
    public void setDate(Date date)
    {
        dateSelector.setDate(date);
    }
    
    public void setTitle(String text)
    {
        Label label = new Label(text);
        // The title label copies the selector's background so the two areas match.
        label.setBackground(dateSelector.getBackground());
        content.add("North", label);
    }

}
