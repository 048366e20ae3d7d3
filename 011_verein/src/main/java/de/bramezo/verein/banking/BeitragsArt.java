/*
 * Fee type with a name and an amount, identified by a GUID. Equality and the hash code use only
 * the id, so two instances with different names or amounts but the same id are equal. A new
 * instance gets its own fresh GUID until setId replaces it. Only the name and the amount are
 * passed to the validation collector; the id is not validated.
 */
package de.bramezo.verein.banking;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VDouble;
import de.bramezo.validation.objects.VString;

import java.util.List;

public class BeitragsArt extends AbstractValidateableObjectContainer
{
  private GUID id = new GUID();
  private VString beitragsart = new VString();
  private VDouble betrag = new VDouble();
  
  @Override
  public List<ValidateableObject<?>> getValidateableObjectsForCollector()
  {
  	List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
    list.add(beitragsart);
    list.add(betrag);
  	return list;
  }
	
  @Override
  public String toString()
  {
  	return getBeitragsart().getValue();
  }
  
  @Override
  public boolean equals(Object obj)
  {
  	if(this == obj)
  		return true;
  	if(obj instanceof BeitragsArt)
  	{
  		BeitragsArt value = (BeitragsArt) obj;
  		return value.getId().equals(getId());
  	}
  	return false;
  }
  
  @Override
  public int hashCode()
  {
  	return getId().hashCode();
  }

  public GUID getId()
  {
    return id;
  }

  public VString getBeitragsart()
  {
    return beitragsart;
  }

  public VDouble getBetrag()
  {
    return betrag;
  }

  public void setId(GUID id)
  {
    this.id = id;
  }
}
