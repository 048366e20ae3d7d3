/*
 * Text field whose Android EditText peer is switched to the numeric input type, with getValue
 * turning the typed text into an int.
 */
package de.bramezo.gui;

import android.text.InputType;
import android.widget.EditText;

import de.bramezo.swing.JTextField;

public class ENumericField extends JTextField {

    public ENumericField() {
        super();
        EditText tf = (EditText) getPeer();
        tf.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public ENumericField(int i) {
        super(i);
        EditText tf = (EditText) getPeer();
        tf.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setMinValue(int i) {

    }

    /**
     * Empty or non-numeric text such as "12a" makes parseInt throw; the stack trace is printed and
     * 0 is returned instead.
     */
    public int getValue() {
        String text = getText();
        int value = 0;
        try {
            value = Integer.parseInt(text);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;
    }

}
