package de.bramezo.trizia.ui;

/**
 * A listener which is informed if the dirty state changed.
 */
public interface DirtyStateListener
{
    /**
     * Called when the dirty state changed.
     */
    void dirtyStateChanged();
}
