/*
 * Declares how a list cell receives its value, state flags and preferred size.
 */
package de.bramezo.awt;

import java.awt.Dimension;

public interface ListCellRenderer
{
   void setValue(Object list, Object value, int index, boolean selected, boolean focused, boolean isEnabled);
   void setPreferredSize(Dimension size);
}
