package de.bramezo.configuration;

import de.bramezo.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Named settings (see {@link ConfigurationFactory}): UTF-8 key=value lines. A missing number
 * reads 0; numbers may be written in hex (0xRRGGBB for colours).
 */
public class Configuration
{
	private static final Log LOG = Log.getLogger(Configuration.class);

	private final Properties values = new Properties();
	private final Properties stored = new Properties();
	private final File file;

	Configuration(URL defaults, File file)
	{
		this.file = file;
		if (defaults != null)
		{
			try (InputStream in = defaults.openStream())
			{
				load(in, values);
			}
			catch (Exception ex)
			{
				LOG.error("configuration " + defaults + " could not be read", ex);
			}
		}
		if (file.isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				load(in, stored);
				values.putAll(stored);
			}
			catch (Exception ex)
			{
				LOG.error("configuration " + file + " could not be read", ex);
			}
		}
	}

	private static void load(InputStream in, Properties props) throws Exception
	{
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
		{
			props.load(reader);
		}
	}

	public synchronized String getString(String key)
	{
		return values.getProperty(key);
	}

	public synchronized String getString(String key, String defaultValue)
	{
		return values.getProperty(key, defaultValue);
	}

	public int getInt(String key)
	{
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue)
	{
		String value = getString(key);
		return value == null || value.trim().isEmpty() ? defaultValue : Integer.decode(value.trim());
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		String value = getString(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * The comma separated parts of the value; empty when the key is missing.
	 */
	public List<String> getList(String key)
	{
		List<String> list = new ArrayList<String>();
		String value = getString(key);
		if (value != null)
		{
			for (String part : value.split(","))
			{
				if (!part.trim().isEmpty())
				{
					list.add(part.trim());
				}
			}
		}
		return list;
	}

	/**
	 * A date stored by set(String, Date); null when the key is missing.
	 */
	public Date getDate(String key)
	{
		String value = getString(key);
		return value == null || value.trim().isEmpty() ? null : new Date(Long.parseLong(value.trim()));
	}

	/**
	 * Stores the date (as its milliseconds) like setString.
	 */
	public void set(String key, Date date)
	{
		setString(key, String.valueOf(date.getTime()));
	}

	/**
	 * Sets the value and writes it to the working folder's file at once.
	 */
	public synchronized void setString(String key, String value)
	{
		values.setProperty(key, value);
		stored.setProperty(key, value);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			stored.store(writer, null);
		}
		catch (Exception ex)
		{
			LOG.error("configuration " + file + " could not be written", ex);
		}
	}
}
