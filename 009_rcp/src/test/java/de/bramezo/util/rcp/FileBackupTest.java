/*
 * Backs up one folder five times with a FileBackup that keeps three copies and checks that the
 * three newest remain, with copy 1 the oldest one kept.
 */
package de.bramezo.util.rcp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileBackupTest
{
	@Test
	public void rotatingBackupsOfAFolderKeepTheNewest() throws Exception
	{
		File work = new File("filebackup");
		// Removes what an earlier run left, so the backups start from none.
		RCPUtilities.delete(work, true);
		File folder = new File(work, "database");
		folder.mkdirs();
		for (int i = 1; i <= 5; i++)
		{
			Files.write(new File(folder, "db").toPath(), ("start " + i).getBytes());
			new FileBackup(new File(work, "backup"), -1, 3).backup(folder, false);
		}
		for (int i = 1; i <= 3; i++)
		{
			// Copy i holds "start i+2": after five runs with three kept, copies 1 to 3 hold runs 3
			// to 5.
			assertEquals("start " + (i + 2), new String(Files.readAllBytes(new File(work, "backup/database." + i + "/db").toPath())));
		}
	}
}
