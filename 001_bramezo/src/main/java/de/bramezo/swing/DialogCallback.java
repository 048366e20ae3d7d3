/*
 * Callback contract that receives a JDialog together with an associated value through run.
 */
package de.bramezo.swing;

public interface DialogCallback
{

    public void run(JDialog dlg, Object val);

}
