/*
 * Shows a fixed text label as the activity's content. The inner panel class shows custom sizing
 * and border painting on the AWT-style wrapper classes.
 */
package de.bramezo.android.swing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bramezo.awt.Color;
import de.bramezo.awt.Dimension;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.Graphics2D;
import de.bramezo.awt.Insets;
import de.bramezo.awt.Polygon;
import de.bramezo.swing.BorderFactory;
import de.bramezo.swing.JPanel;

public class SwingActivity extends Activity
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("HALLO WELT");
        // The label is added with fixed 50 by 50 pixel layout parameters, on top of whatever
        // content the activity already has.
        addContentView(tv, new LinearLayout.LayoutParams(50, 50));
    }

    class MyPanel extends JPanel {
        public MyPanel() {
            setBorder(BorderFactory.createLineBorder(Color.RED, 4));
        }
        
        /**
         * Reserves a 20 by 20 content area and grows it by the insets; with insets of 4 on every
         * side the result is 28 by 28.
         */
        public Dimension getPreferredSize() {
            Dimension dim = new Dimension(20, 20);
            Insets insets = getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }

        public void paintBorder(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g.setColor(new Color(255, 0, 0, 255));
            Polygon poly = new Polygon();
            poly.addPoint(4, 4);
            poly.addPoint(4, 40);
            poly.addPoint(40, 40);
            poly.addPoint(40, 4);
            g2d.draw(poly);
            // Draws an opaque red square outline from (4,4) to (40,40) before the inherited border
            // painting runs.
            super.paintBorder(g);
        }
    }
}
