/*
 * Searches the file system from the root for an entry whose name equals one of the given names,
 * deepening the search one directory level at a time. The state lives in static fields, shared
 * between calls: the current depth, the level limit, a ceiling for that limit, and the lowest
 * depth at which names are compared. getFile resets this state, calls the recursive findFile once
 * per level, and restores the starting limit afterwards.
 */
package de.bramezo.util.rcp;

import de.bramezo.log.Log;

import java.io.File;
import java.io.IOException;

/**
 * Abstract Klasse um ein weitgehend beliebiges
 * File auf dem Filesystem in einer grossen Tiefe
 * widerzufinden.
 */
public abstract class FindFile
{
	static int suchtiefe = 0;
	private static boolean ignoreCase = false;
	/**
	 * Names are compared only at this depth or deeper, so a pass after a miss checks only the
	 * newly reached level.
	 */
	private static int alreadyDone = 0;
	private static int maxSuchtiefe = 10;
	/**
	 * Current depth limit; directories are entered only while the depth is below it.
	 */
	private static int actualMaxLevel = 2;
	
	public static void main(String[] args)
	{
		setMaxSearchLevel(3);
		String[] filenames = { "temp" };
		File f = FindFile.getFile(filenames, true);
		if(f != null)
			System.out.println(f);
		else
			System.out.println("nicht gefunden");
		try
		{
			System.in.read();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Maximale Tiefe der Suche setzen.
	 * @param maxTiefe maximale Suchtiefe
	 */
	public static void setMaxSearchLevel(int maxTiefe)
	{
		maxSuchtiefe = maxTiefe;
		if(actualMaxLevel > maxTiefe)
			actualMaxLevel = maxTiefe;
   }
	
	/**
	 * Startsuchtiefe setzen.
	 * Bei negativem oder 0 geht die Suche erst auf der Wurzelebene los
	 * und erreicht dann tiefere Ebenen.
	 * @param startTiefe Tiefe für den Start der Suche
	 * (z.B. /server/data/mail => 3; C:\temp\test => 2)
	 */
	public static void setStartSearchDepth(int startTiefe)
	{
		actualMaxLevel = startTiefe;
		if(maxSuchtiefe < startTiefe)
			maxSuchtiefe = startTiefe;
		
	}
	
	public static File getFile(String filename, boolean ignCase)
	{
		ignoreCase = ignCase;
		String[] filenames = new String[1];
		filenames[0] = filename;
		return getFile(filenames, ignCase);
	}
	/**
	 * Lowercases the caller's array in place when ignCase is set. With the default limit 2, the
	 * first pass compares names at depths 0 to 2 and each later pass only one level deeper, until
	 * maxSuchtiefe.
	 */
	public static File getFile(String[] filenames, boolean ignCase)
	{
		File foundfile = null;
		int startLevel = actualMaxLevel;
		ignoreCase = ignCase;
		alreadyDone = 0;
		suchtiefe = 0;
		if(ignoreCase)
		{
			for(int i = 0; i < filenames.length; i++)
				filenames[i] = filenames[i].toLowerCase();
		}
		
		File file = new File(File.separator);

		while(foundfile == null && (actualMaxLevel <= maxSuchtiefe))
		{
			foundfile = findFile(file, filenames);
			if(foundfile == null)
			{
				suchtiefe = 0;
				actualMaxLevel++;
				alreadyDone = actualMaxLevel;
				Log.getRootLogger().info("Extend search to directory level: " + actualMaxLevel);
         }
      }
		// Restores the start limit so the next search begins at the same depth.
		actualMaxLevel = startLevel;
		return foundfile;
   }

	private static File findFile(File directory, String[] filenames)
	{
		// An unreadable directory yields null; the depth is decremented to undo the caller's
		// increment.
		String[] files = directory.list();
		if(files == null)
		{
			suchtiefe--;
			return null;
		}
		
		for(int i = 0; i < files.length; i++)
		{
			File file;
			// At depth 0 the directory is the root, whose path already ends with the separator.
			if(suchtiefe == 0)
				file = new File(directory.getAbsolutePath() + files[i]);
			else
				file = new File(directory.getAbsolutePath() + File.separator + files[i]);
			if(file.isDirectory() && suchtiefe < actualMaxLevel && file.canRead())
			{
				suchtiefe++;
				File found = findFile(file, filenames);
				if(found != null)
					return found;
			}
			if(alreadyDone <= suchtiefe)
			{
				String filename;
				if(ignoreCase)
					filename = files[i].toLowerCase();
				else
					filename = files[i];
					
				// Namen mit den gesuchten Dateinamen vergleichen
				for(int fi = 0; fi < filenames.length; fi++)
				{
					if(filename.equals(filenames[fi]))
						return file;
            }
         }
      }
		// Steps back to the parent's depth; a found result skips this because the search ends.
		suchtiefe--;
		return null;
   }
}
