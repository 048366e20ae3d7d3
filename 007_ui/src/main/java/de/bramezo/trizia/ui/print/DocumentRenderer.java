/*
 * Shows a PrintDocument in the selection list by its name, with every "%20" turned into a space.
 */
package de.bramezo.trizia.ui.print;

import de.bramezo.gui.renderer.AbstractMultiRenderer;

class DocumentRenderer extends AbstractMultiRenderer<PrintDocument>
{
    @Override
    public String toString(PrintDocument object)
    {
        return object.getName().replace("%20", " ");
    }
}
