/*
 * Menu action that lets the user pick a file and passes it, read as UTF-8, to MitgliederImport,
 * whose constructor does the import.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.log.Log;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Asks for a UTF-8 text file of members and imports it with MitgliederImport.
 */
public class ImportMitgliederAction extends AbstractAction
{
	private static final Log LOG = Log.getLogger(ImportMitgliederAction.class);

	public ImportMitgliederAction()
	{
		super(Localize.getString("ImportMitgliederAction.title.text"));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		JFileChooser fc = new JFileChooser();
		// Nothing happens when the dialog is cancelled.
		if(fc.showOpenDialog(Workbench.getActiveWindow()) == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			// The reader is closed once MitgliederImport's constructor returns or throws; any
			// exception from opening the file or importing it is logged with an empty message.
			try(BufferedReader reader = Files.newBufferedReader(file.toPath(), Charset.forName("UTF-8")))
			{
				new MitgliederImport(reader);
			}
			catch(Exception ex)
			{
				LOG.error("", ex);
			}
		}
	}
}
