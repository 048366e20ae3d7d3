/*
 * Callback interface through which AbstractButton and JComboBox deliver ActionEvents to their
 * registered listeners.
 */
package de.bramezo.awt.event;

public interface ActionListener {
    public void actionPerformed(ActionEvent evt);
}
