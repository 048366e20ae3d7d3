package de.bramezo.trizia.ui.actions;

import de.bramezo.trizia.ui.DirtyStateListener;
import de.bramezo.trizia.ui.Localize;
import de.bramezo.trizia.ui.ViewEvent;
import de.bramezo.trizia.ui.WorkbenchEditor;
import de.bramezo.trizia.ui.WorkbenchView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Saves the active editor. Enabled while the active view is an editor with unsaved changes.
 */
public class SaveAction extends AbstractViewAction implements DirtyStateListener
{
	private WorkbenchEditor<?> editor;

	public SaveAction()
	{
		super(Localize.getString("SaveAction.text"));
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// A key (Ctrl+S) is followed by its typed event, which the editor's dirty key listener
		// takes for an edit: the save waits for it.
		if(EventQueue.getCurrentEvent() instanceof KeyEvent)
		{
			EventQueue.invokeLater(window::saveActiveEditor);
		}
		else
		{
			window.saveActiveEditor();
		}
	}

	/**
	 * A multi-page editor tells its listeners before it clears its pages' flags.
	 */
	@Override
	public void editorSaved(ViewEvent evt)
	{
		dirtyStateChanged();
	}

	@Override
	protected void viewChanged(WorkbenchView newView)
	{
		if(editor != null)
		{
			editor.removeDirtyStateListener(this);
		}
		editor = newView instanceof WorkbenchEditor ? (WorkbenchEditor<?>) newView : null;
		if(editor != null)
		{
			editor.addDirtyStateListener(this);
		}
		dirtyStateChanged();
	}

	public void dirtyStateChanged()
	{
		setEnabled(editor != null && editor.isDirty());
	}
}
