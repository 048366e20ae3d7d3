/*
 * Static helpers for a loop-speed benchmark, arrays built from vectors, date checks, recursive
 * file copy and delete, file URLs, jar packing and unpacking, MD5 digests, relative paths and
 * reflective field lookup. The calendar and the speed cache are shared static state, and
 * isValidDate synchronizes on the calendar. The path helpers build on each other: getRelativeFile
 * canonicalizes both paths, asks getCommonPath for the deepest shared ancestor and then climbs
 * from the base with ../ steps.
 */
package de.bramezo.util.rcp;

import de.bramezo.log.Log;
import de.bramezo.util.LocalizerLoader;
import de.bramezo.util.Utilities;
import de.bramezo.util.rcp.io.Md5InputStream;
import de.bramezo.util.rcp.timer.RCPTimerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RCPUtilities extends Utilities
{
	/**
	 * Lenient calendar shared by every isValidDate call; guarded by synchronizing on the calendar
	 * itself.
	 */
	private static GregorianCalendar m_cal                 = new GregorianCalendar();
	/**
	 * Last measured speed; 0 means none yet, and each measurement resets it before counting.
	 */
	private static long              m_speed;
	private static Pattern           urlPattern;
	static
	{
		urlPattern = Pattern.compile("^[a-zA-Z]+://");
	}
	private RCPUtilities()
	{
	}

	/**
	 * Measures a rough loop speed in iterations per second.
	 * The first call runs a short warm-up measurement.
	 */
	public static long getSpeed(boolean buffered, int millis)
	{
		// On the first call m_speed is set to 1 so the nested warm-up call skips this block; that
		// call runs 500 ms unbuffered, and its result is dropped by resetting to 0.
		if(m_speed == 0)
		{
			m_speed = 1;
			getSpeed(false, 500);
			m_speed = 0;
		}
		// Durations of 100 ms or less are raised to one second.
		if(millis <= 100)
		{
			millis = 1000;
		}
		// A cached value is returned only after a real measurement; right after the warm-up
		// m_speed is 0, so a first buffered call still measures.
		if (buffered && m_speed > 0)
		{
			return m_speed;
		}
		long start = System.currentTimeMillis();
		m_speed =0;
		double result = 0;
		String tmp = "ABCS";
		while(System.currentTimeMillis() < start + millis)
		{
			// The multiplication and string building give each iteration some work; during the
			// loop m_speed counts iterations.
			result = 19564738.456374 * m_speed; 
			m_speed++;
			tmp = ":"+result;
		}
		
		// Scales the count to iterations per second, e.g. 5,000,000 iterations in 500 ms give 1000
		// * 5,000,000 / 500 = 10,000,000.
		m_speed = (long) (1000.0 * m_speed / millis);
		return m_speed;
	}
	public static Object getArray(Vector objects)
	{
		return getArray(objects, null);
	}

	public static Object getArray(Vector objects, Class type)
	{
		if (type == null)
		{
			// The runtime class of the first element is used, so an empty vector throws here; a
			// later element that is not an instance of that class makes Array.set throw
			// IllegalArgumentException.
			type = objects.elementAt(0).getClass();
		}
		Object array = Array.newInstance(type, objects.size());
		int length = Array.getLength(array);
		for (int i = 0; i < length; i++)
		{
			Array.set(array, i, objects.elementAt(i));
		}
		return array;
	}

	/**
	 * Check whether a given date is existing in the Gregorian calendar.
	 */
	public static boolean isValidDate(int year, int month, int day)
	{
		synchronized (m_cal)
		{
			// Input month is 1-based and Calendar's is 0-based. The lenient calendar rolls invalid
			// days over, e.g. day 30 of month 2 lands in month 3, so the fields read back differ
			// and the result is false.
			m_cal.set(year, month - 1, day);
			int y = m_cal.get(Calendar.YEAR);
			int m = m_cal.get(Calendar.MONTH) + 1;
			int d = m_cal.get(Calendar.DAY_OF_MONTH);
			return (year == y && month == m && day == d);
		}
	}

	public static void copy(File file1, File file2) throws IOException
	{
		copy(file1, file2, false);
	}

	public static void copy(File file1, File file2, boolean overwrite) throws IOException
	{
		// The overwrite check applies only to a target that is an existing plain file; directory
		// targets are merged into.
		if (file2.isFile() && file2.exists() && overwrite == false)
		{
			throw new IOException("File " + file2.getCanonicalPath() + " exists");
		}
		if (file1.isDirectory())
		{
			String files[] = file1.list();
			if (file2.exists() == false)
			{
				// Missing target directories are created with their parents, then each child is
				// copied recursively with the same overwrite flag.
				file2.mkdirs();
			}
			for (int i = 0; i < files.length; i++)
			{
				File f1 = new File(file1, files[i]);
				File f2 = new File(file2, files[i]);
				copy(f1, f2, overwrite);
			}
		}
		else
		{
			InputStream in = new BufferedInputStream(new FileInputStream(file1));
			try
			{
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file2));
				try
				{
					copy(in, out);
				}
				finally
				{
					// The nested finally blocks close both streams even when opening the output or
					// copying fails.
					out.close();
				}
			}
			finally
			{
				in.close();
			}
			// Gives the copy the source's modification time after both streams are closed.
			file2.setLastModified(file1.lastModified());
		}
	}

	/**
	 * Copy file stream content
	 * @throws IOException
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[65536];
		// read returns -1 only at end of stream; each chunk of up to 64 KiB is written as soon as
		// it is read.
		int count = in.read(buf);
		while (count >= 0)
		{
			out.write(buf, 0, count);
			count = in.read(buf);
		}
	}

	/**
	 * Delete a file
	 */
	public static void delete(File file) throws IOException
	{
		delete(file, true);
	}

	/**
	 * Delete a file
	 */
	public static void delete(File file, boolean rekursiv) throws IOException
	{
		if (file.exists() == false)
		{
			// A missing file is only logged at debug level and the method returns normally.
			Log.getRootLogger().debug("File " + file + " not found! (Utilities.delete)");
			return;
		}
		if (file.isDirectory() && rekursiv)
		{
			String files[] = file.list();
			for (int i = 0; i < files.length; i++)
			{
				File f = new File(file, files[i]);
				delete(f, rekursiv);
			}
		}
		// With rekursiv false a non-empty directory stays in place, since File.delete removes only
		// empty directories.
		file.delete();
	}
	public static URL createFileURL(String filename) throws IOException, MalformedURLException
	{
		return createFileURL(new File(filename));
	}
	public static URL createFileURL(File file) throws IOException, MalformedURLException
	{
		String filename = file.getCanonicalPath();
		filename = filename.replace('\\', '/');
		String base = "file:///";
		if (filename.startsWith("/"))
		{
			filename = filename.substring(1);
		}
		filename = base + filename;
		// Directories get a trailing slash, so relative URLs resolved against them point inside
		// the directory.
		if (file.isDirectory())
		{
			filename += "/";
		}
		return new URL(filename);
	}
	public static boolean isURL(String string)
	{
		if(string != null)
		{
			Matcher matcher = urlPattern.matcher(string);
			return matcher.find();
		}
		return false;
	}
	public static void unjar(String filename, File targetDir) throws IOException
	{
		JarFile jfile = new JarFile(filename);
		try
		{
			Enumeration enumeration = jfile.entries();
			targetDir.mkdirs();
			// The appended separator stops a sibling such as target2 from passing the prefix test
			// for target.
			String targetPath = targetDir.getCanonicalPath() + File.separator;
			while (enumeration.hasMoreElements())
			{
				JarEntry jentry = (JarEntry) enumeration.nextElement();
				if (jentry.isDirectory() == false)
				{
					File file = new File(targetDir, jentry.getName());
					// skip entries that would end up outside the target directory
					if (file.getCanonicalPath().startsWith(targetPath) == false)
					{
						continue;
					}
					// mkdirs creates the parents and also a directory at the file's own path,
					// which delete removes before the file is written.
					file.mkdirs();
					file.delete();
					// Each entry is read fully into memory first; directory entries are skipped,
					// because the mkdirs call creates parent directories as needed.
					byte data[] = readAll(jfile.getInputStream(jentry));
					FileOutputStream out = new FileOutputStream(file);
					try
					{
						out.write(data);
					}
					finally
					{
						out.close();
					}
				}
			}
		}
		finally
		{
			jfile.close();
		}
	}
	public static void jar(String filename, File sourceDir, File manifestfile) throws IOException
	{
		JarOutputStream jout;
		if(manifestfile == null)
		{
			jout = new JarOutputStream(new FileOutputStream(filename));
		}
		else
		{
			FileInputStream in = new FileInputStream(manifestfile);
			Manifest mf = new Manifest(in);
			in.close();
			// A manifest inside the source tree is deleted so it is not added as a second
			// META-INF/MANIFEST.MF next to the one JarOutputStream writes.
			File fmf = new File(sourceDir, "/META-INF/MANIFEST.MF");
			fmf.delete();
			jout = new JarOutputStream(new FileOutputStream(filename), mf);
		}
		try
		{
			// cut is the length of the source path plus one separator, so build/a/b.txt under
			// build becomes entry a/b.txt.
			jar(jout, sourceDir, sourceDir.toString().length() + 1);
			jout.finish();
			jout.flush();
		}
		finally
		{
			jout.close();
		}
	}
	
	
	/**
	 * Walks the tree depth-first, adding one entry per file; directories get no entries of their
	 * own.
	 */
	private static void jar(JarOutputStream jout, File dir, int cut) throws IOException
	{
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				jar(jout, files[i], cut);
			}
			else
			{
				FileInputStream fin = new FileInputStream(files[i]);
				byte[] data;
				try
				{
					data = readAll(fin);
				}
				finally
				{
					fin.close();
				}
				String filename = files[i].toString().substring(cut);
				filename = replace(filename, "\\", "/");
				JarEntry ze = new JarEntry(filename);
				jout.putNextEntry(ze);
				jout.write(data);
				jout.closeEntry();
			}
		}
	}
	public static String md5(File file) throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		String md5;
		try
		{
			md5 = md5(in);
		}
		finally
		{
			in.close();
		}
		return md5;
	}
	public static String md5(InputStream in) throws IOException
	{
		// Drains the stream through the digesting wrapper, discarding the bytes, then reads the
		// result from it; the stream passed in is not closed here.
		Md5InputStream min = new Md5InputStream(new BufferedInputStream(in));
		byte[] buf = new byte[65536];
		int ret = min.read(buf);
		while(ret >= 0)
		{
			ret = min.read(buf);
		}
		return min.getMd5();
	}
	public static String md5(byte[] data)
	{
		try
		{
			// Returns null if the platform offers no MD5, after printing the stack trace.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] tmp = md5.digest(data);
			return toHex(tmp);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	public static File getCommonPath(File f1, File f2)
	{
		List list1 = new ArrayList(10);
		List list2 = new ArrayList(10);
		// Collects every ancestor root-first, e.g. /home/alice gives [/, /home, /home/alice].
		File parent = new File(toUnixPath(f1.getPath()));
		while(parent != null)
		{
			list1.add(0, parent);
			parent = parent.getParentFile();
		}
		parent = new File(toUnixPath(f2.getPath()));
		while(parent != null)
		{
			list2.add(0, parent);
			parent = parent.getParentFile();
		}
		File file = null;
		// Stops at the first level that differs; for /home/alice and /home/bob/mail the result is
		// /home, and if even the roots differ the result is null.
		for(int i = 0; i < list1.size() && i < list2.size(); i++)
		{
			File p1 = (File) list1.get(i);
			File p2 = (File) list2.get(i);
			if(p1.equals(p2) == false)
			{
				break;
			}
			if(file == null)
			{
				file = p1;
			}
			else
			{
				file = new File(file, p1.getName());
			}
		}
		return file;
	}
	/**
	 * Retrieves a relative path starting from current working directory
	 */
	public static File getRelativeFile(File path)
	{
		File file = null;
		try
		{
			// Returns null when the working directory cannot be canonicalized.
			file = getRelativeFile(new File(".").getCanonicalFile(), path);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return file;
	}
	public static File getRelativeFile(File basePath, File path)
	{
		try
		{
			// If canonicalization fails, the paths are used as given.
			basePath = basePath.getCanonicalFile();
			path = path.getCanonicalFile();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		File common = getCommonPath(basePath, path);
		if(common == null)
		{
			// Paths with no shared root come back unchanged as absolute paths.
			return path;
		}
		
		String baseP = toUnixPath(basePath.getPath());
		String p = toUnixPath(path.getPath());
		String commonP = toUnixPath(common.getPath());
		File unixPath = null;
		if(baseP.length() > commonP.length())
		{
			File f = new File(baseP);
			String tmp = "";
			// Adds one ../ per level between base and the common ancestor: for base /home/alice
			// and path /home/bob/mail that is one ../, and appending /bob/mail gives ../bob/mail.
			while(f.equals(common) == false)
			{
				tmp += "../";
				f = f.getParentFile();
			}
			// When the common ancestor is the root /, dropping only the first character keeps the
			// rest of the path.
			if(commonP.equals("/"))
			{
				unixPath = new File(tmp, p.substring(1));
			}
			else
			{
				unixPath = new File(tmp, p.substring(commonP.length()));
			}
		}
		else
		{
			if(commonP.equals("/"))
			{
				unixPath = new File(p.substring(1));
			}
			else
			{
				// Here the base is the common ancestor, so the path lies below it: base
				// /home/alice and path /home/alice/abc give ./abc.
				unixPath = new File(".", p.substring(commonP.length()));
			}
		}
		return unixPath;
	}
	/**
	 * Prints sample results of the relative path helpers for checking by hand.
	 */
	public static void main(String[] args)
	{
		try
		{
			File f1 = new File("/home/alice").getAbsoluteFile();
			System.out.println(f1);
			File f2 = new File("\\daten");
			System.out.println(getRelativeFile(f1, f2));
			f2 = new File(f1, "abc");
			System.out.println(getRelativeFile(f1, f2));
			f2 = new File("/home/bob/mail");
			System.out.println(getRelativeFile(f1, f2));
			File tmp = getRelativeFile(f1, f2);
			System.out.println(tmp.exists());
			System.out.println(new File(f1.getPath(), tmp.getPath()));
			System.out.println(new File(f1.getPath(), tmp.getPath()).getCanonicalPath());
			System.out.println(getRelativeFile(new File("build.xml")));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		System.exit(0);
	}
	/**
	 * Get infos about memory in JVM
	 */
	public static void printMemoryInfo(PrintStream out)
	{
		out.println("Free Memory: " + Runtime.getRuntime().freeMemory());
		out.println("Total Memory: " + Runtime.getRuntime().totalMemory());
		out.println("Max Memory: " + Runtime.getRuntime().maxMemory());
	}
	/**
	 * Tries to retrieve the underlying generic type of a field
	 */
	public static Class<?> getGenericType(Field field)
	{
		Class<?> genericType = null;
		java.lang.reflect.Type t = field.getGenericType();
		if (t instanceof ParameterizedType)
		{
			ParameterizedType ptype = (ParameterizedType) t;
			// Only the first type argument is used; a wildcard or type variable there makes the
			// cast throw ClassCastException, and a field whose type is not parameterized gives
			// null.
			genericType = (Class)ptype.getActualTypeArguments()[0];
		}
		return genericType;
	}
	/**
	 * Tries to retrieve the underlying generic type of a method's return type
	 */
	public Class<?> getGenericType(Method method)
	{
		Class<?> genericType = null;
		java.lang.reflect.Type t = method.getGenericReturnType();
		if (t instanceof ParameterizedType)
		{
			ParameterizedType ptype = (ParameterizedType) t;
			// Same rule as the field variant, applied to the generic return type.
			genericType = (Class)ptype.getActualTypeArguments()[0];
		}
		return genericType;
	}
	/**
	 * Looks up a field by name in a class or its superclasses, regardless of modifiers
	 * <p>
	 * e.g. for a class Dog with a field age declared in a superclass Pet of class Dog,
	 * returns the field declared in Pet. Returns null if no such field exists.
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 */
	public static Field getDeclaredField(Class clazz, String name) throws SecurityException, NoSuchFieldException
	{
		Field field = null;
		while(clazz != null && field == null)
		{
			try
			{
				// Each lookup failure is swallowed so the search goes on in the superclass; the
				// nearest declaration wins.
				field = clazz.getDeclaredField(name);
			}
			catch(Exception ex)
			{
			}
			clazz = clazz.getSuperclass();
		}
		return field;
	}
	
	/**
	 * Retrieves all fields to a class definition and its superclasses regardless of modifiers
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 */
	public static List<Field> getDeclaredFields(Class<?> clazz) throws SecurityException, NoSuchFieldException
	{
		List<Field> fields = new ArrayList<Field>();
		while(clazz != null)
		{
			try
			{
				Field f[] = clazz.getDeclaredFields();
				for(Field field : f)
				{
					// Subclass fields come first, then each superclass in turn; a shadowed name
					// appears once per declaring class.
					fields.add(field);
				}
			}
			catch(Exception ex)
			{
			}
			clazz = clazz.getSuperclass();
		}
		return fields;
	}
	public static void initFactories()
	{
		// The factory and provider objects are discarded, so only the effects of their
		// constructors remain.
		LocalizerLoader.setLocalizerLoader(new LocalizerLoaderImpl());
		new RCPTimerFactory();
		new RCPThreadContextProvider();
	}
}
