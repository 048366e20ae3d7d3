/*
 * Runs the shared application startup: it reads or creates update/update.settings and may start a
 * self-update, then loads the base configuration, backs up the database and builds the static
 * EntityManager from extension configurations and config/db.properties. It then runs the runtime
 * update and calls the init() hook. Progress goes to the listener from createProgressListener(),
 * from step 0 to the maximum of 5. The instance, the entity manager, the update URL and the logger
 * are static state set during this run; the static accessors and the background thread read it
 * later. Subclasses adapt the startup through the URL getters, createProgressListener and the
 * empty hooks.
 */
package de.bramezo.application;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.log.Log;
import de.bramezo.log.rcp.LogImpl;
import de.bramezo.opa.ConfigurationException;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.trizia.Plugin;
import de.bramezo.update.SoftwareUpdate;
import de.bramezo.update.UpdateManager;
import de.bramezo.util.GUID;
import de.bramezo.util.Localizer;
import de.bramezo.util.Utilities;
import de.bramezo.util.progress.ProgressListener;
import de.bramezo.util.progress.ProgressUtilities;
import de.bramezo.util.rcp.FileBackup;
import de.bramezo.util.rcp.RCPUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Base class for applications. {@link #run()} performs the startup sequence
 * and finally calls {@link #init()}.
 */
public class Application implements Runnable
{
    /**
     * Key of the GUID in the application configuration. createEntityManager writes it when it
     * creates the PROPERTY table, and the background thread started in run() reads it.
     */
    public static final String SYSTEM_IDENTIFIER = "system.identifier";
    public static final String SERVER_SYSTEM_IDENTIFIER = "server.system.identifier";
    
    /**
     * Assigned in run(); static methods that log through it, such as update(), rely on run()
     * having set it first.
     */
    private static Log LOG = null;

    /**
     * Set by createEntityManager and returned by getEntityManager; null before that startup step.
     */
    private static EntityManager entityManager;

    private String version;

    /**
     * Overwritten by each constructor call, so getInstance returns the most recently created
     * application.
     */
    private static Application instance;

    /**
     * Result of checkForUpdate in update(). The background thread in run() resolves the content
     * file name against it; it is null when checkForUpdate found nothing or update() did not run.
     */
    private static URL updateURL;

    /**
     * Loads the log configuration first so loggers created later use it; getLogConfigURL is
     * overridable but runs here, before subclass field initialisers.
     */
    protected Application()
    {
        instance = this;
        LogImpl.loadConfiguration(getLogConfigURL());
    }

    /**
     * Looks the resource up through the runtime subclass first, so an application can ship its own
     * base.config, and falls back to the copy beside Application.
     */
    protected URL getBaseConfigURL()
    {
    	URL url = getClass().getResource("/config/base.config");
    	if(url == null) url = Application.class.getResource("/config/base.config");
        return url;
    }

    protected URL getLogConfigURL()
    {
    	URL url = getClass().getResource("/config/log.config");
    	if(url == null) url = Application.class.getResource("/config/log.config");
        return url;
    }
    @Override
    public void run()
    {
        try
        {
            // The listener is set before the first progress call so every startup step reaches it.
            ProgressUtilities.setDefaultListener(createProgressListener());
            String ident = "ident";//Just something that is always the same.
            ProgressUtilities.progressStarted(this, ident, 0, 5, Localize.getString("loadConfiguration.text")); //$NON-NLS-1$
            LOG = Log.getLogger(Application.class.getName());

            // Relative to the working directory, like every other file path in this class.
            File updateProps = new File("update/update.settings");
            Properties props = new Properties();
            try
            {
                if(!updateProps.exists())
                {
                    // A missing file means first start. autoupdate is set before the write, so the
                    // update still runs if writing fails, for example when the update directory is
                    // absent.
                    props.setProperty("autoupdate", "true");
                    FileOutputStream out = new FileOutputStream(updateProps);
                    try
                    {
                        props.store(out, null);
                    }
                    finally
                    {
                        out.close();
                    }
                }
                else
                {
                    FileInputStream in = new FileInputStream(updateProps);
                    try
                    {
                        props.load(in);
                    }
                    finally
                    {
                        in.close();
                    }
                }
            }
            catch (IOException ex)
            {
                // If loading failed before the key was read, getProperty returns null,
                // parseBoolean turns that into false, and no update is tried.
                LOG.warn("Unable to read or create update.settings", ex);
            }
            if(Boolean.parseBoolean(props.getProperty("autoupdate")) == true)
            {
                // Runs before configuration and database start; when an update is launched,
                // update() ends the process here.
                update();
            }
            ConfigurationFactory.getInstance().init(getClass().getResource("/config/base.config"));
            ConfigurationFactory.getInstance().init(getBaseConfigURL());
            ProgressUtilities.progressUpdate(this, ident, 1, Localize.getString("database.backup.text")); //$NON-NLS-1$
            // The database directory is backed up before createEntityManager opens it.
            backupDB();
            ProgressUtilities.progressUpdate(this, ident, 2, Localize.getString("database.start.text")); //$NON-NLS-1$
            createEntityManager();
            ProgressUtilities.progressUpdate(this, ident, 3, Localize.getString("runtime.update.text")); //$NON-NLS-1$
            runtimeUpdate();
            ProgressUtilities.progressUpdate(this, ident, 4, Localize.getString("start.text"));
            // Called last, so subclasses can rely on configuration, the entity manager and the
            // runtime update being done.
            init(); //Application is fully initialized. So we can finally init...
            ProgressUtilities.progressFinished(this, ident);
            // Starte einen Thread, der im Internet nach einer IIR sucht
            Thread t = new Thread()
            {
                public void run()
                {
                    try
                    {
                        Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
                        String sysid = appConfig.getString(SYSTEM_IDENTIFIER);
                        if(sysid != null)
                        {
                            GUID sysID = GUID.fromString(sysid);
                            // Resolves content.<identifier>.iir against updateURL. Opening and
                            // closing the stream only checks that the file can be fetched. Any
                            // failure, including a null updateURL, is swallowed so the application
                            // keeps running.
                            URL sysURL = new URL(updateURL, "content." + sysID + ".iir");
                            sysURL.openStream().close();
                        }
                    }
                    catch (Throwable e)
                    {}
                }
            };
            t.start();
        }
        catch (Exception ex)
        {
            // Any failure in the startup sequence is logged as fatal and ends the process with -1.
            LOG.fatal("", ex);
            System.exit(-1);
        }
    }

    /**
     * The listener the start reports its progress to; a desktop application shows it.
     */
    protected ProgressListener createProgressListener()
    {
        return new ConsoleProgress();
    }

    /**
     * Runs after the entity manager exists. A failure here is fatal and exits with -1, unlike a
     * failed software update, which is only logged.
     */
    protected void runtimeUpdate()
    {
        UpdateManager updateManager= new UpdateManager();
        try
        {
            updateManager.runtimeUpdate();
        }
        catch (Exception e)
        {
            LOG.error("Unable to perform runtime update", e);
            System.exit(-1);
        }

    }

    /**
     * Asks SoftwareUpdate for an update URL for the working directory. If one exists and the path
     * is not under /tmp/ and contains no "dist", it copies the updater's plugins into update/libs,
     * starts SoftwareUpdateRunner in a new JVM with those jars and exits with 0. Otherwise it
     * deletes any update/libs left over. Errors are logged and startup continues.
     */
    public static void update()
    {
        try
        {
            File dir = new File(".");
            SoftwareUpdate su = new SoftwareUpdate(dir);
            String path = dir.getAbsolutePath();
            updateURL = su.checkForUpdate();
            // For example, a working directory of /home/app/dist skips the self-update even when
            // an update was found.
            if(updateURL != null && ! (path.startsWith("/tmp/") || path.contains("dist")))
            {
                // On Unix the classpath becomes
                // update/libs/de.bramezo.util/de.bramezo.util.jar:update/libs/de.bramezo.util.rcp/de.bramezo.util.rcp.jar:…,
                // because File.pathSeparatorChar is ':' there and ';' on Windows.
                StringBuilder command = new StringBuilder("java -cp");
                // Each copy finishes before exec, since the classpath points at update/libs and
                // not at the plugins folder.
                copy("de.bramezo.util");
                command.append(" update/libs/de.bramezo.util/de.bramezo.util.jar");
                copy("de.bramezo.util.rcp");
                command.append(File.pathSeparatorChar);
                command.append("update/libs/de.bramezo.util.rcp/de.bramezo.util.rcp.jar");
                copy("de.bramezo.update");
                command.append(File.pathSeparatorChar);
                command.append("update/libs/de.bramezo.update/de.bramezo.update.jar");
                copy("commons-compress");
                command.append(File.pathSeparatorChar);
                command.append("update/libs/commons-compress/commons-compress.jar");
                copy("de.bramezo.log");
                command.append(File.pathSeparatorChar);
                command.append("update/libs/de.bramezo.log/de.bramezo.log.jar");
                copy("de.bramezo.log.rcp");
                command.append(File.pathSeparatorChar);
                command.append("update/libs/de.bramezo.log.rcp/de.bramezo.log.rcp.jar");
                command.append(" -DrestartCommand=");
                command.append(" de.bramezo.update.SoftwareUpdateRunner");
                Runtime.getRuntime().exec(command.toString());
                LOG.info("Update started");
                // Exits right after launching, leaving the new process to do the update.
                System.exit(0);
            }
            else
            {
                File file = new File("update/libs");
                if(file.exists())
                {
                    // No update is being run, so copies from an earlier self-update are removed.
                    RCPUtilities.delete(file, true);
                }
            }
        }
        catch (Exception ex)
        {
            LOG.error("Error while trying to update.", ex);
        }
    }

    /**
     * Copies the matching plugin directory from the plugins folder to
     * update/libs/&lt;name&gt;.
     */
    private static void copy(String name) throws IOException
    {
        // Plugin directories are named <name>_<version>. The underscore in the prefix keeps
        // "de.bramezo.util" from matching "de.bramezo.util.rcp_1.0".
        File plugins = new File("plugins");
        File[] dirs = plugins.listFiles();
        File selectedFile = null;
        for (File dir : dirs)
        {
            if(dir.getName().startsWith(name + "_"))
            {
                if(selectedFile == null)
                {
                    selectedFile = dir;
                }
                else
                {
                    String v1 = selectedFile.getName();
                    // The version is the text after the last underscore, e.g.
                    // "de.bramezo.log_2.1.0" gives "2.1.0". Which of two candidates is kept depends
                    // on the sign convention of compareVersions.
                    v1 = v1.substring(v1.lastIndexOf('_') + 1);
                    String v2 = dir.getName();
                    v2 = v2.substring(v2.lastIndexOf('_') + 1);
                    if(Utilities.compareVersions(v1, v2) > 0)
                    {
                        selectedFile = dir;
                    }
                }
            }
        }
        // The chosen plugin directory goes to update/libs/<name>, the folder whose jar update()
        // puts on the classpath.
        RCPUtilities.copy(selectedFile, new File("update/libs/" + name), true);
    }

    /**
     * Builds the static EntityManager named by defaultEntityManager in the base configuration,
     * with "entitymanager" as the default. It loads each extension's configuration, applies
     * overrides and password changes from config/db.properties, and makes sure the PROPERTY table
     * exists. Errors while handling db.properties are logged and startup continues.
     */
    protected void createEntityManager() throws ConfigurationException
    {
        Configuration config = ConfigurationFactory.getInstance().getConfiguration("base");
        entityManager = new EntityManager(config.getString("defaultEntityManager", "entitymanager"));

        // Loop through the extensions of the registered extension point
        // "de.bramezo.application.entitymanager" and create the configurations.
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint("de.bramezo.application.entitymanager"); //$NON-NLS-1$

        if (epoint != null) {
            List<Extension> extensions = epoint.getExtensions();
            for (Extension ext : extensions) {
                // Each extension names its configuration in the file attribute of a configuration
                // element, resolved through the extension's own plugin.
                String filename = ext.getXml().selectSingleElement("configuration").getAttribute("file"); //$NON-NLS-1$ //$NON-NLS-2$
                URL url = ext.getPlugin().getResource(filename);
                entityManager.loadConfiguration(url);
            }
        }

        if (entityManager != null) {
            // Optional local overrides; URL, username and driver are each applied only when their
            // key is present.
            File dbCustomConfig = new File("config/db.properties"); //$NON-NLS-1$
            if (dbCustomConfig.exists())
            {
                Properties props = new Properties();
                try
                {
                    FileInputStream in = new FileInputStream(dbCustomConfig);
                    props.load(in);
                    in.close();

                    String value = props.getProperty("databaseURL"); //$NON-NLS-1$
                    if (value != null) {
                        entityManager.setDbUrl(value);
                    }
                    String user = props.getProperty("databaseUsername"); //$NON-NLS-1$
                    if (user != null) {
                        entityManager.setDbUsername(user);
                    }
                    value = props.getProperty("databaseDriver"); //$NON-NLS-1$
                    if (value != null) {
                        entityManager.setDbDriver(value);
                    }

                    boolean needToSave = false; // Will become true if a
                                                // password was changed and
                                                // therefore must be saved to
                                                // the configuration.
                    String dbP = props.getProperty("databasePassword");
                    if (dbP != null) {
                        // setDbPassword returns the form to keep. When it differs from the file's
                        // value, that form replaces it and the file is rewritten.
                        String dbP2 = entityManager.setDbPassword(dbP);
                        if (!dbP.equals(dbP2)) {
                            props.setProperty("databasePassword", dbP2);
                            needToSave = true;
                        }
                    }
                    String fileP = props.getProperty("filePassword");

                    // encryptDB and decryptDB are hooks that do nothing in this class. Their flags
                    // and filePassword are then dropped from props.
                    boolean encrypt = Boolean.parseBoolean(props.getProperty("encrypt"));
                    if (encrypt) {
                        encryptDB(entityManager, props);
                        props.remove("encrypt");
                        props.remove("filePassword");
                    }
                    boolean decrypt = Boolean.parseBoolean(props.getProperty("decrypt"));
                    if (decrypt) {
                        decryptDB(entityManager, props);
                        props.remove("decrypt");
                        props.remove("filePassword");
                    }

                    String cP = props.getProperty("newPassword"); //$NON-NLS-1$
                    if (cP != null) {
                        // The current password is set again so the transaction opens with
                        // credentials that still work, and the ALTER USER runs inside it.
                        entityManager.setDbPassword(dbP);
                        entityManager.startTransaction();
                        Connection con = entityManager.getConnection();
                        // Without databaseUsername it is the user the connection was opened as.
                        if (user == null) {
                            user = con.getMetaData().getUserName();
                        }
                        // Single quotes in the new password are doubled so it stays a single SQL
                        // string literal.
                        PreparedStatement pstm = con.prepareStatement("ALTER USER " + user + " SET PASSWORD '" + cP.replace("'", "''") + "'");
                        try {
                            pstm.executeUpdate();
                        } finally {
                            pstm.close();
                        }
                        props.remove("newPassword");
                        props.remove("filePassword");
                        entityManager.closeTransaction();

                        String pass = cP;
                        if (fileP != null) {
                            // With a file password the value handed on is "<filePassword>
                            // <newPassword>"; for example, fileP "abc" and cP "xyz" give "abc
                            // xyz".
                            pass = fileP + " " + cP;
                        }
                        pass = entityManager.setDbPassword(pass);

                        // Store the new password -> the EntityManager returns
                        // the encrypted pass
                        props.setProperty("databasePassword", pass);
                        needToSave = true;
                    }

                    // Save the changes
                    if (needToSave) {
                        // The file is rewritten only when a password changed; a failed write is
                        // only logged at debug level.
                        try {
                            FileOutputStream out = new FileOutputStream(dbCustomConfig);
                            props.store(out, null);
                            out.close();
                        } catch (Exception ex)
                        {
                            LOG.debug("Unable to save dbsettings. This is not critical.", ex);
                        }
                    }
                }
                catch (FileNotFoundException e)
                {
                    LOG.error("", e); //$NON-NLS-1$
                }
                catch (IOException e)
                {
                    LOG.error("", e); //$NON-NLS-1$
                }
                catch (ClassNotFoundException e)
                {
                    LOG.error("", e); //$NON-NLS-1$
                }
                catch (SQLException e)
                {
                    // SQL and persistence errors roll back the open transaction; if that fails as
                    // well, it is only logged.
                    LOG.error("", e); //$NON-NLS-1$
                    try
                    {
                        entityManager.rollbackTransaction();
                    }
                    catch (PersistenceException ex)
                    {
                        LOG.error("EntityManager not available", ex);
                    }
                }
                catch (PersistenceException e)
                {
                    LOG.error("", e); //$NON-NLS-1$
                    try
                    {
                        entityManager.rollbackTransaction();
                    }
                    catch (PersistenceException ex)
                    {
                        LOG.error("EntityManager not available", ex);
                    }
                }
            }
            // Probe query: any failure is taken to mean the table is missing.
            String sql = "SELECT * FROM PROPERTY WHERE key='X';";

            try {
                entityManager.startTransaction();
                Statement stmt = entityManager.getConnection().createStatement();
                try {
                    stmt.execute(sql); // We must have a table called property
                } finally {
                    stmt.close();
                }
                entityManager.closeTransaction();
            } catch (Exception ex) {
                LOG.info("Property Table does not exist. Will try to create it. This should only happen on first startup", ex);
                try {
                    // The failed probe's transaction is rolled back before the table is created in
                    // a new one.
                    entityManager.rollbackTransaction();
                    sql = "CREATE TABLE PROPERTY (key varchar(200),value varchar(1000));";
                    entityManager.startTransaction();
                    Statement stmt = entityManager.getConnection().createStatement();
                    try {
                        stmt.execute(sql);
                    } finally {
                        stmt.close();
                    }
                    Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
                    // A new GUID becomes the system identifier only together with a freshly
                    // created PROPERTY table.
                    GUID guid = new GUID();
                    appConfig.setString(SYSTEM_IDENTIFIER, guid.toString());
                    entityManager.closeTransaction();
                } catch (Exception ex1)
                {
                    LOG.info("Could not create Property table.", ex1);
                }
            }
        }
    }

    /**
     * Hook for subclasses, called when db.properties has encrypt=true; empty here.
     */
    protected void encryptDB(EntityManager entityManager, Properties props) throws SQLException {
    }

    /**
     * Hook for subclasses, called when db.properties has decrypt=true; empty here.
     */
    protected void decryptDB(EntityManager entityManager, Properties props) throws SQLException {
    }

    /**
     * Last startup step in run(); empty here, for subclasses to fill.
     */
    protected void init()
    {
    }

    /**
     * Backs up the database directory twice into backup, with two different FileBackup settings.
     * Errors are only logged so startup goes on.
     */
    private void backupDB()
    {
        try
        {
            File dbfile = new File("database");
            if(dbfile.exists())
            {
                FileBackup backup = new FileBackup(new File("backup"), 3, 52);
                backup.backup(dbfile, false);
                backup = new FileBackup(new File("backup"), -1, 10);
                backup.backup(dbfile, false);
            }
        }
        catch(Exception ex) // We cannot have errors in this part e.g. if the
                            // backup dir could not be created.
        {
            LOG.error("Could not Backup Database", ex);
        }
    }

    public static EntityManager getEntityManager()
    {
        return entityManager;
    }

    /**
     * Empty hook for subclasses.
     */
    protected void exit()
    {
    }

    /**
     * Computed once from the platform.runners extensions and cached; a null result is not cached
     * and is looked up again on the next call.
     */
    public String getVersion()
    {
        if (version == null)
        {
            version = getApplicationVersion();
        }
        return version;
    }

    public static Application getInstance()
    {
        return instance;
    }

    /**
     * Scans the platform.runners extensions; the last one with isMainApplication wins. Its namekey
     * is translated with the Localizer for /localization/<plugin id>. Returns null if no extension
     * is marked.
     */
    public static String getApplicationTitle()
    {
        String title = null;
        ExtensionPoint point = ExtensionManager.getExtensionPoint("platform.runners"); //$NON-NLS-1$
        Iterator<Extension> iter = point.getExtensions().iterator();
        while (iter.hasNext())
        {
            Extension extension = iter.next();
            Plugin plug = extension.getPlugin();
            if (extension.getXml().hasAttribute("isMainApplication"))
            {
            	
                Localizer loc = Localizer.getInstance("/localization/" + plug.getId());
                title = loc.getString(extension.getXml().getAttribute("namekey"));
            }
        }
        return title;
    }

    /**
     * Same scan as getApplicationTitle, returning the main runner plugin's version, or null.
     */
    public static String getApplicationVersion()
    {
        String version = null;
        ExtensionPoint point = ExtensionManager.getExtensionPoint("platform.runners"); //$NON-NLS-1$
        Iterator<Extension> iter = point.getExtensions().iterator();
        while (iter.hasNext())
        {
            Extension extension = iter.next();
            Plugin plug = extension.getPlugin();
            if (extension.getXml().hasAttribute("isMainApplication"))
            {
                version = plug.getVersion();
            }
        }
        return version;
    }
}
