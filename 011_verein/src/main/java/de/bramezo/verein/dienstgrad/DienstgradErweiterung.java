/*
 * Member extension that records which ranks a member was given, as a list of DienstgradVerleihung
 * entries. The same list is handed to the collector both as a container and as a validateable
 * object. add links each entry back to this extension, which DienstgradVerleihung needs when it
 * builds its plausibilities. getDienstgradVerleihung looks up the entry for one rank.
 */
package de.bramezo.verein.dienstgrad;

import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VList;
import de.bramezo.verein.MitgliedsErweiterung;

import java.util.List;

public class DienstgradErweiterung extends MitgliedsErweiterung
{
    private static final long serialVersionUID = -8345943391936644189L;
    private VList<DienstgradVerleihung> verleihungen = new VList<DienstgradVerleihung>();

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        list.add(verleihungen);
        return list;
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(verleihungen);
        return list;
    }

    public VList<DienstgradVerleihung> getDienstgradVerleihungen()
    {
        return verleihungen;
    }

    public DienstgradVerleihung getDienstgradVerleihung(Dienstgrad dienstgrad)
    {
        DienstgradVerleihung found = null;
        for (int i = 0; i < verleihungen.size(); i++)
        {
            DienstgradVerleihung verleihung = verleihungen.get(i);
            // Returns the first entry whose rank matches through Utilities.equals, or null when
            // none does; later duplicates are never reached.
            if(Utilities.equals(verleihung.getDienstgrad(), dienstgrad))
            {
                found = verleihung;
                break;
            }
        }
        return found;
    }

    public void add(DienstgradVerleihung verleihung)
    {
        // This back reference is what later lets the entry reach the member's birth date. An entry
        // added straight to the list from getDienstgradVerleihungen does not get it.
        verleihungen.add(verleihung);
        verleihung.setErweiterung(this);
    }
}
