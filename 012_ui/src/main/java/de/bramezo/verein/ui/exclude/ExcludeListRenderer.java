/*
 * Shows each exclusion list in the combo box by the name its getName returns.
 */
package de.bramezo.verein.ui.exclude;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.exclude.ExcludeList;

public class ExcludeListRenderer extends AbstractMultiRenderer<ExcludeList>
{

	@Override
	public String toString(ExcludeList object)
	{
		return object.getName();
	}

}
