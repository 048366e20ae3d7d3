/*
 * Serves member searches and the lists of groups, functions and statuses to remote clients, but
 * only for a session that the SessionManager returns and reports as valid. Each method opens a
 * transaction on the default EntityManager, runs one query and closes the transaction in a finally
 * block. The transaction therefore ends even when the query throws, and the exception still
 * reaches the caller. When the session is missing or invalid, no query runs and the method returns
 * null rather than an empty list, so callers must check for null.
 */
package de.bramezo.verein;

import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.remotecall.DefaultClientHandler;
import de.bramezo.util.GUID;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.objects.Status;

import java.util.List;

public class VereinsServiceHandler extends DefaultClientHandler
  implements VereinsService
{

  @Override
  public List<Mitglied> findMitglieder(GUID sessionID, Mitglied template)
      throws Exception
  {
    // Stays null unless the session check passes, which is how a caller can tell that the session
    // was rejected.
    List<Mitglied> mitglieder = null;
    Session session = SessionManager.getInstance().getSession(sessionID);
    if(session != null && session.isValid())
    {
      EntityManager em = EntityManager.getDefaultEntityManager();
      em.startTransaction();
      try
      {
      ComplexCondition cquery = new ComplexCondition(em, Mitglied.class);
      cquery.setDepth(Integer.MAX_VALUE);
      ConditionGroup conditions = new ConditionGroup();
      // Each non-empty name field adds a case-insensitive prefix condition, and an empty field
      // adds none; for example, vorname "an" matches "Anna" and "Andreas". A template with both
      // names empty is filtered by the deleted flag alone.
      if(template.getVorname().isNotEmpty())
      {
        Condition con = new Condition(null, "vorname", Operator.BEGINS_WITH,  template.getVorname().getValue());
        con.setIgnoreCase(true);
        conditions.addCondition(con);
      }
      if(template.getNachname().isNotEmpty())
      {
        Condition con = new Condition(null, "nachname", Operator.BEGINS_WITH,  template.getNachname().getValue());
        con.setIgnoreCase(true);
        conditions.addCondition(con);
      }
      // This condition is added on every call, so members flagged as deleted never appear in
      // search results.
      Condition con = new Condition(null, "deleted", Operator.NOT_EQUAL,  true);
      conditions.addCondition(con);
      cquery.setConditions(conditions);
      mitglieder = em.getByComplexCondition(cquery);
      }
      finally
      {
        em.closeTransaction();
      }
    }
    return mitglieder;
  }

  @Override
  public List<Gruppe> getAllGruppe(GUID id)
      throws Exception
  {
    // Follows the same session and transaction steps as findMitglieder, with getByConditionAsList
    // given an empty condition string.
    List<Gruppe> gruppen = null;
    Session session = SessionManager.getInstance().getSession(id);
    if(session != null && session.isValid())
    {
      EntityManager em = EntityManager.getDefaultEntityManager();
      em.startTransaction();
      try
      {
        gruppen = em.getByConditionAsList(Gruppe.class, "");
      }
      finally
      {
        em.closeTransaction();
      }
    }
    return gruppen;
  }

  @Override
  public List<Funktion> getAllFunktion(GUID id)
      throws Exception
  {
    List<Funktion> funktionen = null;
    Session session = SessionManager.getInstance().getSession(id);
    if(session != null && session.isValid())
    {
      EntityManager em = EntityManager.getDefaultEntityManager();
      em.startTransaction();
      try
      {
        funktionen = em.getByConditionAsList(Funktion.class, "");
      }
      finally
      {
        em.closeTransaction();
      }
    }
    return funktionen;
  }

  @Override
  public List<Status> getAllStatus(GUID id)
      throws Exception
  {
    List<Status> status = null;
    Session session = SessionManager.getInstance().getSession(id);
    if(session != null && session.isValid())
    {
      EntityManager em = EntityManager.getDefaultEntityManager();
      em.startTransaction();
      try
      {
        status = em.getByConditionAsList(Status.class, "");
      }
      finally
      {
        em.closeTransaction();
      }
    }
    return status;
  }
}
