/*
 * Describes a Lehrgang with a name, a semicolon-separated group string, an obsolete flag and an
 * optional Rule. Only the three value fields go to the validation collector. Identity is the GUID:
 * equals and hashCode use only the id, so a placeholder from createDummy equals any real instance
 * with the same GUID. Ordering is by name.
 */
package de.bramezo.verein.lehrgang;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VBoolean;
import de.bramezo.validation.objects.VString;
import de.bramezo.verein.rules.Rule;

import java.util.Arrays;
import java.util.List;

public class Lehrgang extends AbstractValidateableObjectContainer implements Comparable<Lehrgang>
{
    private GUID id = new GUID();
    private VString name = new VString(100);
    private VString gruppen = new VString(100, "");
    private VBoolean obsolete = new VBoolean(false);
    private Rule rule;

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(name);
        list.add(gruppen);
        list.add(obsolete);
        return list;
    }

    public GUID getId()
    {
        return id;
    }

    public VString getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return Lehrgang.class.getSimpleName()+"; "+getName().getValue()+"; "+getId();
    }

    public Rule getRule()
    {
        return rule;
    }

    public void setRule(Rule rule)
    {
        this.rule = rule;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) return true;
        if(obj instanceof Lehrgang)
        {
            Lehrgang value = (Lehrgang)obj;
            return value.getId().equals(getId());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }

    public VString getGruppen()
    {
        return gruppen;
    }

    /**
     * Splits the stored string on ";" and needs an exact match. For "A;B", isInGroup("B") is true,
     * but isInGroup(" B") and isInGroup("a") are false.
     */
    public boolean isInGroup(String group)
    {
        boolean inGroup = false;
        if(gruppen.isNotNull())
        {
            String[] groups = gruppen.getValue().split(";");
            List<String> g = Arrays.asList(groups);
            inGroup = g.contains(group);
        }
        return inGroup;
    }

    @Override
    public int compareTo(Lehrgang o)
    {
        // Compares the raw name values, so both names must be set.
        return getName().getValue().compareTo(o.getName().getValue());
    }

    /**
     * A null or blank string is replaced by the group; otherwise ";group" is appended, so "A"
     * becomes "A;B". Duplicates are not filtered: adding "A" to "A" gives "A;A".
     */
    public void addGroup(String group)
    {
        String str = gruppen.getValue();
        if(str == null || str.trim().length() == 0)
        {
            str = group;
        }
        else
        {
            str += ";"+group;
        }
        gruppen.setValue(str);
    }

    /**
     * Builds a placeholder that is marked deleted and carries only the given id.
     */
    public static Lehrgang createDummy(GUID id)
    {
        Lehrgang lg = new Lehrgang();
        lg.id = id;
        lg.setDeleted(true);
        return lg;
    }

    public VBoolean getObsolete()
    {
        return obsolete;
    }
}
