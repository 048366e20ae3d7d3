package de.bramezo.verein;

import de.bramezo.authentication.rcp.RCPAuthUtilities;
import de.bramezo.opa.EntityManager;
import de.bramezo.replication.PersistenceListener;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.update.UpdateManager;

import java.io.File;

/**
 * Opens the database of an installation in a folder as the program does: the mappings the
 * plugins declare, their runtime updates (the tables), the replication's listener and the
 * authentication factories.
 */
public class Installation
{
	public static EntityManager open(File folder) throws Exception
	{
		EntityManager em = new EntityManager("entitymanager");
		em.setDbUrl("jdbc:h2:" + new File(folder, "database/db").getAbsolutePath());
		for (Extension ext : ExtensionManager.getExtensionPoint("de.bramezo.application.entitymanager").getExtensions())
		{
			em.loadConfiguration(ext.getPlugin().getResource(
					ext.getXml().selectSingleElement("configuration").getAttribute("file")));
		}
		new UpdateManager().runtimeUpdate();
		PersistenceListener listener = new PersistenceListener();
		em.addEntityListener(listener);
		em.addPersistenceListener(listener);
		RCPAuthUtilities.initFactories();
		return em;
	}

	/**
	 * Opens a new, empty installation in the folder.
	 */
	public static EntityManager create(File folder) throws Exception
	{
		delete(folder);
		return open(folder);
	}

	private static void delete(File file)
	{
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			delete(files[i]);
		}
		file.delete();
	}
}
