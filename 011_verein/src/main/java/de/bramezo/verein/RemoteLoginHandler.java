/*
 * Implements RemoteLogin on top of DefaultClientHandler. Both methods pass their arguments
 * straight to the SessionManager singleton and add no logic of their own.
 */
package de.bramezo.verein;

import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.remotecall.DefaultClientHandler;
import de.bramezo.util.GUID;

public class RemoteLoginHandler extends DefaultClientHandler implements RemoteLogin
{

    @Override
    public Session login(String username, char[] password) throws Exception
    {
        // Exceptions from authentication propagate to the caller, and the third argument is always
        // passed as false.
        return SessionManager.getInstance().authenticate(username, password, false);
    }

    @Override
    public void keepSessionAlive(GUID sessionId)
    {
        SessionManager.getInstance().keepSessionAlive(sessionId);
    }

    
}
