/*
 * Callbacks fired by the replication thread at the start of a round, on failure, and at its end.
 */
package de.bramezo.verein.ui.replication;

public interface ReplicationListener
{
	public void replicationStarted(ReplicationEvent evt);
	public void replicationFailed(ReplicationEvent evt);
	public void replicationFinished(ReplicationEvent evt);
}
