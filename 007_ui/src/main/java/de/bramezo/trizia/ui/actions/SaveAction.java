package de.bramezo.trizia.ui.actions;

import de.bramezo.trizia.ui.DirtyStateListener;
import de.bramezo.trizia.ui.Localize;
import de.bramezo.trizia.ui.WorkbenchEditor;
import de.bramezo.trizia.ui.WorkbenchView;

import java.awt.event.ActionEvent;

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
		window.saveActiveEditor();
	}

	@Override
	protected void viewChanged(WorkbenchView oldView, WorkbenchView newView)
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
