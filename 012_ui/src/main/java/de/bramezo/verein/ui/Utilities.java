/*
 * Runs a given SQL query inside a transaction of the default entity manager. It collects the first
 * column of each row, trimmed, into an array.
 */
package de.bramezo.verein.ui;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Utilities
{
    private static final Log LOG = Log.getLogger(Utilities.class);
    
    public static String[] getStrings(String sql)
    {
        List<String> names = new ArrayList<String>();
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            Connection con = em.getConnection();
            try (Statement stm = con.createStatement();
                 ResultSet result = stm.executeQuery(sql))
            {
                // Null values are skipped, so the array can hold fewer entries than the rows
                // returned. An empty result gives an empty array.
                while(result.next())
                {
                    String name = result.getString(1); 
                    if(name != null)
                    {
                        names.add(name.trim());
                    }
                }
            }
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            // On any failure the transaction is rolled back. The method then returns the values
            // read so far, possibly none, instead of throwing.
            try
            {
                em.rollbackTransaction();
            }
            catch (PersistenceException e)
            {
                LOG.error("", e);
            }
        }
        return names.toArray(new String[names.size()]);
    }

}
