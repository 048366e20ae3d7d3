/*
 * Workbench action that duplicates the Geraet shown in the active GeraetEditor and opens the copy
 * in a new editor. It registers as a view listener in init, so it is enabled only while a
 * GeraetEditor is the active view, and actionPerformed relies on that for its cast.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.log.Log;
import de.bramezo.trizia.ui.ViewEvent;
import de.bramezo.trizia.ui.ViewListener;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchEditor;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.util.Localizer;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.xml.serializer.XMLSerializer;

import java.awt.event.ActionEvent;

public class CopyGeraetAction extends WorkbenchWindowAction implements ViewListener
{
	private static final Log LOG = Log.getLogger(CopyGeraetAction.class);
	public CopyGeraetAction()
	{
		super(Localizer.getInstance("/localization/de.bramezo.verein.ui").getString("CopyGeraetAction.text"));
		// Starts disabled until viewActivated reports a GeraetEditor.
		setEnabled(false);
		putValue(SHORT_DESCRIPTION, Localizer.getInstance("/localization/de.bramezo.verein.ui").getString("CopyGeraetAction.tooltip"));
	} 
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The cast holds only because the action is disabled whenever the active view is not a
		// GeraetEditor.
		Geraet geraet = (Geraet)((GeraetEditor)(Workbench.getActiveWindow()).getActiveView()).getData();
		XMLSerializer ser = new XMLSerializer(true);
		try
		{
			// An XML round trip gives a separate object graph, so the copy can be edited without
			// touching the open Geraet.
			String xml = ser.serialize(geraet);
			geraet = (Geraet)ser.rebuild(xml);
			geraet.newIdentity();
			WorkbenchEditor editor = Workbench.getActiveWindow().addEditor(GeraetEditor.ID, geraet);
			// Marked dirty because the copy has not been stored yet.
			editor.setDirty(true);
			
		}
		catch (Exception e1)
		{
			LOG.error("", e1);
		}
	}

	@Override
	public void init(WorkbenchWindow window)
	{
		window.addViewListener(this);
	}
	
	@Override
	public void viewActivated(ViewEvent evt)
	{
		setEnabled(evt.getView() instanceof GeraetEditor);
	}

	@Override
	public void viewClosed(ViewEvent evt)
	{
		// Closing any view disables the action, and the next activation of a GeraetEditor enables
		// it again.
		setEnabled(false);
	}

	@Override
	public void editorSaved(ViewEvent evt)
	{
		//Intentionally empty
	}
}
