/*
 * Base class for EditorIdProvider implementations, declaring a private view id field.
 */
package de.bramezo.trizia.ui;

public abstract class AbstractIdProvider implements EditorIdProvider
{
    private String viewID;
}
