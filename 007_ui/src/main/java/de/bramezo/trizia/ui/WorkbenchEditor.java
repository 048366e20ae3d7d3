package de.bramezo.trizia.ui;

import de.bramezo.log.Log;
import de.bramezo.util.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Generic Superclass for editors.
 * 
 * This class manages initialization and saving of data and dirty tracking.
 * It does not add GUI features - use subclasses or add them yourself.
 */
public abstract class WorkbenchEditor<T> extends WorkbenchView
{
	private static final Log LOG = Log.getLogger(WorkbenchEditor.class);

	private T data;

	private boolean isDirty = false;

	private KeyListener dirtyKeyListener;

	private ActionListener dirtyActionListener;

	private List <DirtyStateListener> dirtyStateListeners = new ArrayList <DirtyStateListener>();

	/**
	 * Contstructor. Current implementation does nothing. 
	 */
	public WorkbenchEditor()
	{
	}
	
	/**
	 * Gets invoked when the editor should be initialized with data
	 * which should be edited.
	 * 
	 * @param data The data. May be null.
	 */
	public void setData(T data)
	{
		this.data = data;
	}
	
	protected abstract void save() throws Exception;
	
	/**
	 * Does nothing if the data is invalid and shows no dialog. Otherwise runs beforeSave, save,
	 * afterSave and then clears the dirty flag. An exception skips the remaining steps and sets the
	 * flag, as pages saved before it may have cleared theirs.
	 */
	public void mainSave()
	{
		if(isDataValid())
		{
			try
			{
				beforeSave();
				save();
				afterSave();
				setDirty(false);
			}
			catch (Exception e)
			{
				setDirty(true);
				handleSaveException(e);
			}
		}
	}
	
	/**
	 * Override to report save failures to the user. By default they are only logged.
	 */
	protected void handleSaveException(Exception e)
	{
		LOG.error("", e);
	}

	protected void beforeSave() throws Exception
	{
	}
	
	protected void afterSave() throws Exception
	{
	}

	protected void cancel()
	{
	}
	
	public T getData()
	{
		return data;
	}
	
	public boolean isDataValid()
	{
		return true;
	}

	public void showInvalidDataDialog()
	{
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.trizia.ui");
		JOptionPane.showMessageDialog(this, localizer.getString("WorkbenchEditor.invalidData.message.text"), localizer.getString("WorkbenchEditor.invalidData.title.text"), JOptionPane.ERROR_MESSAGE);
	}

	public boolean isDirty()
	{
		return isDirty;
	}

	/**
	 * Listeners are told on every call, even when the value does not change. They get no argument
	 * and must read isDirty themselves.
	 */
	public void setDirty(boolean dirty)
	{
		isDirty = dirty;
		for(int i = 0; i < dirtyStateListeners.size(); i++)
		{
			dirtyStateListeners.get(i).dirtyStateChanged();
		}
	}

	/**
	 * Created once and reused, so the same instance can be added to components and later removed.
	 */
	public KeyListener getDirtyKeyListener()
	{
		if (dirtyKeyListener == null)
		{
			dirtyKeyListener = new DirtyKeyListener();
		}
		return dirtyKeyListener;
	}

	public ActionListener getDirtyActionListener()
	{
		if (dirtyActionListener == null)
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
		/**
		 * Any typed key marks the editor dirty, even one that changes no text.
		 */
		public void keyTyped(KeyEvent evt)
		{
			setDirty(true);
		}
	}

	public void addDirtyStateListener(DirtyStateListener dl)
	{
		dirtyStateListeners.add(dl);
	}

	public void removeDirtyStateListener(DirtyStateListener dl)
	{
		dirtyStateListeners.remove(dl);
	}
}
