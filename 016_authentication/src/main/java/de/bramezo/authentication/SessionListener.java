/*
 * Notified by SessionManager when a session starts or becomes invalid.
 */
package de.bramezo.authentication;

import java.util.EventListener;

public interface SessionListener extends EventListener
{
	void sessionStarted(SessionEvent evt);

	void sessionInvalidated(SessionEvent evt);
}
