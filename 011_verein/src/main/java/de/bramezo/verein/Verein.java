/*
 * Club master data as a validateable container. It holds a name, a homepage, a creditor ID,
 * booking and usage texts, an auto-delete month count, the vorsitzender and schriftfuehrer member
 * references, and a debit-note account as a nested container. The id is taken from the
 * authentication context given to the public constructor rather than generated. The collector
 * methods hand the value objects and the account to the inherited collecting logic.
 * addDefaultPlausibilities attaches checks for the creditor ID, IBAN and BIC.
 */
package de.bramezo.verein;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.banking.Account;
import de.bramezo.banking.DebitNote;
import de.bramezo.banking.GlaeubigerIDPlausibility;
import de.bramezo.banking.IBANPlausibility;
import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VInteger;
import de.bramezo.validation.objects.VString;
import de.bramezo.verein.banking.BICPlausibility;

import java.util.List;

public class Verein extends AbstractValidateableObjectContainer
{

    private static final long serialVersionUID = -4324586845611558642L;

    /**
     * The id is set only by the public constructor, from the authentication context, so a Verein
     * shares its id with that context.
     */
    private GUID id;
    
    private AuthenticationContext authenticationContext;
    
    private VString name = new VString(200, "");
    private VString homepage = new VString(200, "http://");
    
    /**
     * The annotation keeps this field out of the inherited collection, yet
     * getValidateableObjectsForCollector adds it by hand.
     */
    @ExcludeFromCollectingValidateables
    private VMitglied vorsitzender = new VMitglied();
    
    @ExcludeFromCollectingValidateables
    private VMitglied schriftfuehrer = new VMitglied();
    
    /**
     * The field is declared as DebitNote but exposed by getAccount as Account. It is collected as
     * a nested container, and its IBAN and BIC objects get plausibilities.
     */
    private DebitNote account = new DebitNote();
    
    private VString glaeubigerID = new VString(35, "");
    private VString buchungsdatum = new VString(20, "1. Jul.");
    private VString designatedUse = new VString(40, "");
    
    private VInteger autoDeleteMonth = new VInteger(0, 0, 1000);
    
    public Verein(AuthenticationContext authContext)
    {
        // The private constructor runs first, then the context and id are set. authContext must
        // not be null because getId() is called on it.
        this();
        this.authenticationContext = authContext;
        this.id = authenticationContext.getId();
    }
    
    /**
     * This constructor is only reachable from inside the class, such as through this() in the
     * public constructor.
     */
    private Verein()
    {
    }

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        // The account is appended as a nested container, so its own objects are collected through
        // it.
        list.add(account);
        return list;
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(name);
        list.add(homepage);
        list.add(glaeubigerID);
        list.add(buchungsdatum);
        list.add(designatedUse);
        // Both member references are added explicitly despite their field annotations, so they are
        // part of this list.
        list.add(vorsitzender);
        list.add(schriftfuehrer);
        list.add(autoDeleteMonth);
        return list;
    }

    @Override
    public void addDefaultPlausibilities()
    {
        super.addDefaultPlausibilities();
        // Only the creditor ID and the account's IBAN and BIC get plausibilities here. Name,
        // homepage, the texts and autoDeleteMonth get no check in this method.
        new GlaeubigerIDPlausibility(glaeubigerID);
        new IBANPlausibility(account.getIBAN());
        new BICPlausibility(account.getBIC());
    }
    
    public GUID getId()
    {
        return id;
    }

    public VString getName()
    {
        return name;
    }

    public Account getAccount()
    {
        return account;
    }
    
    public VMitglied getVorsitzender()
    {
        return vorsitzender;
    }
    
    public VMitglied getSchriftfuehrer()
    {
        return schriftfuehrer;
    }

    public VString getHomepage()
    {
        return homepage;
    }

    public VString getGlaeubigerID()
    {
        return glaeubigerID;
    }

    public VString getBuchungsdatum()
    {
        return buchungsdatum;
    }

    public VString getDesignatedUse()
    {
        return designatedUse;
    }

    public VInteger getAutoDeleteMonth()
    {
        return autoDeleteMonth;
    }
}
