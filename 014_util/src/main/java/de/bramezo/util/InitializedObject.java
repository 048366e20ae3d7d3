package de.bramezo.util;

/**
 * An object that is told when it has been built completely, e.g. after it was read from storage.
 */
public interface InitializedObject
{
	void initialized();
}
