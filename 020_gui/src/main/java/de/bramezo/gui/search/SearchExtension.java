package de.bramezo.gui.search;

import java.util.List;

import de.bramezo.gui.PartitionedPanel;

/**
 * Contributes search fields to a SearchPanel and runs the search they describe.
 */
public interface SearchExtension<T>
{
	/**
	 * Called once, before any search; the panel has four columns.
	 */
	public void addSearchUI(PartitionedPanel panel);

	/**
	 * @param results the results of the extensions before, null for the first
	 * @param forceResults true when all objects are asked for, whatever the fields hold
	 * @return the results so far (may be the list passed in)
	 */
	public List<T> search(List<T> results, boolean forceResults);
}
