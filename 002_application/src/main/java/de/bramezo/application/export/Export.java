package de.bramezo.application.export;

import de.bramezo.util.GUID;

/**
 * A stored export, kept in the table Export and replicated with the other root objects.
 */
public class Export
{
    private GUID id = new GUID();
}
