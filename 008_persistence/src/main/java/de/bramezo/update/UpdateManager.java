package de.bramezo.update;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the runtime updates that plugins declare:
 * <pre>
 * &lt;extension point="de.bramezo.update.runtimeupdate"&gt;
 *     &lt;update id="de.bramezo.application.export" order="100" class="de.bramezo.update.persistence.DBUpdate"&gt;
 *         &lt;param name="entitymanager" value="entitymanager"/&gt;
 *     &lt;/update&gt;
 * &lt;/extension&gt;
 * </pre>
 * They run by their order (a number, 0 if missing), then by their id. Each runs once:
 * the ids of the updates that have run are kept in the table RUNTIMEUPDATE of the default
 * entity manager's database, so a database that is new, or put back from a backup, gets the
 * updates it lacks.
 */
public class UpdateManager
{
    private static final Log LOG = Log.getLogger(UpdateManager.class);
    public static final String EXT_POINT = "de.bramezo.update.runtimeupdate";

    public void runtimeUpdate() throws Exception
    {
        List<Element> updates = new ArrayList<Element>();
        for (Extension ext : ExtensionManager.getExtensionPoint(EXT_POINT).getExtensions())
        {
            updates.addAll(ext.getXml().getChildsByName("update"));
        }
        updates.sort((u1, u2) -> {
            int diff = Integer.compare(getOrder(u1), getOrder(u2));
            return diff != 0 ? diff : u1.getAttribute("id").compareTo(u2.getAttribute("id"));
        });
        EntityManager em = EntityManager.getDefaultEntityManager();
        Set<String> done = readDone(em);
        for (Element xml : updates)
        {
            String id = xml.getAttribute("id");
            if (!done.contains(id))
            {
                RuntimeUpdate update = (RuntimeUpdate) Class.forName(xml.getAttribute("class")).getDeclaredConstructor().newInstance();
                update.init(xml, ExtensionManager.getDeclaringPlugin(xml));
                update.execute();
                em.startTransaction();
                try (PreparedStatement pstm = em.getConnection().prepareStatement("INSERT INTO RUNTIMEUPDATE (id) VALUES (?)"))
                {
                    pstm.setString(1, id);
                    pstm.executeUpdate();
                    em.closeTransaction();
                }
                catch (Exception ex)
                {
                    em.rollbackTransaction();
                    throw ex;
                }
            }
        }
        RuntimeUpdate.finished = true;
    }

    private static int getOrder(Element update)
    {
        String order = update.getAttribute("order");
        return order == null ? 0 : Integer.parseInt(order.trim());
    }

    /**
     * @return the ids of the updates that have run; creates the table on the first start
     */
    private Set<String> readDone(EntityManager em) throws Exception
    {
        Set<String> done = new HashSet<String>();
        try
        {
            em.startTransaction();
            try (Statement stmt = em.getConnection().createStatement();
                 ResultSet result = stmt.executeQuery("SELECT id FROM RUNTIMEUPDATE"))
            {
                while (result.next())
                {
                    done.add(result.getString(1));
                }
            }
            em.closeTransaction();
        }
        catch (Exception ex)
        {
            LOG.info("Table RUNTIMEUPDATE does not exist, it is created");
            em.rollbackTransaction();
            em.startTransaction();
            try (Statement stmt = em.getConnection().createStatement())
            {
                stmt.execute("CREATE TABLE RUNTIMEUPDATE (id varchar(200) PRIMARY KEY)");
            }
            em.closeTransaction();
        }
        return done;
    }
}
