package de.bramezo.awt.event;

import de.bramezo.awt.Component;

import java.util.EventObject;

/**
 * A click on a component, at the last touch position inside its view.
 */
public class MouseEvent extends EventObject {

    private int x;
    private int y;

    public MouseEvent(Component source, int x, int y) {
        super(source);
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
