/*
 * MouseListener implementation with an empty mouseClicked, so subclasses override only the
 * callbacks they use.
 */
package de.bramezo.awt.event;

public class MouseAdapter implements MouseListener {

    @Override
    public void mouseClicked(MouseEvent evt) {
    }

}
