package de.bramezo.application.export;

import de.bramezo.util.GUID;

/**
 * A stored export, kept in the table Export and replicated with the other root objects.
 */
public class Export
{
    private GUID id = new GUID();
    private String name;

    public GUID getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
