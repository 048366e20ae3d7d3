package de.bramezo.validation.ui;

import javax.swing.JTable;

/**
 * A table of rows of type T whose cells edit validateable objects.
 */
public class VTable<T> extends JTable
{
}
