/*
 * Shows one named child at a time through a CardLayout; showCard switches cards, then revalidates
 * and repaints the panel.
 */
package de.bramezo.awt;

import java.awt.CardLayout;

public class AWTCardPanel extends PreferredSizePanel
{
    private CardLayout m_cardLayout = new CardLayout();
    
    public AWTCardPanel()
    {
        setLayout(m_cardLayout);
    }

    public void showCard(String name)
    {
        m_cardLayout.show(this, name);
        invalidate();
        validate();
        repaint();
    }
}
