/*
 * Background singleton thread that repeats a replication round about every 30 seconds for as long
 * as its running flag is set. Each round reads the server name from the "application"
 * configuration. If that name is not blank, the round fires started, runs replicate and fires
 * finished. Exceptions become German user messages, which go to replicationFailed, and are logged.
 * replicate builds this system's identifier, checks the server's replicate version and its saved
 * identity, and then synchronizes. start must set the flag before the loop begins. stop clears the
 * flag, and interrupt cuts the sleep short.
 */
package de.bramezo.verein.ui.replication;

import de.bramezo.application.Application;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.log.Log;
import de.bramezo.replication.LocalReplicationServer;
import de.bramezo.replication.ReplicationAddon;
import de.bramezo.replication.ReplicationClient;
import de.bramezo.replication.ReplicationException;
import de.bramezo.replication.SystemIdentifier;
import de.bramezo.verein.replication.ThrowableConverter;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ReplicationThread extends Thread
{
	private static final Log LOG = Log.getLogger(ReplicationThread.class);
	/**
	 * The flag is volatile because start and stop write it from other threads while the loop reads
	 * it.
	 */
	private volatile boolean running;
	/**
	 * Listeners are notified in the order they were added. A listener added twice is called twice.
	 */
	private List<ReplicationListener> listeners = new ArrayList<ReplicationListener>();
	/**
	 * The single instance is created when the class loads, but it does not run until start is
	 * called.
	 */
	private static ReplicationThread instance = new ReplicationThread();
	
	public static ReplicationThread getInstance()
	{
		return instance;
	}
	
	public void run()
	{
		setName("Replication Thread");
		while(running)
		{
			try
			{
				Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
				String server = appConfig.getString("replication.server.name");
				// A missing or blank server name skips the round without any event, and the thread
				// goes straight to sleep.
				if(server != null && server.trim().length() > 0)
				{
					ReplicationEvent evt = new ReplicationEvent(this);
					for(int i = 0; i < listeners.size(); i++)
					{
						ReplicationListener lis = listeners.get(i);
						lis.replicationStarted(evt);
					}
					replicate();
					evt = new ReplicationEvent(this);
					for(int i = 0; i < listeners.size(); i++)
					{
						ReplicationListener lis = listeners.get(i);
						lis.replicationFinished(evt);
					}
				}
			}
			catch (UnknownHostException e)
			{
				fireReplicationFailed("Der Server ist unbekannt.");
				LOG.warn("Unknown Server", e);
			}
			catch (SocketTimeoutException e)
			{
				fireReplicationFailed("Der Server antwortet nicht.");
				LOG.warn("Server does not respond", e);
			}
			catch (ConnectException e)
			{
				fireReplicationFailed("Der Server antwortet nicht.");
				LOG.warn("Unable to connect", e);
			}
			catch (NoRouteToHostException e)
			{
				fireReplicationFailed("Der Server antwortet nicht.");
				LOG.warn("Unable to connect", e);
			}
			catch (ServerVersionException e)
			{
				fireReplicationFailed("Der Server hat eine andere Version als der Client.");
				LOG.warn("Server Version does not match the Client Version", e);
			}
			catch (ServerChangedException e)
			{
				fireReplicationFailed("Die Server Kennung passt nicht zum gespeicherten wert.");
				LOG.warn("Server changed after initial sync.", e);
				
			}
			catch (SocketException e)
			{
				// ConnectException and NoRouteToHostException are subclasses of SocketException,
				// so they must be caught above this block. This block handles only the remaining
				// socket errors.
				fireReplicationFailed("Netzwerkfehler. IP Adresse / Name prüfen.");
				LOG.warn("Network error.", e);
			}
			catch (Exception e)
			{
				// Anything else, including ReplicationException and InterruptedException from
				// replicate, passes its own getMessage() through, which is null for exceptions
				// without a message.
				fireReplicationFailed(e.getMessage());
				LOG.error("Error while replicating data", e);
			}
			try
			{
				// The sleep follows every round, whether it succeeded, failed or was skipped.
				Thread.sleep(30000);
			}
			catch (InterruptedException e)
			{
				// Interruption is only logged. The loop then rechecks running and starts the next
				// round at once.
				LOG.debug("ReplicationThread interrupted");
			}
		}
	}

	private void fireReplicationFailed(String message)
	{
		ReplicationEvent evt = new ReplicationEvent(this, message);
		for(int i = 0; i < listeners.size(); i++)
		{
			ReplicationListener lis = listeners.get(i);
			lis.replicationFailed(evt);
		}
	}

	/**
	 * The replicate version comes from the configuration, or is derived from the application
	 * version.
	 */
	private void replicate() throws InterruptedException, ReplicationException, UnknownHostException, IOException, ServerVersionException, ServerChangedException
	{
		Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
		String server = appConfig.getString("replication.server.name");
		// The server port defaults to 2507 when it is not configured.
		int port = appConfig.getInt("replication.server.port", 2507);
		SystemIdentifier ident = new SystemIdentifier();
		ident.setVersion(Application.getInstance().getVersion());
		String repVersion = appConfig.getString("replicateVersion");
		if(repVersion == null || repVersion.trim().length() == 0)
		{
			repVersion = Application.getInstance().getVersion();
			// Without a configured value, the version is cut at its second dot. For "3.2.7" the
			// dots are at indexes 1 and 3, which gives "3.2". For "3.2" or "3" the second search
			// returns -1, so the version stays as it is.
			int index = repVersion.indexOf('.');
			index = repVersion.indexOf('.', index + 1);
			if(index > 0)
			{
				repVersion = repVersion.substring(0, index);
			}
		}
		ident.setReplicateVersion(repVersion);
		ident.setIdentifier(appConfig.getString("system.identifier"));
		ReplicationClient rc = new ReplicationClient(Application.getEntityManager(), ident);
		rc.setAddonComparator(new AuthenticationFirstComparator());
		LocalReplicationServer lrs = new LocalReplicationServer(server, port, rc);
		lrs.registerConverter(Throwable.class, new ThrowableConverter());
		SystemIdentifier serverIdentifier = lrs.getSystemIdentifier();
		String savedServerId = appConfig.getString("server.system.identifier");
		// On first contact, the server's identifier is stored. Only a missing saved value lets a
		// new identifier be adopted later.
		if(savedServerId == null)
		{
			savedServerId = serverIdentifier.getIdentifier();
			appConfig.setString("server.system.identifier", savedServerId);
		}
		// When the server reports this system's own identifier, nothing is synchronized, yet run
		// still fires finished for the round.
		if(serverIdentifier.equals(ident))
		{
			LOG.warn("Will not replicate with myself.");
		}
		else 
		{
			// Only the replicate versions must match. The message shows the full versions.
			if(!serverIdentifier.getReplicateVersion().equals(ident.getReplicateVersion()))
			{
				throw new ServerVersionException("Server Version does not match Client Version: " + serverIdentifier.getVersion() + "!=" + ident.getVersion());
			}
			if(!serverIdentifier.getIdentifier().equals(savedServerId))
			{
				throw new ServerChangedException("Server changed identification. Expected " + savedServerId + " but got " + serverIdentifier.getIdentifier());
			}
			rc.synchronize(lrs);
			rc.dispose();
			lrs.dispose();
		}
	}

	@Override
	public synchronized void start()
	{
		// The flag is set before the thread starts, so the loop's first check sees true.
		running = true;
		super.start();
	}
	
	public void stop(boolean forced)
	{
		// Only the flag is cleared. The thread ends after its current round and sleep, or sooner
		// if it is interrupted.
		running = false;
	}
	
	public void addReplicationListener(ReplicationListener replicationListener)
	{
		this.listeners.add(replicationListener);
	}
	
	/**
	 * Sorts the authentication replication addon ahead of every other addon and orders the rest by
	 * class name. For example, an authentication addon compared with any other addon gives -1.
	 */
	class AuthenticationFirstComparator implements Comparator<ReplicationAddon>
	{
		@Override
		public int compare(ReplicationAddon o1, ReplicationAddon o2)
		{
			if(o1 instanceof de.bramezo.authentication.rcp.replication.ReplicationAddon)
			{
				return -1;
			}
			if(o2 instanceof de.bramezo.authentication.rcp.replication.ReplicationAddon)
			{
				return 1;
			}
			return o1.getClass().getName().compareTo(o2.getClass().getName());
		}
		
	}
}
