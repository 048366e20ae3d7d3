/*
 * Contract for one page of a multi-page editor: data binding, save hooks, validation, dirty
 * tracking, title and closing.
 */
package de.bramezo.trizia.ui;

public interface EditorPage<T>
{
    public void setData(T data);
    public void save() throws Exception;
    public void beforeSave();
    public void afterSave();
    public boolean isDataValid();
    public void cancel();
    public boolean isDirty();
    public void setDirty(boolean dirty);
    public String getTitle();
    public void close();
}
