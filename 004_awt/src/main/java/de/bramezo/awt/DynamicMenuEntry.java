package de.bramezo.awt;

/**
 * Menu entry that runs code when selected and may replace its own caption.
 */
public interface DynamicMenuEntry {
	/**
	 * Execute the code when the menu entry was selected
	 * @return the caption of the menuentry (or null, if don't change
	 */
	String execute();

	void parseAttributes(String attributes);
}
