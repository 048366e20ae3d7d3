/*
 * Declares the three drawing callbacks a peer receives with an AWT-style Graphics.
 */
package de.bramezo.awt;

public interface ComponentPeer
{
    void onDraw(Graphics g);
    void dispatchDraw(Graphics g);
    void draw(Graphics g);
}
