/*
 * Member extension that holds contribution data: the fee type, an individual fee, the payment
 * method (BAR by default), a direct-debit note and the erstInfoNeeded flag. Its default
 * plausibilities tie the bank-detail checks to the payment method. The collector methods hand
 * these values and containers to validation. setMitglied derives the debit note's mandate id from
 * the member's id.
 */
package de.bramezo.verein.banking;

import de.bramezo.banking.DebitNote;
import de.bramezo.banking.IBANPlausibility;
import de.bramezo.util.AttributeChangeEvent;
import de.bramezo.util.AttributeChangeListener;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VBoolean;
import de.bramezo.validation.objects.VDouble;
import de.bramezo.validation.plausibilities.NotNullPlausibility;
import de.bramezo.verein.Localize;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.MitgliedsErweiterung;

import java.util.List;

public class BeitragsErweiterung extends MitgliedsErweiterung
{
  private static final long serialVersionUID = 6122797014386342482L;
  private VBeitragsArt beitragsart = new VBeitragsArt();
  private VDouble individualBeitrag = new VDouble();
  private VZahlweise zahlweise = new VZahlweise(Zahlweise.BAR);
  private DebitNote lastschrift = new  DebitNote();
  private VBoolean erstInfoNeeded = new VBoolean(false);
  
  public BeitragsErweiterung()
  {
    // The fee type is itself a validateable container that appears in
    // getValidateableObjectContainersForCollector. Each change of it is therefore reported as a
    // container change from the old BeitragsArt to the new one.
    beitragsart.addAttributeChangedListener(new AttributeChangeListener()
    {
      @Override
      public void attributeChanged(AttributeChangeEvent evt)
      {
        fireValidateableObjectContainerChanged((ValidateableObjectContainer) evt.getOldValue(), (ValidateableObjectContainer) evt.getNewValue());
      }
    });
  }
  
  /**
   * Clears the value of every validateable object, drops the debit note and marks the extension as
   * deleted; after this, getLastschrift returns null.
   */
  public void delete()
  {
  	List<ValidateableObject<?>> vobjects = getValidateableObjects();
	for(int i = 0; i < vobjects.size(); i++)
	{
		ValidateableObject<?> vobj = vobjects.get(i);
		vobj.setValue(null);
	}
	lastschrift = null;
  	setDeleted(true);
  }
  
  @Override
  public void addDefaultPlausibilities()
  {
  	super.addDefaultPlausibilities();
  	// Account number (at least 3) and bank code (at least 8) are checked only for LASTSCHRIFT with
  	// an empty IBAN. Bank name (3), BIC (8) and IBAN (16) are checked for every LASTSCHRIFT. None
  	// of the created plausibilities is kept in a field.
  	new MinLengthWithLastschriftWithoutIBAN(zahlweise, lastschrift.getNumber(), lastschrift.getIBAN(), 3, Localize.getString("kontonummer.minlength.error.text"));
  	new MinLengthWithLastschriftWithoutIBAN(zahlweise, lastschrift.getBankCode(), lastschrift.getIBAN(), 8, Localize.getString("blz.minlength.error.text"));
  	new MinLengthWithLastschrift(zahlweise, lastschrift.getBankName(), 3, Localize.getString("bankname.minlength.error.text"));
  	new MinLengthWithLastschrift(zahlweise, lastschrift.getBIC(), 8, Localize.getString("bic.minlength.error.text"));
  	new MinLengthWithLastschrift(zahlweise, lastschrift.getIBAN(), 16, Localize.getString("iban.minlength.error.text"));
  	new NotNullPlausibility(zahlweise, Localize.getString("zahlweise.notnull.text"));
  	new NotNullPlausibility(beitragsart, Localize.getString("beitragsart.notnull.text"));
  	
  	// The IBAN and BIC checks are not tied to the payment method; BICPlausibility itself does
  	// nothing for an empty BIC.
  	new IBANPlausibility(lastschrift.getIBAN());
  	new BICPlausibility(lastschrift.getBIC());
  }
  
  @Override
  public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
  {
  	List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
  	BeitragsArt ba = beitragsart.getValue();
  	// The fee type is added only once it is set, while the debit note is always added.
  	if(ba != null)
      list.add(ba);
  	list.add(lastschrift);
  	return list;
  }
  
  @Override
  public List<ValidateableObject<?>> getValidateableObjectsForCollector()
  {
    List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
    list.add(beitragsart);
    list.add(erstInfoNeeded);
    list.add(individualBeitrag);
    list.add(zahlweise);
    return list;
  }
  
  @Override
  public void setMitglied(Mitglied mitglied)
  {
  	super.setMitglied(mitglied);
  	// The mandate id is the first 13 characters of the member id's string form, upper-cased, so
  	// that string must have at least 13 characters; "abcdefghijklmnop" would give "ABCDEFGHIJKLM".
  	String mandate = mitglied.getId().toString().substring(0, 13).toUpperCase();
  	lastschrift.setMandateId(mandate);
  }

  public VBeitragsArt getBeitragsArt()
  {
    return beitragsart;
  }

  public VDouble getIndividualBeitrag()
  {
    return individualBeitrag;
  }
  

	public VZahlweise getZahlweise()
	{
		return zahlweise;
	}
	

	public DebitNote getLastschrift()
	{
		return lastschrift;
	}
	

	public VBoolean getErstInfoNeeded()
	{
		return erstInfoNeeded;
	}
	
	public void setPreNoteListenerEnabled(boolean b)
	{
		lastschrift.setPreNoteListenerEnabled(b);
	}
}
