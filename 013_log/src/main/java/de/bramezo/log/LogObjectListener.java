package de.bramezo.log;

import java.util.Date;

/**
 * Receives logged messages; registered through the log configuration (see de.bramezo.log.rcp.LogImpl).
 */
public interface LogObjectListener
{
	void objectLogged(Log log, long level, Date date, String msg, Object object, boolean system);

	void setParameter(String name, String value);
}
