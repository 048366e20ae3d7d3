/*
 * Collects printable documents from every classpath properties file named after the resource and
 * from a local folder of the same name, then picks one. Entries are merged in one map keyed by
 * path, sorted by name, and offered in a single-selection dialog when there are several. A single
 * entry is returned without asking, and none gives null.
 */
package de.bramezo.trizia.ui.print;

import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.log.Log;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.Plugin;
import de.bramezo.trizia.ui.Localize;
import de.bramezo.trizia.ui.Workbench;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public  class PrintUtilities
{
	private static Log LOG = Log.getLogger(PrintUtilities.class);
	
	/**
	 * Select a document to print from the <strong>Resources</strong> property files
	 * and from a local folder with the same name
	 * @param resourceName
	 * @return The selected {@link PrintDocument} or <code>null</code>
	 * @throws IOException
	 */
	public static PrintDocument selectPrintableDocument(String resourceName) throws IOException
	{
        PrintDocument selectedFile = null;
        Map<String, PrintDocument> all = new HashMap<>();
	 	// Each matching properties file maps a resource path inside its plugin to a display name,
	 	// optionally followed by ";priority".
	 	Enumeration<URL> urls = PrintUtilities.class.getClassLoader().getResources(resourceName+".properties");
	 	while(urls.hasMoreElements())
	 	{
	 	    Properties props = new Properties();
            URL url = urls.nextElement();
            InputStream stream = url.openStream();
            props.load(stream);
            stream.close();
	 	    // The plugin name is the third-from-last URL segment cut at its first underscore, so
	 	    // ".../foo_bar/res/list.properties" gives "foo".
	 	    String [] parts = url.toString().split("/");
            String pluginname = parts[parts.length - 3];
            parts = pluginname.split("_");
            pluginname = parts[0];
	 	    for(Object key : props.keySet())
	 	    {
	 	        String path = (String)key;
	 	        String name = props.getProperty(path);
	 	        int prio = 0;
	 	        // "Invoice;5" gives the name "Invoice" and priority 5, while a value without a
	 	        // semicolon keeps priority 0; a non-numeric priority throws NumberFormatException.
	 	        if(name.contains(";"))
	 	        {
	 	            parts = name.split(";");
	 	            name = parts[0];
	 	            prio = Integer.parseInt(parts[1]);
	 	        }
	 	        Plugin plugin = ExtensionManager.getPlugin(pluginname);
	 	        PrintDocument document = new PrintDocument(pluginname, plugin.getResource(path), name);
	 	        document.setPriority(prio);
	 	        // When another properties file already listed the same path, the new entry wins
	 	        // only with a strictly higher priority, so on a tie the first one read is kept.
	 	        PrintDocument doc = all.get(path);
	 	        if(doc != null)
	 	        {
	 	            if(document.getPriority() <= doc.getPriority())
	 	            {
	 	                continue;
	 	            }
	 	        }
	 	        all.put(path, document);
	 	    }
	 	}
	 	
	 	// The folder is resolved relative to the working directory.
	 	File baseDir = new File(resourceName);
	 	if(baseDir.exists())
	 	{
	 	    File[] files = baseDir.listFiles();
	 	    for(int i = 0 ; i < files.length ; i++)
	 	    {
	 	        File f = files[i];
    		 	// No name is given, so getName later falls back to the file name.
    		 	PrintDocument doc = new PrintDocument(null, f.toURI().toURL(), null);
                // Backslashes become slashes so the key can match a property key, and a matching
                // classpath entry is then overwritten whatever its priority.
                String path = f.getPath().replace('\\', '/');
                all.put(path, doc);
	 	    }
	 	}
        List<PrintDocument> docs = new ArrayList<>();
        docs.addAll(all.values());
        Collections.sort(docs, new Comparator<PrintDocument>()
        		{
					@Override public int compare(PrintDocument o1, PrintDocument o2)
					{
						// The ordering is case-sensitive and may trigger the lazy name derivation.
						return o1.getName().compareTo(o2.getName());
					}
        		});
	   	if(docs.size() > 1)
	   	{
	   		DefaultSelectionModel<PrintDocument> model =  
	   			new DefaultSelectionModel<PrintDocument>(Localize.getString("selectPrintableDocument.header.text"), PrintDocument.class); 
	   		// The dialog rows follow this sorted list, so a selected row index maps directly into
	   		// docs.
	   		model.setData(docs);
	   		SelectionDialog<PrintDocument> dlg = new SelectionDialog<PrintDocument>(Workbench.getActiveWindow(), model);
	   		dlg.setCellRenderer(PrintDocument.class, new DocumentRenderer());
	   		dlg.setSingleSelection(true);
	   		dlg.setVisible(true);
	   		int row = dlg.getSelectedRow();
	   		// A negative row means nothing was chosen, and null is returned.
	   		if(row >= 0)
	   		{
	   			selectedFile = docs.get(row);
	   		}
	   	}
	   	else if(docs.size() == 1)
	   	{
	   		selectedFile = docs.get(0);
	   	}
	    return selectedFile;
	}
}
