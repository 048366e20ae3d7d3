package de.bramezo.util;

/**
 * An object identified by an id.
 */
public interface HasId<T>
{
	T getId();
}
