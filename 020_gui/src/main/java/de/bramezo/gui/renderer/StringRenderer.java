package de.bramezo.gui.renderer;

/**
 * Gives the text shown for an object.
 */
public interface StringRenderer<T>
{
	public String toString(T object);
}
