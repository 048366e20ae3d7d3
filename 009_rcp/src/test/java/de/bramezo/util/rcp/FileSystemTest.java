/*
 * Exercises FileSystem through the native library: the size and mount point of the root file
 * system, a share created, read back field by field and deleted, and a symbolic link. Each share
 * name carries System.nanoTime, so a share left in the registry by an earlier run does not clash.
 * TemporaryFolder gives the share path and the link target and is removed after each test.
 */
package de.bramezo.util.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileSystem through the native library jfilesystem (stubs/jfilesystem); the pom puts it on
 * java.library.path and its share registry below target/.
 */
public class FileSystemTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rootFileSystemHasSizeAndFreeSpace()
	{
		FileSystem root = FileSystem.getFileSystemForPath("/");
		// The root file system is identified by its mount point.
		assertEquals("/", root.getID());
		assertTrue(root.getSize() > 0);
		// Free space may be zero on a full disk but never more than the whole size.
		assertTrue(root.getFreeSize() >= 0 && root.getFreeSize() <= root.getSize());
		// a path resolves to the longest mount point it lies below: /proc/x to /proc, /procx to /
		assertEquals("/proc", FileSystem.getFileSystemForPath("/proc/x").getID());
		assertEquals("/", FileSystem.getFileSystemForPath("/procx").getID());
	}

	@Test
	public void shareCanBeReadBackAndDeleted() throws IOException
	{
		String name = "share" + System.nanoTime();
		String path = folder.getRoot().getPath();
		// The combined read and write flags are expected to come back as the value 3.
		FileSystem.createShare(name, FileSystem.DISKSHARE, "Vereinsdaten", path, "geheim", FileSystem.READ_PERMISSION | FileSystem.WRITE_PERMISSION, 5);
		ShareInfo info = FileSystem.getShareInfo(name);
		assertEquals(name, info.getName());
		assertEquals(FileSystem.DISKSHARE, info.getType());
		assertEquals("Vereinsdaten", info.getComment());
		assertEquals(path, info.getPath());
		assertEquals("geheim", info.getPassword());
		assertEquals(3, info.getPermissions());
		assertEquals(5, info.getMaxUsers());
		FileSystem.deleteShare(name);
		// Looking up a deleted share must throw IOException; any returned result fails the test.
		try
		{
			FileSystem.getShareInfo(name);
			fail("deleted share still there");
		}
		catch(IOException expected)
		{
		}
	}

	@Test
	public void symlinkResolvesToItsTarget() throws IOException
	{
		File target = folder.newFile("ziel.txt");
		Files.write(target.toPath(), "Inhalt".getBytes("UTF-8"));
		File link = new File(folder.getRoot(), "link.txt");
		// The target comes first, the link second; reading through the link must give the target's
		// content.
		FileSystem.createSymlink(target, link);
		assertTrue(Files.isSymbolicLink(link.toPath()));
		assertEquals("Inhalt", new String(Files.readAllBytes(link.toPath()), "UTF-8"));
	}
}
