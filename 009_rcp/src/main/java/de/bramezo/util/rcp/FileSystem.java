package de.bramezo.util.rcp;

import de.bramezo.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Helper class for Filesystem operations.<p>
  *This class provides an easy API for managing operations.
  *It uses a native library to perform the actual OS dependent operations<p>
  */
public class FileSystem {
   /** Constant for normal diskshares.
    */
   public static final int DISKSHARE  = 0;
   /** Constant for printershares.
    */
   public static final int PRINTSHARE = 1;

   /** A constant for read permission.
    */
   public static final int READ_PERMISSION   = 1; // Lesen
   /** A constant for write permission.
    */
   public static final int WRITE_PERMISSION  = 2; // Schreiben
   /** A constant for create file permission.
    */
   public static final int CREATE_PERMISSION = 4; // Erzeugen
   /** A constant for execute permission.
    */
   public static final int EXEC_PERMISSION   = 8; // Ausführen
   /** A constant for delete permission.
    */
   public static final int DELETE_PERMISSION = 16; // Löschen
   /** A constant for all permissions defined.
    */
   public static final int ALL_PERMISSIONS   = 31; // Alle

   /** Version of the native library we are dependant on.
    */
   private static final String LIB_VERSION = "1.9";

   /** ID for the FileSystem referenced by this instance.
    */
	private String m_id;
   
	/**
	 * Runs when the class loads. A missing native library fails here, and no method of this class
	 * can be used after that.
	 */
	static
	{
		System.loadLibrary("jfilesystem");
      try
      {
         // A missing or different version of the native library is only logged, and loading
         // continues.
         String version = getVersion();
         if(version == null)
         {
            Log.getRootLogger().error("Missing Version number of the native Library 'jfilesystem'");
         }
         else if(!version.equals(LIB_VERSION))
         {
            Log.getRootLogger().error("The Version of the native Library 'jfilesystem' (" + getVersion() + ") does not match the expected Version (" + LIB_VERSION + ")");
         }
      }
      catch(NullPointerException npe)
      {
			npe.printStackTrace();
         Log.getRootLogger().error("Can't retrieve version number. " + npe);
      }
		Log.getRootLogger().debug("jfilesystem lib succesfully loaded.");
   }

   /** Constructor.
    * @param id ID of the FileSystem to reference. On Unix this would be the path where the FileSystem
    * is mounted (usually /). On Windows, this is the DriveLetter like 'C:\'.
    * @exception java.io.IOException Thrown when the FileSystem referenced by id does not exist.
    */
   public FileSystem(String id) throws IOException
   {
		this(id, true);
	}
   
	/**
	 * checkID is false for IDs reported by the native layer, so those are taken without an
	 * existence check.
	 */
	private FileSystem(String id, boolean checkID) throws IOException
	{
		// IDs "A:\" and "B:\" are always accepted without checking that they exist.
		if(checkID && !id.equals("A:\\") && !id.equals("B:\\"))
		{
			File f = new File(id);
			if(!f.exists())
            throw new IOException("Filesystem does not exist: " + id);
		}
		m_id = id;
   }

   /** Get Information about a share.
    * @param name Name of th share to retrieve information about.
    * @return An instance of the ShareInfo class containing the shares information.
    * @exception java.io.IOException Thrown when the share referenced by 'name' does not exist.
    */
	public native static ShareInfo getShareInfo(String name) throws IOException;

   /** Create a new share.
    * @param sharename Name of the share
    * @param path Directory to share
    * @param password Password used for access to the share
    * @exception java.io.IOException Thrown when share can't be created (eg because the OS does not support it)
    */
   public static void createDiskShare(String sharename, String path, String password) throws IOException
	{
      // ALL_PERMISSIONS is 31, i.e. 1|2|4|8|16. The share gets an empty comment and -1 as
      // maxUsers.
      createShare(sharename, DISKSHARE, "", path, password, ALL_PERMISSIONS, -1);
   }

   /** Create a new share.
    * @param name Name of the share
    * @param type Type of share, this is either DISKSHARE or PRINTSHARE (not supported on all platforms)
    * @param comment A comment for the share. This will be visible to users (eg when browsing the network)
    * @param path Directory or Device (printer)
    * @param password Password used for access to the share
    * @param permissions Permissions (only OS dependant)
    * @param maxUsers Max Number of users (only OS dependant)
    * @exception java.io.IOException Thrown when share can't be creatred (eg because the OS does not support it)
    */
	public native static void createShare(String name,
                                         int type,
                                         String comment,
                                         String path,
                                         String password,
                                         int permissions,
                                         int maxUsers) throws IOException;

   /** Delete a share.
    * @param name Name of the share to delete
    * @exception java.io.IOException Thrown when the share could not be deleted (eg because the share does not exist)
    */
	public native static void deleteShare(String name) throws IOException;

   /** Get all IDs of the currently mounted filesystems.
    * @return String array containing the IDs.
    */
	private native static String[] getIDs();


   /** Get all currently mounted filesystems
    * @return FileSystem array containg all currently mounted Filesystems
    */
	public static FileSystem[] getMountedFileSystems()
	{
		// The loop requires getIDs to return an array, not null.
		String[] ids = getIDs();
      List list = new ArrayList();
		for(int i = 0; i < ids.length; i++)
		{
			try
			{
				FileSystem filesystem = new FileSystem(ids[i], false);
				list.add(filesystem);
			}
			catch(IOException e)
			{
				 Log.getRootLogger().error("Filesystem does not exist: " + ids[i] + "(This may be normal for removable devices)" + e.getMessage());
			}
      }
      return (FileSystem[])list.toArray(new FileSystem[list.size()]);
	}
	public static FileSystem getFileSystemForPath(String path)
	{
		Log.getRootLogger().debug("getFileSystemForPath(String) - Get Filesystem for Path: " + path);
		// A null path returns before any native lookup.
		if(path == null)
			return null;
		FileSystem filesystem = null;
		FileSystem[] filesystems = getMountedFileSystems();
		for(int i = 0; i < filesystems.length; i++)
		{
			FileSystem fs = filesystems[i];
			// The longest matching ID wins, so a path under a nested mount resolves to that mount.
			// E.g. "/home/x" matches both "/" and "/home", and "/home" is chosen; "/homes" matches only "/".
			String id = fs.getID();
			if(path.startsWith(id) && (path.length() == id.length() || id.endsWith(File.separator) || path.startsWith(File.separator, id.length())))
			{
				if(filesystem == null || filesystem.getID().length() < fs.getID().length())
					filesystem = fs;
         }
      }
		Log.getRootLogger().debug("Filesystem is: " + (filesystem == null ? null : filesystem.getID()));
		return filesystem;
   }

   /** Get the ID of this filesystem.
    * A filesystem ID is eg. / on linux or C:\ for windows.
    * @return The ID of this filesystem.
    */
   public String getID()
   {
		return m_id;
	}

   /** Get the free Space on a filesystem.
    * @param id The ID of the FileSystem (eg. '/' on Unix or 'C:\' on windows).
    * @return Free space on the file system specified by id (in Bytes)
    */
	private native long getFreeSize(String id);

   /** Get the free Space on a filesystem.
    * @return Free space on the file system
    */
	public long getFreeSize()
	{
		return getFreeSize(m_id);
   }

   /** Get free percentage of free space on this drive.
    * @return Percentage in float.
    */
   public float getPercentageFree()
   {
      long size = getSize();
      long free = getFreeSize();
      // Float division keeps the fraction, e.g. 25 free of 100 bytes gives 25.0. A size of 0
      // yields NaN or infinity rather than an exception.
      return (float)free / size * 100;
   }

	private native long getSize(String id);

	public native static String getVersion();
   
   public static void createSymlink(File path, File newPath) throws IOException
   {
      createSymlink(path.getPath(), newPath.getPath());
   }
	private native static void createSymlink(String path, String newPath) throws IOException;

	/** Gets the Size of this FileSystem.
    * @return Size of this FileSystem in byte.
    */
   public long getSize()
	{
		return getSize(m_id);
   }

   /** test main
    * @param args Command line params
    */
	public static void main(String[] args)
	{
		FileSystem[] filesystems = getMountedFileSystems();
		for(int i = 0; i < filesystems.length; i++)
		{
			FileSystem filesystem = filesystems[i];
			System.out.println("ID        : " + filesystem.getID());
			System.out.println("Space     : " + filesystem.getSize());
			System.out.println("Free Space: " + filesystem.getFreeSize());
         System.out.println("Percent   : " + filesystem.getPercentageFree());
      }
   }
}
