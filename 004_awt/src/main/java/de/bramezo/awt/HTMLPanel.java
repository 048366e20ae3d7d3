/*
 * Draws HTML text through an HTMLRenderer and sizes itself to the renderer's measured content plus
 * its insets. The font and the colours come from the "de.bramezo.awt" configuration when the panel
 * is built.
 */
package de.bramezo.awt;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

public class HTMLPanel extends PreferredSizePanel {

    private HTMLRenderer m_renderer;

    private Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");

    public HTMLPanel(String html) {
        super();
        m_renderer = new HTMLRenderer(html);
        Font f = new Font(config.getString("textFont.name"),
                          config.getInt("textFont.style"),
                          config.getInt("textFont.size"));
        if (f == null) {
            f = new Font("Helvetica", Font.PLAIN, 12);
        }
        this.setFont(f);

        Color col = new Color(config.getInt("black"));
        if (col != null) {
            setForeground(col);
        }
        col = new Color(config.getInt("secondaryColor3"));
        if (col != null) {
            this.setBackground(col);
        }
    }

    /**
     * Returns the preferred size, so a layout that respects minimum sizes keeps the full HTML
     * content visible.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Adds the insets on both sides to the renderer's size. For example, 200x50 content with
     * 5-pixel insets on every side gives 210x60.
     */
    public Dimension getPreferredSize() {
        Dimension dim = m_renderer.getPreferredSize(this);
        Insets in = this.getInsets();
        return new Dimension(dim.width + in.left + in.right,
                             dim.height + in.top + in.bottom);
    }

    public HTMLRenderer getHTMLRenderer() {
        return m_renderer;
    }

    public void setHTML(String html) {
        m_renderer.setHTML(html);
    }

    /**
     * The superclass paints first, and then the renderer draws on top of it, using this panel as
     * the target.
     */
    public void paint(Graphics g) {
        super.paint(g);
        m_renderer.paint(this, g);
    }


}
