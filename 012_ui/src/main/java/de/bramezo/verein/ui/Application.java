/*
 * Customises the generic UI application start-up for the club program. It can run a remote-call
 * server that offers replication, login, club and localisation services. It starts the replication
 * thread, shows a splash image, and on first start either joins a remote server or creates a local
 * administrator. The base class drives the lifecycle, and each override calls its super method
 * before or after its own work. init sets remoteServer and exit reads it. connectToServer writes
 * the server name into the application configuration, and authenticate reads it there to decide
 * whether to rebuild permissions.
 */
package de.bramezo.verein.ui;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.Session;
import de.bramezo.authentication.User;
import de.bramezo.authentication.rcp.RCPSessionManager;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.StartupImage;
import de.bramezo.gui.progress.ProgressDialog;
import de.bramezo.log.Log;
import de.bramezo.opa.ConfigurationException;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.remotecall.DefaultClientHandler;
import de.bramezo.remotecall.RemoteCall;
import de.bramezo.remotecall.RemoteServer;
import de.bramezo.replication.RemoteReplicationServer;
import de.bramezo.replication.SystemIdentifier;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.uiapplication.UIApplication;
import de.bramezo.util.service.LocalizerService;
import de.bramezo.util.service.LocalizerServiceImpl;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.RemoteLogin;
import de.bramezo.verein.RemoteLoginHandler;
import de.bramezo.verein.Verein;
import de.bramezo.verein.VereinsService;
import de.bramezo.verein.VereinsServiceHandler;
import de.bramezo.verein.replication.ThrowableConverter;
import de.bramezo.verein.ui.geraet.GeraeteAlarm;
import de.bramezo.verein.ui.mitglied.BirthdayAlarm;
import de.bramezo.verein.ui.replication.ReplicationThread;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.h2.tools.ChangeFileEncryption;

public class Application extends UIApplication
{
    /**
     * Set in the constructor, not at its declaration, so it stays null until the first Application
     * has been constructed.
     */
    private static Log LOG;

    /**
     * Stays null when the server is switched off or init fails before constructing it, for example
     * on a non-numeric -commPort.
     */
    private RemoteServer remoteServer;
    private ReplicationThread replicationThread;

    public Application()
    {
        LOG = Log.getLogger(Application.class);
    }

    @Override
    protected void encryptDB(EntityManager entityManager, Properties props) throws SQLException
    {
        // Runs the base encryption first, then H2's file tool encrypts the files of database "db"
        // in directory "database" with AES, using the filePassword property.
        super.encryptDB(entityManager, props);
        String filePW = props.getProperty("filePassword");
        ChangeFileEncryption.main(new String[]{"-dir", "database", "-db", "db", "-cipher", "AES", "-encrypt", filePW});
    }

    @Override
    protected void decryptDB(EntityManager entityManager, Properties props) throws SQLException
    {
        // Reverses encryptDB: base decryption first, then the same H2 tool call with -decrypt and
        // the same file password.
        super.decryptDB(entityManager, props);
        String filePW = props.getProperty("filePassword");
        ChangeFileEncryption.main(new String[]{"-dir", "database", "-db", "db", "-cipher", "AES", "-decrypt", filePW});
    }

    @Override
    protected void init()
    {
        try
        {
            // The server starts by default, because the default value is "true"; any other value
            // of -startServer turns it off.
            if(Boolean.parseBoolean(ExtensionManager.getArgumentValue("-startServer", "true")))
            {
                Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
                // The port defaults to 2507. A -commPort argument overrides it and is written back
                // to the configuration. If that argument is not a number, parseInt throws before
                // the server is created, and the catch below handles it.
                int port = appConfig.getInt("replication.listen.port", 2507);
                String sport = ExtensionManager.getArgumentValue("-commPort", null);
                if(sport != null)
                {
                    port = Integer.parseInt(sport);
                    appConfig.setString("replication.listen.port", sport);
                }
                remoteServer = new RemoteServer(port);
                remoteServer.start();
                SystemIdentifier ident = new SystemIdentifier();
                ident.setVersion(getVersion());
                String repVersion = appConfig.getString("replicateVersion");
                // With no configured replicateVersion, the application version is cut before its
                // second dot. For "2.3.1" the first dot is at 1 and the second at 3, giving "2.3".
                // For "2.3" the second search returns -1, so the whole string is kept.
                if(repVersion==null || repVersion.trim().length() == 0)
                {
                    repVersion = getVersion();
                    int index = repVersion.indexOf('.');
                    index = repVersion.indexOf('.', index+1);
                    if(index>0)
                    {
                        repVersion = repVersion.substring(0, index);
                    }
                }
                ident.setReplicateVersion(repVersion);
                ident.setIdentifier(appConfig.getString("system.identifier"));
                RemoteReplicationServer replicationServer = new RemoteReplicationServer(getEntityManager(), ident);
                DefaultClientHandler chandler = new DefaultClientHandler();
                chandler.registerConverter(Throwable.class, new ThrowableConverter());
                chandler.setTarget(replicationServer);
                // Client handlers are keyed by service name. Replication uses a fixed ID string
                // and a ThrowableConverter so that exceptions can be passed to remote callers.
                remoteServer.registerClientHandler("de.bramezo.replication.RemoteReplicationServerID", chandler);
                remoteServer.registerClientHandler(RemoteLogin.class.getName(), new RemoteLoginHandler());
                remoteServer.registerClientHandler(VereinsService.class.getName(), new VereinsServiceHandler());
                remoteServer.registerClientHandler(LocalizerService.class.getName(), new LocalizerServiceImpl());
            }
        }
        catch(Exception ex)
        {
            // A failure is only logged, and start-up continues without the server.
            LOG.error("Unable to start Replication Server", ex);
        }
        // The replication thread starts even when the server is switched off or failed to start.
        replicationThread = ReplicationThread.getInstance();
        replicationThread.start();
        // The base init runs only after the server and the replication thread are set up.
        super.init();
    }

    private StartupImage splash;
    @Override
    public void run()
    {
        // A splash image is shown only with a display and only when logo.png exists in the working
        // directory.
        if(!java.awt.GraphicsEnvironment.isHeadless())
        {
            File file = new File("logo.png");
            if(file.exists())
            {
                try
                {
                    splash = new StartupImage(file.toURL(), false);
                    splash.setVisible(true);
                    Point p = splash.getLocationOnScreen();
                    Dimension dim = splash.getSize();
                    // Places the progress dialog directly below the splash, at the splash's width
                    // and a height of 1.
                    ProgressDialog.getDefaultInstance().setLocation(p.x, p.y+dim.height);
                    ProgressDialog.getDefaultInstance().setSize(dim.width, 1);
                }
                catch (MalformedURLException e)
                {
                    LOG.error("", e);
                }
            }
        }
        super.run();
    }

    @Override
    protected void exit()
    {
        // The base exit runs first, and the server is stopped afterwards.
        super.exit();
        try
        {
            // The server is only started when -startServer is enabled
            if(remoteServer != null)
            {
                remoteServer.stop();
            }
        }
        catch(IOException e)
        {
            LOG.error("Unable to stop replicationServer", e);
        }
    }

    @Override
    protected void createViews(WorkbenchWindow window)
    {
        super.createViews(window);
        if(!java.awt.GraphicsEnvironment.isHeadless())
        {
            Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.verein.ui");
            // Each alarm is created only when its flag is true, and both flags default to false.
            // The instances are not kept in a field.
            if(config.getBoolean(Constants.BIRTHDAY_ALARM_ENABLED, false))
            {
                new BirthdayAlarm();
            }
            if(config.getBoolean(Constants.GERAETE_ALARM_ENABLED, false))
            {
                new GeraeteAlarm();
            }
        }
    }

    @Override
    protected void authenticate()
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            // Any stored user means the database has already been set up. The empty condition
            // matches any user.
            User user = em.getByCondition(User.class, "", 0);
            em.closeTransaction();
            if(user == null)
            {
                // Check if we should connect to a server
                if(!connectToServer())
                {
                    // Local first-start path, taken when the user declines to connect to a server.
                    AuthenticationContext context = new AuthenticationContext();
                    // The administrator is named after the operating-system account and gets a
                    // fixed initial password, encrypted by RCPSessionManager.
                    String username = System.getProperty("user.name");
                    user = new User();
                    user.getUsername().setValue(username);
                    user.setPassword(RCPSessionManager.cryptPassword(user, "verein".toCharArray()));
                    AuthUtilities.getInstance().initPermissions(context);
                    // The loop below grants each permission listed for the new context to the
                    // Administrator role.
                    List<Permission> permissions = AuthUtilities.getInstance().getPermissions(context.getId());
                    Role role = new Role();
                    role.getName().setValue("Administrator");
                    user.addRole(role);
                    user.setContext(context);
                    role.setContext(context);
                    // Everything is stored in one transaction. An exception in it reaches the
                    // outer catch, which rolls the transaction back.
                    em.startTransaction();
                    ValidationUtilities.applyValidateableObjects(role);
                    ValidationUtilities.applyValidateableObjects(user);
                    em.store(context, Integer.MAX_VALUE);
                    em.store(role, Integer.MAX_VALUE);
                    em.store(user, Integer.MAX_VALUE);
                    for(Permission perm : permissions)
                    {
                        perm.addAllowedRole(role);
                        ValidationUtilities.applyValidateableObjects(perm);
                        em.store(perm, Integer.MAX_VALUE);
                    }

                    Verein verein = new Verein(context);
                    em.store(verein, Integer.MAX_VALUE);
                    em.closeTransaction();
                }
            }
            em.startTransaction();
            // Reads the context again, because it now comes from local setup, from replication
            // after a remote login, or from an earlier start.
            AuthenticationContext context = em.getByCondition(AuthenticationContext.class, "", Integer.MAX_VALUE);
            em.closeTransaction();

            // Fix the permissions if there is no server name set
            if(context != null)
            {
                Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
                String name = appConfig.getString(Constants.SERVER_NAME_KEY);
                // No server name means standalone mode, so permissions are rebuilt for the
                // existing roles on every start.
                if(name == null || name.isEmpty())
                {
                    List<Role> roles = AuthUtilities.getInstance().getRoles(context.getId());
                    AuthUtilities.getInstance().initPermissions(context, roles);
                }
            }


            // Reached only when nothing above threw. On an exception the base authentication is
            // skipped.
            super.authenticate();
        }
        catch(Exception ex)
        {
            LOG.error("", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
            }
        }
    }

    /**
     * Returns false when the user answers No. On Yes it returns true only after a successful
     * remote login, because login failures inside the loop are caught and retried.
     */
    private boolean connectToServer() throws UnknownHostException, IOException
    {
        boolean connect = false;
        String message = Localize.getString("remoteLoginQuestion.text");
        String title = Localize.getString("remoteLoginQuestion.title.text");
        // A visible 1x1 undecorated frame at the screen centre, titled with the application title,
        // acts as the owner of the confirm dialog. It is hidden before returning.
        JFrame frame = new JFrame();
        frame.setTitle(getApplicationTitle());
        frame.setUndecorated(true);
        frame.setSize(1, 1);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setLocation(dim.width/2, dim.height/2);
        frame.setVisible(true);
        int ret = JOptionPane.showConfirmDialog(frame, message, title, JOptionPane.YES_NO_OPTION);

        if(ret == JOptionPane.YES_OPTION)
        {
            connect = true;
            Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
            // Switches the configuration to remote login.
            appConfig.setString("useNativeLogin", "false");
            int port = appConfig.getInt(Constants.SERVER_PORT_KEY, 2507);
            RemoteLoginDialog dlg = new RemoteLoginDialog(port);
            boolean success = false;
            // Repeats until login returns a non-null session. Cancel in the dialog ends the
            // process, and that is the only other way out.
            while(!success)
            {
                dlg.setVisible(true);
                try
                {
                    RemoteLogin rl = (RemoteLogin) new RemoteCall(dlg.getServer(), dlg.getPort(), RemoteLogin.class.getName()).createProxy(RemoteLogin.class);
                    Session session = rl.login(dlg.getUsername(), dlg.getPassword());
                    success = session != null;
                    if(success)
                    {
                        appConfig.setString(Constants.SERVER_NAME_KEY, dlg.getServer());
                        appConfig.setString(Constants.SERVER_PORT_KEY, ""+dlg.getPort());
                        // Wait until context, role and user are available locally
                        for(int i=0; i<30; i++)
                        {
                            EntityManager em = EntityManager.getDefaultEntityManager();
                            try
                            {
                                em.startTransaction();
                                AuthenticationContext context = em.getByCondition(AuthenticationContext.class, "", Integer.MAX_VALUE);
                                Role role = em.getByCondition(Role.class, "", Integer.MAX_VALUE);
                                User user = em.getByCondition(User.class, "", Integer.MAX_VALUE);
                                em.closeTransaction();
                                if(context == null || role == null || user == null)
                                {
                                    Thread.currentThread().sleep(3000);
                                }
                            }
                            catch (Exception ex)
                            {
                                // A failed check is rolled back and counts as one of the 30
                                // iterations, without a sleep.
                                try
                                {
                                    em.rollbackTransaction();
                                }
                                catch(PersistenceException e)
                                {
                                    LOG.error("", e);
                                }
                            }
                        }
                    }
                }
                catch(Exception ex)
                {
                    // A failed call is logged. success stays false, so the dialog is shown again.
                    LOG.warn("Unable to login", ex);
                }
                try
                {
                    // A short pause follows every attempt, successful or not.
                    Thread.currentThread().sleep(500);
                }
                catch (InterruptedException e)
                {
                    LOG.debug("", e);
                }
            }
        }
        frame.setVisible(false);
        return connect;
    }

    @Override
    protected void createEntityManager() throws ConfigurationException
    {
        // The base class creates the entity manager first, and the listeners are added to it
        // afterwards.
        super.createEntityManager();
        getEntityManager().addEntityListener(new PersistenceListener());

        // Install the replication listeners
        de.bramezo.replication.PersistenceListener repListener = new de.bramezo.replication.PersistenceListener();
        // The replication listener is registered both as an entity listener and as a persistence
        // listener.
        getEntityManager().addEntityListener(repListener);
        getEntityManager().addPersistenceListener(repListener);
    }
}
