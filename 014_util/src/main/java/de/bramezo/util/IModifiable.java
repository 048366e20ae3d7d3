package de.bramezo.util;

import java.sql.Timestamp;

/**
 * An object that carries the time of its last modification.
 */
public interface IModifiable
{
	Timestamp getModificationTime();

	void setModificationTime(Timestamp modificationTime);
}
