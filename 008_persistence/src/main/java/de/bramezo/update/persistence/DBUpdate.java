/*
 * Runs SQL script files from the plugin's resources inside one EntityManager transaction as a
 * runtime update step. execute looks up the EntityManager named by the "entitymanager" parameter
 * and can run a check query to decide whether the scripts are needed. It then passes each listed
 * file to readFileCommands, which splits it into statements and executes them on the same
 * connection. Any failure rolls back the whole transaction and is rethrown wrapped in a
 * RuntimeException.
 */
package de.bramezo.update.persistence;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.update.RuntimeUpdate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

public class DBUpdate extends RuntimeUpdate
{
    private static final Log LOG = Log.getLogger(DBUpdate.class.getName());

    @Override
    public void execute() throws Exception
    {
        super.execute();
        String name = getParameter("entitymanager");
        EntityManager em = EntityManager.getInstance(name);
        if(em == null) {
            throw new RuntimeException("EntityManager has not been found: " + name);
        }
        try {
            em.startTransaction();
            boolean doUpdate = true;
            String updateOnErrorSQL = getParameter("updateOnErrorSQL");
            if(updateOnErrorSQL != null) {
                // The update only runs if the check query fails
                doUpdate = false;
                // The savepoint lets a failed check query be undone without losing the transaction
                // just started, so the scripts can still run in it.
                Savepoint savepoint = em.getConnection().setSavepoint("Update");
                Connection con = em.getConnection();
                try {
                    Statement checkStatement = con.createStatement();
                    try {
                        checkStatement.executeQuery(updateOnErrorSQL);
                    } finally {
                        checkStatement.close();
                    }
                } catch (Exception e) {
                    // Any exception from the check query, such as a missing table, chooses the
                    // update path.
                    em.getConnection().rollback(savepoint);
                    doUpdate  = true;
                }
            }
            if(doUpdate) {
                // Files run in list order, so "a.sql,b.sql" runs a.sql first. Names are not
                // trimmed, so a space after a comma becomes part of the next name.
                String[] filenames = getParameter("filenames").split(",");
                for(String file : filenames) {
                    URL url = getPlugin().getResource(file);
                    LOG.debug("DBUpdate: " + url);
                    Connection con = em.getConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
                    try {
                        readFileCommands(con, in);
                    } finally {
                        in.close();
                    }
                }
            }
            em.closeTransaction();
        } catch(Exception pex) {
            try {
                em.rollbackTransaction();
            } catch(PersistenceException e) {
                LOG.error("Unable to rollback after error", e);
            }
            throw new RuntimeException("Unable to execute Update", pex);
        }

    }

    /**
     * Lines are joined with one space until a line ends in ';' and not '\'. For example, "CREATE
     * TABLE t (\" followed by "id INT);" becomes "CREATE TABLE t ( id INT);". At end of input, an
     * unterminated remainder is still executed.
     */
    public static void readFileCommands(Connection con, BufferedReader reader) throws IOException, SQLException
    {
        String command = reader.readLine();
        while(command != null) {
            // A command continues on the next line until it ends with ';' (a trailing '\' forces continuation)
            while((command.endsWith("\\") || !command.endsWith(";"))) {
                if(command.endsWith("\\")) {
                    command = command.substring(0, command.length() - 1);
                }
                String read = reader.readLine();
                if(read == null) {
                    break;
                }
                command += " " + read;
            }

            // Trimming removes the leading space left by joined blank lines. A blank tail at end
            // of input trims to empty and is skipped.
            command = command.trim();
            if(command.length() > 0) {
                Statement sqlStatement = con.createStatement();
                try {
                    sqlStatement.executeUpdate(command);
                    LOG.info(command + " successfully executed!");
                } catch(SQLException ex) {
                    LOG.error("sql command failed!", ex);
                    // Rethrowing makes execute roll back every statement already run in the
                    // transaction.
                    throw(ex);
                } finally {
                    sqlStatement.close();
                }
            }
            command = reader.readLine();
        }
    }

}
