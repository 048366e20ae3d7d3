package de.bramezo.awt.event;

import java.util.EventObject;

/**
 * Sent to action listeners; the command may be null (combo box, button without a command) or
 * empty (text field).
 */
public class ActionEvent extends EventObject {

    private String actionCommand;

    public ActionEvent(Object source, String actionCommand) {
        super(source);
        this.actionCommand = actionCommand;
    }

    public String getActionCommand() {
        return actionCommand;
    }
}
