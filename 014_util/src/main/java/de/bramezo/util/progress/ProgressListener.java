/*
 * Receives the start, each update and the end of a progress.
 */
package de.bramezo.util.progress;

public interface ProgressListener
{
	void started(ProgressEvent e);

	void update(ProgressEvent e);

	void finished(ProgressEvent e);
}
