/*
 * Listener contract with one callback, mouseClicked, which receives the click's MouseEvent.
 */
package de.bramezo.awt.event;

public interface MouseListener {
    public void mouseClicked(MouseEvent evt);
}
