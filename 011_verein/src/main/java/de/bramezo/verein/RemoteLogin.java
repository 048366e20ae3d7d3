/*
 * Remote-facing contract for logging in with a username and a character-array password, and for
 * keeping a session alive by its GUID.
 */
package de.bramezo.verein;

import de.bramezo.authentication.Session;
import de.bramezo.util.GUID;

public interface RemoteLogin
{
    public Session login(String username, char[] password) throws Exception;
    
    public void keepSessionAlive(GUID sessionId);
}
