/*
 * Menu action that opens the help. When a display is present, it starts an embedded HTTP server
 * for help pages. On each use it first lets the active view show its own help, and otherwise opens
 * the help index in the system browser.
 */
package de.bramezo.verein.ui.help;

import de.bramezo.http.HttpServer;
import de.bramezo.log.Log;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchView;
import de.bramezo.verein.ui.Localize;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;

public class HelpAction extends AbstractAction
{
	private static final Log LOG = Log.getLogger(HelpAction.class);
	private HttpServer server;
	
	public HelpAction()
	{
		super(Localize.getString("HelpAction.title.text"));
		// Without a display no browser can be opened, so no server is started.
		if(!GraphicsEnvironment.isHeadless())
		{
			server= new HttpServer();
			try
			{
				server.loadConfiguration(this.getClass().getResource("/config/helpconfig.xml"));
				server.startAsThread();
			}
			catch (Exception e)
			{
				LOG.warn("", e);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		WorkbenchView v = Workbench.getActiveWindow().getActiveView();
		if(v != null)
		{
			boolean success = v.openHelp();
			// A view that reports success has shown its own help, so the browser is skipped.
			if(success) return;
		}
		try
		{
			URI uri = new URI("http://localhost:8099/de.bramezo.verein.ui/help/index.html");
			Desktop.getDesktop().browse(uri);
		}
		catch (Exception e)
		{
			LOG.error("", e);
		}
	}

}
