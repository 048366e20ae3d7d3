/*
 * The client's view of the replication server. Each method forwards to a proxy of
 * ReplicationServer that RemoteCall builds for one host and port. The package-private methods add
 * the client's SystemIdentifier, so the server's addons know which installation is asking.
 * ReplicationClient.synchronize drives them in this order: root lists, state trees, then data
 * transfers.
 */
package de.bramezo.replication;

import de.bramezo.remotecall.ParameterConverter;
import de.bramezo.remotecall.RemoteCall;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The replication server as its client sees it: each call goes to the
 * {@link RemoteReplicationServer} on that host and port.
 */
public class LocalReplicationServer
{
	private RemoteCall call;
	private ReplicationServer server;
	private ReplicationClient client;

	public LocalReplicationServer(String host, int port, ReplicationClient client) throws UnknownHostException
	{
		// This name must equal the one the RemoteReplicationServer is registered under on the
		// RemoteServer; otherwise every call comes back as an IOException.
		this.call = new RemoteCall(host, port, "de.bramezo.replication.RemoteReplicationServerID");
		// Every call through this proxy is one remote call.
		this.server = (ReplicationServer) call.createProxy(ReplicationServer.class);
		this.client = client;
	}

	public void registerConverter(Class<?> type, ParameterConverter converter)
	{
		// The converter is registered on the RemoteCall, not on this class, so it applies to every
		// call this object makes.
		call.registerConverter(type, converter);
	}

	public SystemIdentifier getSystemIdentifier() throws IOException
	{
		return server.getSystemIdentifier();
	}

	/**
	 * Holds nothing open: each call has a connection of its own.
	 */
	public void dispose()
	{
	}

	List<SyncRootObject> getSyncRootObjects(String addon) throws ReplicationException, IOException
	{
		// The client's identifier is sent with the call.
		return server.getSyncRootObjects(addon, client.getSystemIdentifier());
	}

	SyncObject getSyncObject(String addon, SyncRootObject root) throws ReplicationException, IOException
	{
		return server.getSyncObject(addon, root, client.getSystemIdentifier());
	}

	Object getData(SyncObject object) throws ReplicationException, IOException
	{
		return server.getData(object);
	}

	long putData(SyncObject object, Object data) throws ReplicationException, IOException
	{
		// The result is the object's new server version, or -1 when it refers to an object the
		// server lacks; Transfer.run retries on -1.
		return server.putData(object, data);
	}

	void createDummyIfAllowed(SyncObject object) throws ReplicationException, IOException
	{
		server.createDummyIfAllowed(object);
	}
}
