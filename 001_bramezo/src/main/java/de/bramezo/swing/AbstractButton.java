/*
 * Base for clickable widgets backed by a TextView-based Android peer. It registers itself as the
 * peer's click listener and turns each click into an ActionEvent carrying the current action
 * command, delivered to listeners in registration order. Text, font and icon setters write
 * straight to the peer, and paintComponent draws an optional Icon into space that a transparent
 * compound drawable reserves.
 */
package de.bramezo.swing;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.bramezo.awt.Font;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.event.ActionEvent;
import de.bramezo.awt.event.ActionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractButton extends JComponent implements View.OnClickListener
{

    private String   text;

    private String   actionCommand;

    /**
     * Listeners are called in registration order; duplicates are not filtered, so a listener added
     * twice runs twice.
     */
    private List<ActionListener> listeners = new ArrayList<ActionListener>(0);

    protected Icon icon;

    public AbstractButton()
    {
        // The peer must already exist when this constructor runs, because the click listener is
        // attached to it directly.
        getPeer().setOnClickListener(this);
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        TextView tv = (TextView)getPeer();
        tv.setTypeface(font.getTypeface());
        tv.setTextSize(font.getSize2D());
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if(icon != null)
        {
            // With text present the icon sits 10 units from the left edge; without text it is
            // centred, e.g. width 100 and icon width 20 give x = 40.
            int x = 10;
            if(getText() == null)
            {
                x = getWidth()/2 - icon.getIconWidth()/2;
            }
            // Centres vertically, then shifts by half the difference between top and bottom
            // padding so the icon follows the padded text area.
            int y = getHeight()/2 - icon.getIconHeight()/2 - ((TextView)getPeer()).getTotalPaddingBottom()/2 + ((TextView)getPeer()).getTotalPaddingTop()/2;
            icon.paintIcon(this, g, x, y);
        }
    }

    @Override
    public void addNotify()
    {
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
        Button bt = (Button)getPeer();
        // transparent placeholder that reserves space for the icon painted in paintComponent
        Drawable dr = null;
        if(icon != null)
        {
            dr = new ColorDrawable(Color.TRANSPARENT);
            // The drawable spans from -5 to the icon width, which pushes the text right by the
            // icon width plus 5; a null icon passes null and removes that space.
            dr.setBounds(-5, 0, icon.getIconWidth(), icon.getIconHeight());
        }
        bt.setCompoundDrawables(dr, null, null, null);
    }

    public Object getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
        TextView tv = (TextView)getPeer();
        // Only text that starts with the literal "<html>" is parsed as markup; anything else,
        // including null, is set verbatim.
        if(text != null && text.startsWith("<html>"))
        {
            Spanned styled = Html.fromHtml(text);
            tv.setText(styled);
        }
        else
        {
            tv.setText(text);
        }
    }

    public void setActionCommand(String command)
    {
        actionCommand = command;
    }

    public String getActionCommand()
    {
        return actionCommand;
    }

    public void addActionListener(ActionListener listener)
    {
        listeners.add(listener);
    }

    protected void fireActionPerformed(ActionEvent evt)
    {
        // An exception thrown by one listener propagates out, and the listeners after it are not
        // called.
        for(int i = 0; i < listeners.size(); i++)
        {
            ActionListener listener = listeners.get(i);
            listener.actionPerformed(evt);
        }
    }

    @Override
    public void onClick(View v)
    {
        ActionEvent evt = new ActionEvent(this, actionCommand);
        fireActionPerformed(evt);
    }
}
