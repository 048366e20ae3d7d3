package de.bramezo.update;

import de.bramezo.log.Log;
import de.bramezo.util.Utilities;
import de.bramezo.util.rcp.RCPUtilities;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Finds and installs newer versions of the installed plugins (the folders
 * plugins/&lt;id&gt;_&lt;version&gt;/ of an installation).
 * <p>
 * The update source is the key updateURL of the installation's update/update.settings: the URL
 * of a folder (file:, http: …) that holds the index plugins.index, lines &lt;id&gt;=&lt;version&gt;,
 * and for each line the archive &lt;id&gt;_&lt;version&gt;.tar.gz with the plugin folder
 * &lt;id&gt;_&lt;version&gt;/. Without an update source there is no update.
 */
public class SoftwareUpdate
{
    private static final Log LOG = Log.getLogger(SoftwareUpdate.class);
    public static final String SETTINGS = "update/update.settings";
    public static final String UPDATE_URL = "updateURL";
    public static final String INDEX = "plugins.index";

    private File installDir;

    public SoftwareUpdate(File installDir)
    {
        this.installDir = installDir;
    }

    /**
     * @return the update source if it offers a newer version of an installed plugin, else null
     */
    public URL checkForUpdate() throws IOException
    {
        URL source = getUpdateSource();
        if (source == null || getNewerPlugins(source).isEmpty())
        {
            return null;
        }
        return source;
    }

    /**
     * @return the folder URL that update/update.settings names, or null
     */
    public URL getUpdateSource() throws IOException
    {
        File settings = new File(installDir, SETTINGS);
        if (!settings.exists())
        {
            return null;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(settings))
        {
            props.load(in);
        }
        String url = props.getProperty(UPDATE_URL, "").trim();
        if (url.length() == 0)
        {
            return null;
        }
        return new URL(url.endsWith("/") ? url : url + "/");
    }

    /**
     * @return id and version of each plugin the source offers in a newer version than the
     *         installed one
     */
    public Map<String, String> getNewerPlugins(URL source) throws IOException
    {
        Properties index = new Properties();
        try (InputStream in = new URL(source, INDEX).openStream())
        {
            index.load(in);
        }
        Map<String, String> installed = getInstalledPlugins();
        Map<String, String> newer = new TreeMap<String, String>();
        for (String id : index.stringPropertyNames())
        {
            String version = index.getProperty(id).trim();
            if (installed.containsKey(id) && Utilities.compareVersions(installed.get(id), version) > 0)
            {
                newer.put(id, version);
            }
        }
        return newer;
    }

    /**
     * @return the newest installed version of each plugin
     */
    public Map<String, String> getInstalledPlugins()
    {
        Map<String, String> installed = new TreeMap<String, String>();
        File[] dirs = new File(installDir, "plugins").listFiles(File::isDirectory);
        for (File dir : dirs == null ? new File[0] : dirs)
        {
            String name = dir.getName();
            int pos = name.lastIndexOf('_');
            if (pos > 0)
            {
                String id = name.substring(0, pos);
                String version = name.substring(pos + 1);
                if (!installed.containsKey(id) || Utilities.compareVersions(installed.get(id), version) > 0)
                {
                    installed.put(id, version);
                }
            }
        }
        return installed;
    }

    /**
     * Unpacks the plugin's archive from the source into plugins/ and removes the plugin's other
     * versions there.
     */
    public void install(URL source, String id, String version) throws IOException
    {
        String name = id + "_" + version;
        File download = new File(installDir, "update/download");
        RCPUtilities.delete(download, true);
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new URL(source, name + ".tar.gz").openStream())))
        {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null)
            {
                File file = new File(download, entry.getName());
                String base = download.getCanonicalPath();
                String target = file.getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator))
                {
                    throw new IOException("The archive entry " + entry.getName() + " lies outside " + download);
                }
                if (entry.isDirectory())
                {
                    file.mkdirs();
                }
                else
                {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file))
                    {
                        RCPUtilities.copy(in, out);
                    }
                }
            }
        }
        File unpacked = new File(download, name);
        if (!unpacked.isDirectory())
        {
            throw new IOException("The archive holds no folder " + name);
        }
        File plugins = new File(installDir, "plugins");
        for (File dir : plugins.listFiles())
        {
            if (dir.getName().startsWith(id + "_") && dir.getName().lastIndexOf('_') == id.length())
            {
                RCPUtilities.delete(dir, true);
            }
        }
        if (!unpacked.renameTo(new File(plugins, name)))
        {
            throw new IOException("Cannot move " + unpacked + " to " + plugins);
        }
        RCPUtilities.delete(download, true);
        LOG.info("Plugin " + name + " installed");
    }
}
