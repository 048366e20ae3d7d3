/*
 * Renders a Dienstgrad as its name, or as three dashes when the object is null or its name is
 * empty. Used by the list, the combo box and the selection dialog.
 */
package de.bramezo.verein.ui.dienstgrad;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.dienstgrad.Dienstgrad;

public class DienstgradRenderer extends AbstractMultiRenderer<Dienstgrad>
{
    @Override
    public String toString(Dienstgrad object)
    {
        String value = "---";
        if(object != null && object.getName().isNotEmpty())
        {
            value = object.getName().getValue();
        }
        return value;
    }
}
