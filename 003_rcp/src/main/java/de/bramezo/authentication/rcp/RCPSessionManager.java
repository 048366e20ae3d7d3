/*
 * Authenticates users against stored User entities by comparing an MD5 digest of the user id
 * followed by the UTF-8 password bytes with the stored password. authenticate looks up users by
 * username in a transaction and opens a session through createSession for the first non-deleted
 * user that passes. The three-argument overload temporarily sets the inherited allow-native flag,
 * under which the first non-deleted user with that name is accepted without comparing passwords.
 * Both overloads are synchronized on the instance, so the flag change and the login cannot
 * interleave with another login on the same manager.
 */
package de.bramezo.authentication.rcp;

import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.util.rcp.RCPUtilities;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class RCPSessionManager extends SessionManager
{
	private static final Log LOG = Log.getLogger(RCPSessionManager.class);

	/**
	 * With an id string of n UTF-8 bytes and a password encoding to 2 bytes, the digest input is
	 * n+2 bytes: the id bytes first, then the password bytes. Returns null only if UTF-8 is
	 * reported as unsupported.
	 */
	public static String cryptPassword(User user, char[] pass)
	{
		String tmp = null;
		try
		{
			CharBuffer cb = CharBuffer.wrap(pass);
			ByteBuffer bb = StandardCharsets.UTF_8.encode(cb);
			// the user id is prepended to the password bytes as salt
			byte[] salt = user.getId().toString().getBytes("UTF-8");
			// The resized array must still start with the salt bytes, because only the password
			// part is copied in next.
			byte[] data = (byte[]) RCPUtilities.resizeArray(salt, salt.length + bb.limit());
			// bb.limit() bounds the copy because the encoder's backing array can be longer than
			// the encoded content.
			System.arraycopy(bb.array(), 0, data, salt.length, bb.limit());
			tmp = RCPUtilities.md5(data);
		}
		catch (UnsupportedEncodingException e)
		{
			LOG.error("", e);
		}
		return tmp;
	}

	public synchronized Session authenticate(String username, char[] password, boolean allowNative)
			throws Exception
	{
		// The previous flag is restored in finally, so an exception during login does not leave
		// native mode switched on.
		boolean isAllowNative = isAllowNative();
		setAllowNative(allowNative);
		try
		{
			return authenticate(username, password);
		}
		finally
		{
			setAllowNative(isAllowNative);
		}
	}

	public synchronized Session authenticate(String username, char[] password) throws Exception
	{
		Session session = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			ComplexCondition cquery = new ComplexCondition(em, User.class);
			cquery.setDepth(Integer.MAX_VALUE);
			ConditionGroup conditions = new ConditionGroup();
			Condition con = new Condition(null, "username", Operator.EQUALS, username);
			conditions.addCondition(con);
			cquery.setConditions(conditions);
			List<User> users = em.getByComplexCondition(cquery);
			User user = null;
			for (User us : users)
			{
				// Deleted users are skipped; the first remaining user that passes wins, in the
				// order the query returns them.
				if (us.isDeleted()) continue;
				if (isAllowNative())
				{
					user = us;
					break;
				}
				if (cryptPassword(us, password).equals(us.getPassword()))
				{
					user = us;
					break;
				}
			}
			if (user != null)
			{
				// No matching user leaves session null, which is returned as a normal result.
				session = createSession(user);
			}
			em.closeTransaction();
			return session;
		}
		catch (Exception ex)
		{
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
			// After the rollback the original exception is rethrown, so callers can tell a failure
			// apart from a null "no match".
			throw ex;
		}
	}
}
