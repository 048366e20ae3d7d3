/*
 * Holds one bank account's data as a set of validated string fields, each tied to a GUID that
 * alone decides equality and hash code. The account is its own validation source: on first request
 * a ValidateableCollector is built over this object, and the collector pulls the fields back
 * through getValidateableObjectsForCollector. Collector and listener list are transient, so a
 * deserialized account starts with both null and rebuilds them on first use.
 */
package de.bramezo.banking;

import de.bramezo.util.GUID;
import de.bramezo.validation.ValidateableCollector;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.ValidateableObjectListener;
import de.bramezo.validation.objects.VString;

import java.util.ArrayList;
import java.util.List;

public class Account implements ValidateableObjectContainer, ValidateableCollector.CollectorHelper
{
	/**
	 * Created once per instance and never reassigned here, so two accounts with identical field
	 * values are still unequal unless they share this id.
	 */
	private GUID id = new GUID();
	private VString name = new VString(100);
	/**
	 * Number and bank code are the only fields built with the NUMERIC option; the other fields
	 * take just a size argument.
	 */
	private VString number = new VString(10, VString.NUMERIC);
	private VString bankCode = new VString(8, VString.NUMERIC);
	private VString bankName = new VString(100);
	private VString accountOwner = new VString(100);
	private VString iban = new VString(34);
	private VString bic = new VString(11);

	/**
	 * Built lazily by initCollector; as a transient field it is null after deserialization, which
	 * the null checks below handle.
	 */
	private transient ValidateableCollector collector;
	/**
	 * The field initializer does not run on deserialization, so this can be null; add and remove
	 * check for that.
	 */
	private transient List<ValidateableObjectListener> listeners = new ArrayList<>();
	
	@Override
	public boolean equals(Object obj)
	{
		boolean eq = obj == this;
		if(!eq && obj instanceof Account)
			eq = id.equals(((Account)obj).id);
		return eq;
	}
	
	@Override
	public int hashCode()
	{
		return id.hashCode();
	}
	
	public GUID getId()
	{
		return id;
	}
	
	public VString getName()
	{
		return name;
	}
	
	public VString getNumber()
	{
		return number;
	}
	public VString getBankCode()
	{
		return bankCode;
	}

	public VString getBankName()
	{
		return bankName;
	}

	public VString getAccountOwner()
	{
		return accountOwner;
	}
	
	/**
	 * The collector gets this account as its container, so collecting calls back into the two
	 * ForCollector methods below.
	 */
	protected void initCollector()
	{
		collector = new ValidateableCollector();
		collector.addValidateableObjectContainer(this);
	}
	
	@Override
	public List<ValidateableObject<?>> getValidateableObjects()
	{
		if(collector == null)
			initCollector();
		return collector.getValidateableObjects();
	}
	
	@Override
	public List<ValidateableObjectContainer> getValidateableObjectContainers(boolean recursive)
	{
		if(collector == null)
			initCollector();
		return collector.getValidateableObjectContainers(recursive);
	}
	
	@Override
	public void addValidateableObjectListener(ValidateableObjectListener listener)
	{
		if(listeners == null)
			listeners = new ArrayList<>();
		listeners.add(listener);
	}
	
	@Override
	public void removeValidateableObjectListener(ValidateableObjectListener listener)
	{
		if(listeners != null)
			listeners.remove(listener);
	}

	public VString getIBAN()
	{
		return iban;
	}

	public VString getBIC()
	{
		return bic;
	}

	/**
	 * An account has no nested containers, so the collector gets an empty list whether or not
	 * recursion is asked for.
	 */
	@Override
	public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
	{
		List<ValidateableObjectContainer> list = new ArrayList<>();
		return list;
	}

	/**
	 * Builds a new list on each call in a fixed order, name through BIC; subclasses append their
	 * own fields to it.
	 */
	@Override
	public List<ValidateableObject<?>> getValidateableObjectsForCollector()
	{
		List<ValidateableObject<?>> list = new ArrayList<>();
		list.add(name);
		list.add(number);
		list.add(bankCode);
		list.add(bankName);
		list.add(accountOwner);
		list.add(iban);
		list.add(bic);
		return list;
	}
}
