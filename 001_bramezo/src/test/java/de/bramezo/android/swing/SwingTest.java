/*
 * Runs the Swing emulation on Robolectric. Before each test a frame is built in a fresh
 * SwingActivity with a vertical box of a label, a button, a numeric field, a combo box and a
 * progress bar; the frame is made visible and the main looper is run idle, so the layout has
 * happened. The button and the combo box report to one shared event list, which the tests that
 * count events clear first. The tests then read sizes, positions, peers, values and events back
 * from the components.
 */
package de.bramezo.android.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.bramezo.awt.Component;
import de.bramezo.awt.Font;
import de.bramezo.awt.Graphics2D;
import de.bramezo.awt.Toolkit;
import de.bramezo.awt.event.ActionEvent;
import de.bramezo.gui.ENumericField;
import de.bramezo.swing.BoxLayout;
import de.bramezo.swing.JButton;
import de.bramezo.swing.JComboBox;
import de.bramezo.swing.JFrame;
import de.bramezo.swing.JLabel;
import de.bramezo.swing.JPanel;
import de.bramezo.swing.JProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame with a panel of Swing components, in the activity the Toolkit is registered for.
 */
@RunWith(RobolectricTestRunner.class)
public class SwingTest
{
    private JFrame frame;
    private JPanel panel;
    private JLabel label;
    private JButton button;
    private ENumericField field;
    private JComboBox combo;
    private JProgressBar bar;
    /**
     * Filled by both listeners in arrival order; events from earlier steps stay in it until a test
     * clears it.
     */
    private List<ActionEvent> events = new ArrayList<>();

    @Before
    public void showFrame()
    {
        SwingActivity activity = Robolectric.buildActivity(SwingActivity.class).setup().get();
        // Registers the activity with the default Toolkit; Window takes the activity from there
        // for its peer and when shown, so this comes before the frame is made visible.
        Toolkit.getDefaultToolkit(activity);
        frame = new JFrame(activity);
        panel = new JPanel();
        // The axis argument 1 gives the top to bottom stacking that frameLaysOutPanel checks.
        panel.setLayout(new BoxLayout(1));
        label = new JLabel("Mitglieder");
        button = new JButton("Speichern");
        // A click's ActionEvent carries this command, as buttonClickSendsActionCommand checks.
        button.setActionCommand("save");
        button.addActionListener(events::add);
        field = new ENumericField(5);
        combo = new JComboBox();
        combo.addItem("a");
        combo.addItem("b");
        combo.addItem("c");
        combo.addActionListener(events::add);
        bar = new JProgressBar();
        // 70 of the default maximum of 100, both checked in frameLaysOutPanel.
        bar.setValue(70);
        Component[] comps = {label, button, field, combo, bar};
        for (Component comp : comps)
        {
            panel.add(comp);
        }
        frame.getContentPane().add(panel);
        frame.setTitle("Swing auf Android");
        frame.setVisible(true);
        // The tests read sizes and positions right away, so the pending layout is run before they
        // start.
        idle();
    }

    @After
    public void idle()
    {
        // runs the posted layout passes, so none is left pending for the next test
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void frameLaysOutPanel()
    {
        // The content pane fills the whole frame.
        assertEquals(frame.getWidth(), frame.getContentPane().getWidth());
        assertEquals(frame.getHeight(), frame.getContentPane().getHeight());
        assertEquals("Mitglieder", ((TextView) label.getPeer()).getText().toString());
        // Running total of the heights so far: each child must start exactly where the one above
        // ended, with no gap.
        int y = 0;
        for (Component comp : panel.getComponents())
        {
            assertTrue(comp.isVisible());
            assertTrue(comp.getWidth() > 0 && comp.getHeight() > 0);
            // stacked top to bottom
            assertEquals(y, comp.getY());
            y += comp.getHeight();
        }
        assertEquals(70, bar.getValue());
        assertEquals(100, bar.getMaximum());
    }

    @Test
    public void textIsDrawnInTheComponentsFontSize()
    {
        // The 36 passed here is the text size the test expects the Graphics2D made for the bar to
        // take over.
        bar.setFont(new Font("sans-serif", 36, Font.PLAIN));
        // The anonymous subclass only reads the inherited paint field; the 10 by 10 bitmap just
        // gives the canvas something to draw on.
        var g = new Graphics2D(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), bar)
        {
            float size()
            {
                return paint.getTextSize();
            }
        };
        assertEquals(36f, g.size(), 0f);
    }

    @Test
    public void buttonClickSendsActionCommand()
    {
        events.clear();
        // performClick returns true only when a click listener was set on the peer view and ran.
        assertTrue(button.getPeer().performClick());
        assertEquals(1, events.size());
        assertSame(button, events.get(0).getSource());
        assertEquals("save", events.get(0).getActionCommand());
    }

    @Test
    public void numericFieldReadsNumberOrZero()
    {
        // A parsable text yields its number; any other text yields 0 instead of an exception.
        field.setText("42");
        assertEquals(42, field.getValue());
        field.setText("zwölf");
        assertEquals(0, field.getValue());
    }

    @Test
    public void comboBoxReportsSelection()
    {
        events.clear();
        // Selecting by item must find it at index 1; idle lets a selection report posted to the
        // looper arrive.
        combo.setSelectedItem("b");
        idle();
        assertEquals(1, combo.getSelectedIndex());
        assertEquals("b", combo.getSelectedItem());
        // Robolectric's spinner reports a selection at once, Android's after the next layout
        assertFalse(events.isEmpty());
        // The last event is checked, since more than one may have arrived; the combo box sends no
        // command, so it is null.
        ActionEvent evt = events.get(events.size() - 1);
        assertSame(combo, evt.getSource());
        assertNull(evt.getActionCommand());
    }
}
