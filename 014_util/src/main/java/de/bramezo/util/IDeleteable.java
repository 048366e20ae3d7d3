package de.bramezo.util;

/**
 * An object that is only marked as deleted, never removed.
 */
public interface IDeleteable
{
	boolean isDeleted();

	void setDeleted(boolean deleted);
}
