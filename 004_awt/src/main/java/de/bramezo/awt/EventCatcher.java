/*
 * Watches a whole AWT component tree and turns every mouse, motion, key, focus, component and
 * container event reported by it into an ActionEvent for the registered listeners. One shared
 * instance attaches itself to each component through startObservation, which recurses through
 * containers. Container add and remove events keep the watched set in step as the tree changes.
 */
package de.bramezo.awt;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class EventCatcher implements MouseListener, ContainerListener,
                KeyListener, ComponentListener, FocusListener,
                MouseMotionListener {

    /**
     * Created lazily by getInstance, so all callers share this catcher and its listener list.
     */
    private static EventCatcher m_instance;

    /**
     * Holds the ActionListeners in the order they were added. Vector.addElement does not reject
     * duplicates.
     */
    private Vector m_listener;

    private EventCatcher() {
        m_listener = new Vector();
    }

    /**
     * Creates the instance on the first call and returns it on every later call. The constructor
     * is private, so this is the only way to get one.
     */
    public static EventCatcher getInstance() {
        if (m_instance == null) {
            m_instance = new EventCatcher();
        }
        return m_instance;
    }

    /**
     * Works depth-first: for a container, the container listener is attached and each child's
     * subtree is handled before the component's own five listeners are added. A Frame holding a
     * Panel with one Button gets 17 registrations: six each on the Frame and the Panel, and five
     * on the Button.
     */
    public void startObservation(Component c) {
        if (c instanceof Container) {
            Container cont = (Container) c;
            cont.addContainerListener(this);
            for (int i = 0; i < cont.getComponentCount(); i++) {
                Component ctmp = cont.getComponent(i);
                startObservation(ctmp);
            }
        }
        c.addMouseListener(this);
        c.addKeyListener(this);
        c.addMouseMotionListener(this);
        c.addFocusListener(this);
        c.addComponentListener(this);

    }

    /**
     * Mirrors startObservation, walking the tree in the same order and removing each listener
     * kind.
     */
    public void stopObservation(Component c) {
        if (c instanceof Container) {
            Container cont = (Container) c;
            cont.removeContainerListener(this);
            for (int i = 0; i < cont.getComponentCount(); i++) {
                Component ctmp = cont.getComponent(i);
                stopObservation(ctmp);
            }
        }
        c.removeMouseListener(this);
        c.removeKeyListener(this);
        c.removeMouseMotionListener(this);
        c.removeFocusListener(this);
        c.removeComponentListener(this);
    }


    public void mouseReleased(MouseEvent e) {
        fireActionEvent(e);
    }

    public void mouseClicked(MouseEvent e) {
        fireActionEvent(e);
    }

    public void mouseEntered(MouseEvent e) {
        fireActionEvent(e);
    }

    public void mousePressed(MouseEvent e) {
        fireActionEvent(e);
    }

    public void mouseExited(MouseEvent e) {
        fireActionEvent(e);
    }

    public void mouseMoved(MouseEvent e) {
        fireActionEvent(e);
    }

    public void mouseDragged(MouseEvent e) {
        fireActionEvent(e);
    }

    public void keyPressed(KeyEvent e) {
        fireActionEvent(e);
    }

    public void keyReleased(KeyEvent e) {
        fireActionEvent(e);
    }

    public void keyTyped(KeyEvent e) {
        fireActionEvent(e);
    }

    public void componentHidden(ComponentEvent e) {
        fireActionEvent(e);
    }

    public void componentShown(ComponentEvent e) {
        fireActionEvent(e);
    }

    public void componentResized(ComponentEvent e) {
        fireActionEvent(e);
    }

    public void componentMoved(ComponentEvent e) {
        fireActionEvent(e);
    }

    /**
     * Listeners hear about the addition before the new child's subtree is put under watch.
     */
    public void componentAdded(ContainerEvent e) {
        fireActionEvent(e);
        startObservation(e.getChild());
    }

    /**
     * The removed subtree is unhooked only after the listeners have seen the removal.
     */
    public void componentRemoved(ContainerEvent e) {
        fireActionEvent(e);
        stopObservation(e.getChild());
    }

    public void focusGained(FocusEvent e) {
        fireActionEvent(e);
    }

    public void focusLost(FocusEvent e) {
        fireActionEvent(e);
    }


    public void addActionListener(ActionListener l) {
        m_listener.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        m_listener.removeElement(l);
    }

    /**
     * Builds a new ActionEvent for each listener, with the original AWT event as its source, so
     * getSource() returns the real event. With no listeners, nothing happens.
     */
    private void fireActionEvent(AWTEvent e) {
        for (int i = 0; i < m_listener.size(); i++) {
            ActionListener al = (ActionListener) m_listener.elementAt(i);
            ActionEvent ae = new ActionEvent(e, ActionEvent.ACTION_PERFORMED, "EVENT CATCHED");
            al.actionPerformed(ae);
        }
    }
}
