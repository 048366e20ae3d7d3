/*
 * Extends an account with direct-debit mandate data: active, prenotification and first-use flags,
 * designated use, ultimate debtor, mandate id and dates. A single PreNoteListener watches the
 * designated use and the bank-routing fields, and on a temporary change raises the prenotification
 * flag, plus first-use when the BIC changed. The listener can be switched off through a transient
 * flag, which readObject turns back on. clone builds a fresh note and copies values into it.
 */
package de.bramezo.banking;

import de.bramezo.util.AttributeChangeEvent;
import de.bramezo.util.AttributeChangeListener;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VBoolean;
import de.bramezo.validation.objects.VString;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.List;

public class DebitNote extends Account
{
	private VBoolean active = new VBoolean(true);
	private VString designatedUse = new VString(100);
	private VString ultimateDebitor = new VString(100);
	private VBoolean prenotificationNeeded = new VBoolean(true);
	private VBoolean firstUse = new VBoolean(true);
	private String mandateId;
	private Date dateOfSignature;
	private Date lastUsed;
	
	/**
	 * Transient, so Java deserialization would leave it false; readObject sets it back to true.
	 */
	private transient boolean preNoteListenerEnabled = true;

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		preNoteListenerEnabled = true;
	}

	/**
	 * One listener instance is shared by five fields; name, owner, bank name and ultimate debtor
	 * changes do not raise the flags.
	 */
	public DebitNote()
	{
		PreNoteListener preNoteListener = new PreNoteListener();
		designatedUse.addAttributeChangedListener(preNoteListener);
		getBankCode().addAttributeChangedListener(preNoteListener);
		getBIC().addAttributeChangedListener(preNoteListener);
		getIBAN().addAttributeChangedListener(preNoteListener);
		getNumber().addAttributeChangedListener(preNoteListener);
	}

	/**
	 * Appends to the superclass list, so the order is the account fields first, then active,
	 * designated use, ultimate debtor and the two flags.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<ValidateableObject<?>> getValidateableObjectsForCollector()
	{
		List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
		((List) list).add(active);
		list.add(designatedUse);
		list.add(ultimateDebitor);
		((List) list).add(prenotificationNeeded);
		((List) list).add(firstUse);
		return list;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		// The copy comes from the constructor, so it has its own listener and a new GUID and is
		// therefore never equal to this note.
		DebitNote clone = new DebitNote();
		// Dates are copied into new Date objects so later changes to either note's dates do not
		// reach the other.
		if(lastUsed != null)
			clone.lastUsed = new Date(lastUsed.getTime());
		if(dateOfSignature != null)
			clone.dateOfSignature = new Date(dateOfSignature.getTime());
		
		clone.ultimateDebitor.setValue(ultimateDebitor.getValue());

		clone.mandateId = mandateId;
		clone.designatedUse.setValue(designatedUse.getValue());
		clone.active.setValue(active.getValue());

		clone.getName().setValue(getName().getValue());
		clone.getAccountOwner().setValue(getAccountOwner().getValue());
		clone.getBankCode().setValue(getBankCode().getValue());
		clone.getBankName().setValue(getBankName().getValue());
		clone.getBIC().setValue(getBIC().getValue());
		clone.getIBAN().setValue(getIBAN().getValue());
		clone.getNumber().setValue(getNumber().getValue());
		// The flags come last, as copying the fields above raises them in the copy.
		clone.prenotificationNeeded.setValue(prenotificationNeeded.getValue());
		clone.firstUse.setValue(firstUse.getValue());

		return clone;
	}

	public VBoolean getActive()
	{
		return active;
	}
	
	public VString getDesignatedUse()
	{
		return designatedUse;
	}
	/**
	 * Inner class, so it reads the enclosing note's enable flag and field objects.
	 */
	class PreNoteListener implements AttributeChangeListener
	{
		@Override
		public void attributeChanged(AttributeChangeEvent evt)
		{
			// Other event types are ignored, whatever the enable flag says.
			if(evt.getType().equals(AttributeChangeEvent.Type.TEMPORARY_CHANGE))
			{
				if(preNoteListenerEnabled)
				{
					// Identity comparison against this note's own BIC object, not a value
					// comparison.
					if(evt.getSource() == getBIC())
					{
						getFirstUse().setValue(true);
					}
					getPrenotificationNeeded().setValue(true);
				}
					
			}
		}
		
	}

	public String getMandateId()
	{
		return mandateId;
	}

	public void setMandateId(String mandatId)
	{
		this.mandateId = mandatId;
	}

	public Date getDateOfSignature()
	{
		return dateOfSignature;
	}

	public void setDateOfSignature(Date dateOfSignature)
	{
		this.dateOfSignature = dateOfSignature;
	}

	public VString getUltimateDebitor()
	{
		return ultimateDebitor;
	}

	public Date getLastUsed()
	{
		return lastUsed;
	}

	public void setLastUsed(Date lastUsed)
	{
		this.lastUsed = lastUsed;
		
	}

	public VBoolean getPrenotificationNeeded()
	{
		return prenotificationNeeded;
	}

	public VBoolean getFirstUse()
	{
		return firstUse;
	}

	/**
	 * Not serialized; a deserialized note always starts with the listener enabled.
	 */
	public void setPreNoteListenerEnabled(boolean enabled)
	{
		preNoteListenerEnabled = enabled;
	}

}
