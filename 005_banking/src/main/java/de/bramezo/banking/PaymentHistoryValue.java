/*
 * Records one payment: the user, the amount, the creation time, the live debit note and a cloned
 * snapshot of it as it was at that time. Equality and hash code rest only on a GUID made at
 * construction. The live note keeps changing with later edits while the snapshot does not.
 */
package de.bramezo.banking;

import de.bramezo.authentication.User;
import de.bramezo.log.Log;
import de.bramezo.util.GUID;

import java.util.Date;

public class PaymentHistoryValue
{
	private final static Log LOG = Log.getLogger(PaymentHistoryValue.class);
	
	private GUID id = new GUID();
	private DebitNote currentDebitNote;
	private DebitNote debitNote;
	/**
	 * Boxed; the private constructor leaves it null, and getAmount then throws on unboxing.
	 */
	private Double amount;
	/**
	 * Set when the object is created.
	 */
	private Date creationDate = new Date();
	private User modificationUser;

	@SuppressWarnings("unused")
	private PaymentHistoryValue()
	{
	}
	
	public PaymentHistoryValue(User user, DebitNote debitNote, double amount)
	{
		this.currentDebitNote = debitNote;
		this.modificationUser = user;
		this.amount = amount;
		try
		{
			// The snapshot gets its own GUID from clone, so it is never equal to the live note; if
			// cloning throws, the snapshot stays null and only a log entry is left.
			this.debitNote = (DebitNote) debitNote.clone();
		}
		catch(CloneNotSupportedException e)
		{
			LOG.error("", e);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean eq = obj == this;
		if(!eq && obj instanceof PaymentHistoryValue)
			eq = id.equals(((PaymentHistoryValue) obj).id);
		return eq;
	}
	
	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	public DebitNote getCurrentDebitNote()
	{
		return currentDebitNote;
	}

	public DebitNote getDebitNote()
	{
		return debitNote;
	}

	public double getAmount()
	{
		return amount;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public User getModificationUser()
	{
		return modificationUser;
	}

	public GUID getId()
	{
		return id;
	}
}
