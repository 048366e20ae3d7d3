/*
 * Starts SwingActivity under Robolectric and checks its title and the text view it shows.
 */
package de.bramezo.android.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwingActivityTest
{
    @Test
    public void startsAndShowsHalloWelt()
    {
        SwingActivity activity = Robolectric.buildActivity(SwingActivity.class).setup().get();
        // the label from the manifest reaches the activity
        assertEquals("Swing", activity.getTitle().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is taken as the activity's view, so a view added
        // after it would break the test.
        TextView tv = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("HALLO WELT", tv.getText().toString());
        assertTrue(tv.isShown());
        // The layout parameters hold the fixed size of 50 by 50 set on the view.
        assertEquals(50, tv.getLayoutParams().width);
        assertEquals(50, tv.getLayoutParams().height);
    }
}
