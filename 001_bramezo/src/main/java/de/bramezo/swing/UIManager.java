/*
 * Static table of UI defaults, filled when the class loads: a default font, a component background
 * colour and a button drawable with pressed and normal states. Unknown keys give null. The typed
 * getters cast, so a value of the wrong type throws ClassCastException. Loading the class reads
 * display metrics from the toolkit's activity, so that activity must already be available.
 */
package de.bramezo.swing;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.StateSet;

import de.bramezo.awt.Color;
import de.bramezo.awt.Font;
import de.bramezo.awt.Toolkit;

import java.util.HashMap;
import java.util.Map;

public class UIManager
{
	public static final String DEFAULT_FONT = "defaultFont";
	public static final String COMPONENT_BACKGROUND = "componentBackground";
	public static final String DEFAULT_BUTTON_SHAPE = "defaultButtonShape";
	
	static Map<Object, Object> values = new HashMap<>();

	static
	{
		// A size of 11 dp is converted to pixels for this display.
		values.put(DEFAULT_FONT, new Font("Default", dpToPx(11), 0));
		values.put(COMPONENT_BACKGROUND, new Color(100, 80, 80, 255));
		StateListDrawable sld = new StateListDrawable();
		GradientDrawable gdPressed = new GradientDrawable();
		gdPressed.setColor(android.graphics.Color.parseColor("#FFCCCC"));
		gdPressed.setCornerRadius(4);
		gdPressed.setStroke(2, android.graphics.Color.parseColor("#333366"));
		// The pressed entry must come before the wildcard. StateListDrawable uses the first
		// matching state, and the wildcard matches every state.
		sld.addState(new int[]{android.R.attr.state_pressed}, gdPressed);
		GradientDrawable gdNormal = new GradientDrawable();
		gdNormal.setColor(android.graphics.Color.parseColor("#CCCCFF"));
		gdNormal.setCornerRadius(4);
		gdNormal.setStroke(2, android.graphics.Color.parseColor("#333366"));
		sld.addState(StateSet.WILD_CARD, gdNormal);
		values.put(DEFAULT_BUTTON_SHAPE, sld);
	}

	private static int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = Toolkit.getDefaultToolkit().getActivity().getResources().getDisplayMetrics();
		// Scales by the horizontal physical dpi over the default density of 160. At an xdpi of
		// 320, 11 dp becomes 22 pixels.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public static Font getFont(String string)
	{
		return (Font) values.get(string);
	}

	public static Color getColor(String string)
	{
		return (Color) values.get(string);
	}
	
	public static Object get(Object key)
	{
		return values.get(key);
	}
	
	public static void put(Object key, Object value)
	{
		// Replaces any value already stored under the key.
		values.put(key, value);
	}
}
