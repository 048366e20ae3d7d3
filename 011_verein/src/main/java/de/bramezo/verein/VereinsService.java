/*
 * Service contract for club lookups. Every method takes the club's GUID and may throw any
 * Exception. The methods return matching members or the club's groups, functions and statuses.
 */
package de.bramezo.verein;

import de.bramezo.util.GUID;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.objects.Status;

import java.util.List;

public interface VereinsService
{
    /**
     * Durchsucht den Verein nach Mitgliedern.
     */
    public List<Mitglied> findMitglieder(GUID vereinsId, Mitglied mitglied) throws Exception;

    /**
     * Each of the three getAll methods returns the entries of one kind for the given club id.
     */
    public List<Gruppe> getAllGruppe(GUID vereinsId) throws Exception;

    public List<Funktion> getAllFunktion(GUID vereinsId) throws Exception;

    public List<Status> getAllStatus(GUID vereinsId) throws Exception;
}
