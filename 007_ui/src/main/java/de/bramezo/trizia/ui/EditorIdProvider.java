/*
 * Supplies a view id for a given object and accepts a view id to set.
 */
package de.bramezo.trizia.ui;

public interface EditorIdProvider
{
    String getViewId(Object obj);
    void setViewId(String id);
}
