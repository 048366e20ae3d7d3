/*
 * Swing base panel for one page of a multi-page editor, holding a title, the edited data of type T
 * and a dirty flag. Subclasses attach the shared key and action listeners to their input widgets,
 * so a typed character or a fired action marks the page dirty. setDirty then pushes a true flag up
 * to the enclosing TitledMultiPageEditor, found by walking the parent chain. The save, cancel and
 * close hooks do nothing here and isDataValid always accepts, so subclasses override only what
 * they need.
 */
package de.bramezo.trizia.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

public abstract class AbstractEditorPage<T> extends JPanel implements EditorPage<T>
{
    private String title;
    private boolean isDirty;
    private KeyListener dirtyKeyListener;
    private ActionListener dirtyActionListener;
    private T data;

    public void cancel()
    {
    }

    /**
     * Walks up the container hierarchy to the nearest TitledMultiPageEditor and returns null while
     * the page is not yet placed inside one.
     */
    public TitledMultiPageEditor<T> getEditor()
    {
        Component comp = getParent();
        while(comp != null && !(comp instanceof TitledMultiPageEditor))
        {
            comp = comp.getParent();
        }
        return (TitledMultiPageEditor<T>) comp;
    }

    public void close()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isDirty()
    {
        return isDirty;
    }

    public void save() throws Exception
    {
    }

    public void beforeSave()
    {
    }

    public void afterSave()
    {
    }

    public boolean isDataValid()
    {
        return true;
    }

    public void setData(T data)
    {
        this.data = data;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Created on the first call and reused after that, so one listener instance can be added to
     * many fields and later removed by identity.
     */
    public KeyListener getDirtyKeyListener()
    {
        if(dirtyKeyListener == null)
        {
            dirtyKeyListener = new DirtyKeyListener();
        }
        return dirtyKeyListener;
    }

    public ActionListener getDirtyActionListener()
    {
        if(dirtyActionListener == null)
        {
            dirtyActionListener = new DirtyActionListener();
        }
        return dirtyActionListener;
    }

    class DirtyActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            setDirty(true);
        }

    }

    class DirtyKeyListener extends KeyAdapter
    {
        @Override
        public void keyTyped(KeyEvent evt)
        {
            setDirty(true);
        }
    }

    /**
     * Only a true value is forwarded to the editor; setting false changes this page alone.
     */
    public void setDirty(boolean isDirty)
    {
        this.isDirty = isDirty;
        if(isDirty && getEditor() != null)
        {
            getEditor().setDirty(isDirty);
        }
    }

    public T getData()
    {
        return data;
    }
}
