package de.bramezo.trizia.ui;

/**
 * Implement this interface to print the view.
 */
public interface PrintableView
{
    /**
     * Callers can check isPrintable before calling print.
     */
    void print();
    boolean isPrintable();
}
