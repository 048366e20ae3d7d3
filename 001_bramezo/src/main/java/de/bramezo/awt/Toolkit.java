/*
 * Keeps one toolkit per activity: passing a different activity replaces the shared instance, and
 * the no-argument getter returns null until that happens.
 */
package de.bramezo.awt;

import android.app.Activity;
import android.view.Display;

public class Toolkit
{
    private static Toolkit instance;
    private static Activity activity;

    public static Toolkit getDefaultToolkit()
    {
        return instance;
    }
    private Dimension screenSize;
    /** Must be called with the activity on startup */
    public static Toolkit getDefaultToolkit(Activity context)
    {
        if(context != activity)
        {
            activity = context;
            instance = new Toolkit();
        }
        return instance;
    }
    
    public Toolkit()
    {
    }
    
    public Activity getActivity()
    {
        return activity;
    }
    
    public int getScreenResolution()
    {
        return -1;
    }
    
    
    public Dimension getScreenSize()
    {
        // The screen size is read once from the default display of the registered activity and
        // cached on this instance.
        if(screenSize == null)
        {
            Display display = getDefaultToolkit().getActivity().getWindowManager().getDefaultDisplay();
            screenSize = new Dimension(display.getWidth(), display.getHeight());
        }
        return screenSize;
    }
}
