package de.bramezo.trizia.ui;

/**
 * Receives view events. Extend ViewAdapter to handle only some of them.
 */
public interface ViewListener
{
	/**
	 * Fired, when view is activated.
	 * 
	 * @param evt
	 */
	public void viewActivated(ViewEvent evt);

	public void viewClosed(ViewEvent evt);
	
	public void editorSaved(ViewEvent evt);

}
