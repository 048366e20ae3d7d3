/*
 * Shows a PruefungsTyp by its name value, and null for a null entry; PruefungsPage uses it in the
 * type selection dialog.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.geraet.PruefungsTyp;

public class PruefungsTypRenderer extends AbstractMultiRenderer<PruefungsTyp>
{
  @Override
  public String toString(PruefungsTyp object)
  {
    if (object != null)
    {
      return object.getName().getValue();
    }
    return null;
  }
}
