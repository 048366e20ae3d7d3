/*
 * Builds a SEPA core direct debit XML document in the ISO 20022 pain.008.002.02 format from a list
 * of accounting entries, and writes it to a file. Callers set the creditor data, the entries and,
 * if wanted, the output file and collection date through the setters, then call execute. execute
 * builds the DOM in a fixed order: the group header, then two payment-info blocks (one for first
 * collections, one for recurring ones), then one transaction per entry, placed into the matching
 * block. Counts and control sums gathered while adding transactions are written back into elements
 * held as fields, empty blocks are removed, and the document is serialized. Entries that fail the
 * IBAN, BIC or amount checks are skipped and collected in the failed list.
 */
package de.bramezo.banking;

import de.bramezo.banking.sepa.SEPAUtils;
import de.bramezo.log.Log;
import de.bramezo.util.GUID;
import de.bramezo.util.Utilities;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SEPADebitNoteFileGenerator
{
	/**
	 * DOM being built; each execute call replaces it with a new document.
	 */
	private Document doc;
    /**
     * Used only by the constructor to compute the default collection date.
     */
    private GregorianCalendar cal;
	
	/**
	 * Input entries; must be set before execute, because createHeader reads the list's size and a
	 * null list throws NullPointerException there.
	 */
	private List<AccountingEntry> accountingEntries;
    /**
     * Running sums and counts per sequence type, updated by createTransaction and written into the
     * CtrlSum and NbOfTxs elements at the end of execute. They are never reset, so a second
     * execute on the same instance adds to the earlier totals.
     */
    private double summeEURO_FirstTrans = 0.0;
    private double summeEURO_FollowUpTrans = 0.0;
    private int count_FirstTrans = 0;
    private int count_FollowUpTrans = 0;
	private String receiverBankCode;
	private String receiverBankName;
	private String receiverAccountNumber;
	private String receiverCreditorIdentifier;
	private String receiverName;
	/**
	 * Collection date written into every ReqdColltnDt; the constructor replaces this initial value
	 * with a date five days ahead.
	 */
	private Date executionDate = new Date();
	
	/**
	 * Entries rejected by the checks in createTransaction; they appear in no payment block and in
	 * no count or sum.
	 */
	private List<AccountingEntry> failedEntries = new ArrayList<AccountingEntry>();
	
	private File outputFile;
	private File infoFile;
    private DOMImplementation domimpl;

    /**
     * Parent of the group header and both payment-info blocks; createHeader must run before
     * createPaymentInfo appends to it.
     */
    private Element CstmrDrctDbtInitn;

    /**
     * These elements are created early and filled in later: the payment-info blocks receive
     * transactions, and the count and sum elements get their text only after all transactions are
     * known.
     */
    private Element CtrlSum_FirstTrans;
    private Element CtrlSum_FollowUpTrans;
    private Element PmtInf_FollowUpTransaction;
    private Element PmtInf_FirstTransaction;
    private Element NbOfTxs_FirstTrans;
    private Element NbOfTxs_FollowUpTrans;
    private Element NbOfTxs_Total;

    /**
     * The default collection date is today plus five calendar days, and the time of day is kept.
     * Calendar.add rolls over month ends, so day 28 of a 30-day month gives day 3 of the next
     * month.
     */
    public SEPADebitNoteFileGenerator()
	{
        cal = new GregorianCalendar();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, 5); //Use five days delay by default
        executionDate = cal.getTime();
	}
	
    /**
     * Overrides the default; only the date part is written, formatted as yyyy-MM-dd in the default
     * time zone.
     */
    public void setExecutionDate(Date executionDate)
    {
        this.executionDate = executionDate;
    }
    
    public void execute() throws Exception
	{
		// The creditor name is cleaned to the allowed character set and cut to 70 characters
		// before the header and both payment blocks use it; a null name throws
		// NullPointerException inside makeValid.
		receiverName = makeValid(receiverName);
		if(receiverName.length() > 70)
		{
			receiverName = receiverName.substring(0, 70);
		}
        DocumentBuilder docbuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        domimpl = docbuilder.getDOMImplementation();
        // setAttribute adds the namespace and schema-location declarations as ordinary attributes
        // on the root element, and the serializer writes them out with it.
        doc = domimpl.createDocument("urn:iso:std:iso:20022:tech:xsd:pain.008.002.02", "Document", null);
        doc.getDocumentElement().setAttribute("xmlns", "urn:iso:std:iso:20022:tech:xsd:pain.008.002.02");
        doc.getDocumentElement().setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        doc.getDocumentElement().setAttribute("xsi:schemaLocation", "urn:iso:std:iso:20022:tech:xsd:pain.008.002.02 ../../de.bramezo.banking/sepa-lastschrift.xsd");
        
        // Order matters: createHeader creates CstmrDrctDbtInitn, the two createPaymentInfo calls
        // create the blocks with their count and sum elements, and createTransactions fills the
        // blocks and the running totals.
        createHeader();
        createPaymentInfo(true);
        createPaymentInfo(false);
        createTransactions();
        // The US locale forces a dot as the decimal separator. With no grouping and at most two
        // fraction digits, 1234.567 becomes 1234.57 and 10.0 becomes 10.
        NumberFormat decFormat = DecimalFormat.getNumberInstance(Locale.US);
        decFormat.setGroupingUsed(false);
        decFormat.setMaximumFractionDigits(2);
        CtrlSum_FirstTrans.setTextContent(decFormat.format(summeEURO_FirstTrans));
        CtrlSum_FollowUpTrans.setTextContent(decFormat.format(summeEURO_FollowUpTrans));
        NbOfTxs_FirstTrans.setTextContent(""+count_FirstTrans);
        NbOfTxs_FollowUpTrans.setTextContent(""+count_FollowUpTrans);
        // This overwrites the header count that was set from the full entry list, so rejected
        // entries are not counted. For example, with 5 entries of which 1 failed, 3 first and 1
        // recurring, the header shows 4.
        NbOfTxs_Total.setTextContent(""+(count_FollowUpTrans+count_FirstTrans));
        
        /* removes first_trans or follow up trans if there are no entries*/
        if(count_FirstTrans == 0)
        {
        	// A block with no transactions is removed after its counts were written, so the file
        	// holds one or two PmtInf blocks; if every entry failed, both are removed.
        	PmtInf_FirstTransaction.getParentNode().removeChild(PmtInf_FirstTransaction);
        }
        if(count_FollowUpTrans == 0)
        {
        	PmtInf_FollowUpTransaction.getParentNode().removeChild(PmtInf_FollowUpTransaction);
        }
        
        // Serialization happens only when an output file is set; otherwise the DOM is still built
        // and counted but not written.
        createFile();
	}

	/**
	 * Entries are processed in list order, so within each block the transactions keep their
	 * relative order from the list.
	 */
	private void createTransactions()
	{
		for(int i=0;i<accountingEntries.size();i++)
		{
            AccountingEntry entry = accountingEntries.get(i);
            createTransaction(entry);
		}
	}

	/**
	 * Appends one DrctDbtTxInf to the first-collection or recurring payment block, chosen by the
	 * debit note's first-use flag, and adds its amount to that block's totals.
	 */
	private void createTransaction(AccountingEntry entry)
	{
	    String iban = entry.getDebitNote().getIBAN().getValue();
	    // Rejects the entry when the IBAN is missing or fails SEPAUtils.checkIBAN, the BIC is
	    // empty, or the amount is zero or negative. Such entries are only recorded in
	    // failedEntries and add nothing to the counts or sums.
	    if (iban == null || false == SEPAUtils.checkIBAN(iban) || entry.getDebitNote().getBIC().isEmpty() || entry.getAmount() <= 0)
	    {
            failedEntries.add(entry);
            return;
	    }
	    
	    Element PmtInf = PmtInf_FollowUpTransaction;
	    boolean firstTrans = entry.getDebitNote().getFirstUse().isTrue();
	    if (firstTrans)
	    {
	        PmtInf = PmtInf_FirstTransaction;
	    }
	    
        Element DrctDbtTxInf = doc.createElement("DrctDbtTxInf");
        PmtInf.appendChild(DrctDbtTxInf);
        {
            
            Element PmtId = doc.createElement("PmtId");
            DrctDbtTxInf.appendChild(PmtId);
            Element EndToEndId = doc.createElement("EndToEndId");
            PmtId.appendChild(EndToEndId);
            // The mandate id is also used as the end-to-end id, so the same value appears here and
            // in MndtId.
            EndToEndId.setTextContent(entry.getDebitNote().getMandateId());
            
            Element InstdAmt = doc.createElement("InstdAmt");
            DrctDbtTxInf.appendChild(InstdAmt);
            InstdAmt.setAttribute("Ccy", "EUR");
            NumberFormat decFormat = DecimalFormat.getNumberInstance(Locale.US);
            decFormat.setGroupingUsed(false);
            decFormat.setMaximumFractionDigits(2);
            // Uses the same formatting as the control sums, so 12.5 is written as 12.5, not 12.50.
            InstdAmt.setTextContent(decFormat.format(entry.getAmount()));
            
            // Totals are updated only for entries that passed validation, which keeps NbOfTxs and
            // CtrlSum in line with the transactions actually appended.
            if (firstTrans)
            {
                summeEURO_FirstTrans += entry.getAmount();
                count_FirstTrans++;
            }
            else
            {
                summeEURO_FollowUpTrans += entry.getAmount();
                count_FollowUpTrans++;
            }

            Element DrctDbtTx = doc.createElement("DrctDbtTx");
            DrctDbtTxInf.appendChild(DrctDbtTx);
            {
                Element MndtRltdInf = doc.createElement("MndtRltdInf");
                DrctDbtTx.appendChild(MndtRltdInf);
                {
                    Element MndtId = doc.createElement("MndtId");
                    MndtRltdInf.appendChild(MndtId);
                    MndtId.setTextContent(entry.getDebitNote().getMandateId());
                    
                    Element DtOfSgntr = doc.createElement("DtOfSgntr");
                    MndtRltdInf.appendChild(DtOfSgntr);
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // The signature date is the current date at generation time, not a date taken
                    // from the entry.
                    DtOfSgntr.setTextContent(df.format(new Date()));
                    // AmdmntInd is appended before any details, so it stays ahead of them in
                    // element order. Its text is set only after the comparison below decides
                    // whether anything changed.
                    Element AmdmntInd = doc.createElement("AmdmntInd");
                    MndtRltdInf.appendChild(AmdmntInd);
                    boolean changed = false;
                    {
                        // When a previous payment record exists, its debit note is compared to the
                        // current one; without one, the amendment flag stays false.
                        if (entry.getPaymentHistoryValue() != null)
                        {
                            PaymentHistoryValue phv = entry.getPaymentHistoryValue();
                            Element AmdmntInfDtls = doc.createElement("AmdmntInfDtls");
                            {
                                DebitNote oldDebitNote = phv.getDebitNote();
                                // A different mandate id is reported as the original mandate id.
                                if (false == oldDebitNote.getMandateId().equals(entry.getDebitNote().getMandateId()))
                                {
                                    changed = true;
                                    Element OrgnlMndtId = doc.createElement("OrgnlMndtId");
                                    AmdmntInfDtls.appendChild(OrgnlMndtId);
                                    OrgnlMndtId.setTextContent(oldDebitNote.getMandateId());
                                }
                                // The old IBAN is reported only when the BIC is unchanged and the
                                // IBAN differs; if both BIC and IBAN changed, no account amendment
                                // is written.
                                if (oldDebitNote.getBIC().getValue().equals(entry.getDebitNote().getBIC().getValue())
                                        && (false == oldDebitNote.getIBAN().getValue().equals(entry.getDebitNote().getIBAN()
                                                .getValue())))
                                {
                                    changed = true;
                                    Element OrgnlDbtrAcct = doc.createElement("OrgnlDbtrAcct");
                                    AmdmntInfDtls.appendChild(OrgnlDbtrAcct);
                                    Element Id = doc.createElement("Id");
                                    OrgnlDbtrAcct.appendChild(Id);
                                    Element IBAN = doc.createElement("IBAN");
                                    Id.appendChild(IBAN);
                                    IBAN.setTextContent(oldDebitNote.getIBAN().getValue());
                                }
                                // The details element is attached only when at least one
                                // difference was found, so an unchanged mandate yields AmdmntInd
                                // false with no details.
                                if (changed)
                                {
                                    MndtRltdInf.appendChild(AmdmntInfDtls);
                                }
                            }
                        }
                    }
                    // String concatenation of a boolean gives lowercase true or false, the form
                    // XML schema booleans accept.
                    AmdmntInd.setTextContent("" + changed);
                }
                
                // Debtor bank, debtor name, debtor account and remittance data are appended as
                // siblings of DrctDbtTx under DrctDbtTxInf, in the order written here.
                Element DbtrAgt = doc.createElement("DbtrAgt");
                DrctDbtTxInf.appendChild(DbtrAgt);
                {
                    Element FinInstnId = doc.createElement("FinInstnId");
                    DbtrAgt.appendChild(FinInstnId);
                    
                    Element BIC = doc.createElement("BIC");
                    FinInstnId.appendChild(BIC);
                    BIC.setTextContent(entry.getDebitNote().getBIC().getValue());
                }
                
                Element Dbtr = doc.createElement("Dbtr");
                DrctDbtTxInf.appendChild(Dbtr);
                {
                    Element Nm = doc.createElement("Nm");
                    Dbtr.appendChild(Nm);
                    String name = "";
                    // The debtor name falls back to the ultimate debtor when the account owner is
                    // empty; either way it is cleaned and cut to 70 characters.
                    if (entry.getDebitNote().getAccountOwner().isNotEmpty())
                    {
                    	name = entry.getDebitNote().getAccountOwner().getValue();
                    }else
                    {
                    	name = entry.getDebitNote().getUltimateDebitor().getValue();
                    }
                    name = makeValid(name);
                    if(name.length() > 70)
                    {
                    	name = name.substring(0,70);
                    }
                    Nm.setTextContent(name);
                }
                
                Element DbtrAcct = doc.createElement("DbtrAcct");
                DrctDbtTxInf.appendChild(DbtrAcct);
                {
                    Element Id = doc.createElement("Id");
                    DbtrAcct.appendChild(Id);
                    
                    Element IBAN = doc.createElement("IBAN");
                    Id.appendChild(IBAN);
                    IBAN.setTextContent(entry.getDebitNote().getIBAN().getValue());
                }
                // ultimate debtor only when it differs from the account owner
                if (entry.getDebitNote().getAccountOwner().isNotEmpty() && false == Utilities.equals(entry.getDebitNote().getAccountOwner().getValue(), entry.getDebitNote().getUltimateDebitor().getValue()))
                {
                	// Reached only when an account owner is set and the ultimate debtor differs
                	// from it; the name is cleaned and cut to 70 characters like the debtor name.
                	Element UltmtDbtr = doc.createElement("UltmtDbtr");
                	DrctDbtTxInf.appendChild(UltmtDbtr);
                	{
                		Element Nm = doc.createElement("Nm");
                		UltmtDbtr.appendChild(Nm);
                		String name = entry.getDebitNote().getUltimateDebitor().getValue();
                		name = makeValid(name);
                		if(name.length() > 70)
                		{
                			name = name.substring(0,70);
                		}
                		Nm.setTextContent(name);
                	}
                }
                
                Element RmtInf = doc.createElement("RmtInf");
                DrctDbtTxInf.appendChild(RmtInf);
                {
                    Element Ustrd = doc.createElement("Ustrd");
                    RmtInf.appendChild(Ustrd);
                    // The remittance text is cleaned and limited to 140 characters, twice the name
                    // limit.
                    String designatedUse = makeValid(entry.getDebitNote().getDesignatedUse().getValue());
                    if(designatedUse.length() > 140)
                    {
                        designatedUse = designatedUse.substring(0, 140);
                    }
                    Ustrd.setTextContent(designatedUse);
                }
                
            }
        }
	}

	/**
	 * Creates one PmtInf block, with sequence type FRST when first is true and RCUR otherwise. It
	 * stores the block and its NbOfTxs and CtrlSum elements in fields so that later steps can fill
	 * them.
	 */
	private void createPaymentInfo(boolean first)
	{
        Element PmtInf = doc.createElement("PmtInf");
        if (first)
        {
            PmtInf_FirstTransaction = PmtInf;
        }else
        {
        	
            PmtInf_FollowUpTransaction = PmtInf;
        }
        // Appended at once, so the first-collection block comes before the recurring one in the
        // document.
        CstmrDrctDbtInitn.appendChild(PmtInf);
        {
            Element PmtInfId = doc.createElement("PmtInfId");
            PmtInf.appendChild(PmtInfId);
            // Each block gets its own id, a new GUID rendered in base 36.
            PmtInfId.setTextContent(new GUID().toBase36());
            
            Element PmtMtd = doc.createElement("PmtMtd");
            PmtInf.appendChild(PmtMtd);
            PmtMtd.setTextContent("DD");
            
            if (first)
            {
                // Left empty here; execute sets the text after all transactions have been added.
                NbOfTxs_FirstTrans = doc.createElement("NbOfTxs");
                PmtInf.appendChild(NbOfTxs_FirstTrans);
                
                CtrlSum_FirstTrans = doc.createElement("CtrlSum");
                PmtInf.appendChild(CtrlSum_FirstTrans);
            }else
            {
                NbOfTxs_FollowUpTrans = doc.createElement("NbOfTxs");
                PmtInf.appendChild(NbOfTxs_FollowUpTrans);
                
                CtrlSum_FollowUpTrans = doc.createElement("CtrlSum");
                PmtInf.appendChild(CtrlSum_FollowUpTrans);
            }
            
            Element PmtTpInf = doc.createElement("PmtTpInf");
            PmtInf.appendChild(PmtTpInf);
            {
                Element SvcLvl = doc.createElement("SvcLvl");
                PmtTpInf.appendChild(SvcLvl);
                Element Cd = doc.createElement("Cd");
                SvcLvl.appendChild(Cd);
                Cd.setTextContent("SEPA");

                Element LclInstrm = doc.createElement("LclInstrm");
                PmtTpInf.appendChild(LclInstrm);
                Cd = doc.createElement("Cd");
                LclInstrm.appendChild(Cd);
                Cd.setTextContent("CORE");

                Element SeqTp = doc.createElement("SeqTp");
                PmtTpInf.appendChild(SeqTp);
                if (first)
                {
                    SeqTp.setTextContent("FRST");
                }else
                {
                    SeqTp.setTextContent("RCUR");
                }
            }

            Element ReqdColltnDt = doc.createElement("ReqdColltnDt");
            PmtInf.appendChild(ReqdColltnDt);
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Both blocks share the same collection date.
            ReqdColltnDt.setTextContent(df.format(executionDate));
            
            Element Cdtr = doc.createElement("Cdtr");
            PmtInf.appendChild(Cdtr);
            {
                Element Nm = doc.createElement("Nm");
                Cdtr.appendChild(Nm);
                // receiverName was already cleaned in execute; the IBAN, BIC and creditor
                // identifier below are written unchanged.
                Nm.setTextContent(receiverName);
            }

            Element CdtrAcct = doc.createElement("CdtrAcct");
            PmtInf.appendChild(CdtrAcct);
            {
                Element Id = doc.createElement("Id");
                CdtrAcct.appendChild(Id);
                Element IBAN = doc.createElement("IBAN");
                Id.appendChild(IBAN);
                IBAN.setTextContent(receiverAccountNumber);
            }

            Element CdtrAgt = doc.createElement("CdtrAgt");
            PmtInf.appendChild(CdtrAgt);
            {
                Element FinInstnId = doc.createElement("FinInstnId");
                CdtrAgt.appendChild(FinInstnId);
                Element BIC = doc.createElement("BIC");
                FinInstnId.appendChild(BIC);
                BIC.setTextContent(receiverBankCode);
            }
            
            Element ChrgBr = doc.createElement("ChrgBr");
            PmtInf.appendChild(ChrgBr);
            // SLEV here, and the SEPA service level and CORE instrument above, are fixed for every
            // block.
            ChrgBr.setTextContent("SLEV");
            
            Element CdtrSchmeId = doc.createElement("CdtrSchmeId");
            PmtInf.appendChild(CdtrSchmeId);
            {
                Element Id = doc.createElement("Id");
                CdtrSchmeId.appendChild(Id);
                Element PrvtId = doc.createElement("PrvtId");
                Id.appendChild(PrvtId);
                Element Othr = doc.createElement("Othr");
                PrvtId.appendChild(Othr);
                Id = doc.createElement("Id");
                Othr.appendChild(Id);
                Id.setTextContent(receiverCreditorIdentifier);
                Element SchmeNm = doc.createElement("SchmeNm");
                Othr.appendChild(SchmeNm);
                Element Prtry = doc.createElement("Prtry");
                SchmeNm.appendChild(Prtry);
                Prtry.setTextContent("SEPA");
            }
        }
    }

    /**
     * Builds the group header under the root. The message id comes from a new GUID, and the
     * creation time is the current moment, formatted in UTC.
     */
    private void createHeader()
	{
	    Element root = doc.getDocumentElement();
        CstmrDrctDbtInitn = doc.createElement("CstmrDrctDbtInitn");
        root.appendChild(CstmrDrctDbtInitn);
        {
            Element GrpHdr = doc.createElement("GrpHdr");
            CstmrDrctDbtInitn.appendChild(GrpHdr);
            {
                Element MsgId = doc.createElement("MsgId");
                GrpHdr.appendChild(MsgId);
                
                MsgId.setTextContent(new GUID().toBase36());
                
                Element CreDtTm = doc.createElement("CreDtTm");
                GrpHdr.appendChild(CreDtTm);
                
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                // the literal 'Z' marks the time as UTC
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time = sdf.format(new Date());
                CreDtTm.setTextContent(time);
                
                NbOfTxs_Total = doc.createElement("NbOfTxs");
                GrpHdr.appendChild(NbOfTxs_Total);
                // Provisional value counting all entries; execute replaces it with the number of
                // transactions actually written.
                NbOfTxs_Total.setTextContent(""+accountingEntries.size());
                
                Element InitgPty = doc.createElement("InitgPty");
                GrpHdr.appendChild(InitgPty);
                {
                    Element Nm = doc.createElement("Nm");
                    InitgPty.appendChild(Nm);
                    
                    // The creditor name also serves as the initiating party.
                    Nm.setTextContent(receiverName);
                }
            }
            
        }
        
	}

	/**
	 * Writes the DOM with a default identity transformer. Any failure is logged and rethrown
	 * wrapped in a RuntimeException, so execute ends with that exception.
	 */
	private void createFile()
	{
		
		if(outputFile != null)
		{
			try
			{
		        TransformerFactory transformerFactory = TransformerFactory.newInstance();
		        Transformer transformer = transformerFactory.newTransformer();
		        DOMSource source = new DOMSource(doc);
		        StreamResult result = new StreamResult(outputFile);
		        transformer.transform(source, result);
		
			}
	        catch (Exception ex)
	        {
		        Log.getRootLogger().error(ex);
		        throw new RuntimeException(ex);
	        }
		}
		
	}
	
	/**
	 * Maps text to an allowed set. Digits (any that Character.isDigit accepts), ASCII letters and
	 * ? - , / ( ) + . pass through. German umlauts expand to two letters, sharp s becomes SS, and
	 * every other character, spaces included, becomes one space. For example, "Bäckerei & Co."
	 * becomes "Baeckerei   Co." with three spaces. Expansion can lengthen the text, which is why
	 * callers cut it after cleaning.
	 */
	private String makeValid(String text)
	{
		String value = text;
		StringBuffer buf = new StringBuffer();
		for(int i = 0;i< value.length();i++)
		{
			char ch = value.charAt(i);
			if(Character.isDigit(ch) || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || ch == '?' || ch == '-' || ch == ',' || ch == '/' || ch == '(' || ch == ')' || ch == '+' || ch == '.')
			{
				buf.append(ch);
			}else
			{
				if(ch == '\u00c4')
				{
					buf.append("AE");
				}else if(ch == '\u00d6')
				{
					buf.append("OE");
				}else if(ch == '\u00dc')
				{
					buf.append("UE");
				}else if(ch == '\u00e4')
				{
					buf.append("ae");
				}else if(ch == '\u00f6')
				{
					buf.append("oe");
				}else if(ch == '\u00fc')
				{
					buf.append("ue");
				}else if(ch == '\u00df')
				{
					buf.append("SS");
				}else
				{
					buf.append(' ');
				}
			}
		}
		return buf.toString();
	}
	
	public List<AccountingEntry> getAccountingEntries() {
		return accountingEntries;
	}

	public void setAccountingEntries(List<AccountingEntry> accountingEntries) {
		this.accountingEntries = accountingEntries;
	}

	public String getReceiverBankCode() {
		return receiverBankCode;
	}

	public void setReceiverBankCode(String receiverBankCode) {
		this.receiverBankCode = receiverBankCode;
	}

	public String getReceiverBankName() {
		return receiverBankName;
	}

	public void setReceiverBankName(String receiverBankName) {
		this.receiverBankName = receiverBankName;
	}

	public String getReceiverAccountNumber() {
		return receiverAccountNumber;
	}

	public void setReceiverAccountNumber(String receiverAccountNumber) {
		this.receiverAccountNumber = receiverAccountNumber;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	/**
	 * Filled during execute; the internal list itself is returned.
	 */
	public List<AccountingEntry> getFailedEntries()
	{
		return failedEntries;
	}


	public File getOutputFile()
	{
		return outputFile;
	}

	public void setOutputFile(File outputFile)
	{
		this.outputFile = outputFile;
	}
	

	public File getInfoFile()
	{
		return infoFile;
	}
	
	public String getReceiverCreditorIdentifier()
	{
		return receiverCreditorIdentifier;
	}

	public void setReceiverCreditorIdentifier(String receiverCreditorIdentifier)
	{
		this.receiverCreditorIdentifier = receiverCreditorIdentifier;
	}
	
}
