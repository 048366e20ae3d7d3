package de.bramezo.log.rcp;

import de.bramezo.log.Log;
import de.bramezo.log.LogObjectListener;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Properties;

/**
 * Configures {@link Log} from a properties file:
 * <pre>
 * level=INFO                                  (DEBUG, INFO, WARN, ERROR or FATAL)
 * listener.&lt;name&gt;=&lt;class of a LogObjectListener&gt;
 * listener.&lt;name&gt;.levels=&lt;bits of the levels it receives, e.g. 3 = FATAL and ERROR&gt;
 * listener.&lt;name&gt;.&lt;parameter&gt;=&lt;value&gt;  (handed to setParameter)
 * </pre>
 */
public class LogImpl
{
	private static final String LISTENER = "listener.";

	private LogImpl()
	{
	}

	/**
	 * Without a configuration (null) the defaults stay: INFO to System.err.
	 */
	public static void loadConfiguration(URL url)
	{
		if (url == null)
		{
			return;
		}
		Properties props = new Properties();
		try (InputStream in = url.openStream())
		{
			props.load(in);
		}
		catch (Exception ex)
		{
			Log.getRootLogger().error("log configuration " + url + " could not be read", ex);
			return;
		}
		String level = props.getProperty("level");
		if (level != null)
		{
			try
			{
				Field field = Log.class.getField(level.trim().toUpperCase());
				Log.setLevel(field.getLong(null));
			}
			catch (Exception ex)
			{
				Log.getRootLogger().error("unknown log level " + level, ex);
			}
		}
		for (String key : props.stringPropertyNames())
		{
			if (key.startsWith(LISTENER) && key.indexOf('.', LISTENER.length()) < 0)
			{
				try
				{
					LogObjectListener listener = (LogObjectListener) Class.forName(props.getProperty(key).trim())
							.getDeclaredConstructor().newInstance();
					String prefix = key + ".";
					for (String param : props.stringPropertyNames())
					{
						if (param.startsWith(prefix) && !param.equals(prefix + "levels"))
						{
							listener.setParameter(param.substring(prefix.length()), props.getProperty(param));
						}
					}
					Log.addLogObjectListener(listener, Long.parseLong(props.getProperty(prefix + "levels", "3").trim()));
				}
				catch (Exception ex)
				{
					Log.getRootLogger().error("log listener " + key + " could not be created", ex);
				}
			}
		}
	}
}
