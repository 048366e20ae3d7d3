package de.bramezo.update;

import de.bramezo.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Map;

/**
 * The updater: Application.update() starts it in a JVM of its own, in the installation's folder,
 * with a class path of copies in update/libs (so it can replace the plugins it runs from), and
 * ends the program. It installs the newer plugins the update source offers into plugins/, logs to
 * update/update.log and then runs the system property restartCommand, if it is not empty.
 */
public class SoftwareUpdateRunner
{
    private static final Log LOG = Log.getLogger(SoftwareUpdateRunner.class);

    public static void main(String[] args) throws Exception
    {
        Log.setOutput(new PrintStream(new FileOutputStream("update/update.log", true), true));
        try
        {
            SoftwareUpdate su = new SoftwareUpdate(new File("."));
            URL source = su.getUpdateSource();
            if (source != null)
            {
                for (Map.Entry<String, String> plugin : su.getNewerPlugins(source).entrySet())
                {
                    try
                    {
                        su.install(source, plugin.getKey(), plugin.getValue());
                    }
                    catch (Exception ex)
                    {
                        LOG.error("Installing " + plugin.getKey() + " failed", ex);
                    }
                }
            }
            LOG.info("Update finished");
            String restart = System.getProperty("restartCommand", "").trim();
            if (restart.length() > 0)
            {
                Runtime.getRuntime().exec(restart);
            }
        }
        catch (Exception ex)
        {
            LOG.error("Update failed", ex);
        }
    }
}
