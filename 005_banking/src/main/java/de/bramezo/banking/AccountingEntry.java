/*
 * Carries one debit note, the amount to collect from it and a payment history value; the file
 * generator reads the note and amount for each C record.
 */
package de.bramezo.banking;

public class AccountingEntry
{
	private DebitNote debitNote;
	/**
	 * Amount in euros; the generator converts it to whole cents by rounding 100 times this value.
	 */
	private double amount;
	private PaymentHistoryValue historyValue;

	public DebitNote getDebitNote()
	{
		return debitNote;
	}

	public void setDebitNote(DebitNote debitNote)
	{
		this.debitNote = debitNote;
	}

	public double getAmount()
	{
		return amount;
	}

	public void setAmount(double amount)
	{
		this.amount = amount;
	}

	public PaymentHistoryValue getPaymentHistoryValue()
	{
		return historyValue;
	}

	public void setPaymentHistoryValue(PaymentHistoryValue historyValue)
	{
		this.historyValue = historyValue;

	}

}
