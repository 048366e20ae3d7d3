/*
 * Holds one bank master data record: nine String fields, among them BLZ, BIC, loeschKennzeichen
 * and aenderungsKennzeichen, each with a plain getter and setter and no validation. A record can
 * point to a successor through folgeBlzBicDaten. IBANRule000000 follows that link to the last
 * record in the chain and takes the BIC from there, and for flagged records also the BLZ.
 */
package de.bramezo.banking.sepa;

public class BlzBicDaten {
    /**
     * Link to the next record in the chain, or null at its end. Being transient keeps it out of
     * Java serialization, so a deserialized record has no successor.
     */
    private transient BlzBicDaten folgeBlzBicDaten;
    
	private String blz;
	private String bezeichnung;
	private String kurzBezeichnung;
	private String bic;
	private String pruefVerfahren;
	private String loeschKennzeichen;
	private String aenderungsKennzeichen;
	private String blzneu;
    private String ibanregel;

    public String getBLZ() {
		return blz;
	}
	public void setBLZ(String blz) {
		this.blz = blz;
	}
	public String getBezeichnung() {
		return bezeichnung;
	}
	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}
	public String getKurzBezeichnung() {
		return kurzBezeichnung;
	}
	public void setKurzBezeichnung(String kurzBezeichnung) {
		this.kurzBezeichnung = kurzBezeichnung;
	}
	public String getBIC() {
		return bic;
	}
	public void setBIC(String bic) {
		this.bic = bic;
	}
	public String getPruefVerfahren() {
		return pruefVerfahren;
	}
	public void setPruefVerfahren(String pruefVerfahren) {
		this.pruefVerfahren = pruefVerfahren;
	}
	public String getLoeschKennzeichen() {
		return loeschKennzeichen;
	}
	public void setLoeschKennzeichen(String loeschKennzeichen) {
		this.loeschKennzeichen = loeschKennzeichen;
	}
	public String getBLZneu() {
		return blzneu;
	}
	public void setBLZneu(String blzneu) {
		this.blzneu = blzneu;
	}
    public String getIBANRegel() {
        return ibanregel;
    }
    public void setIBANRegel(String ibanregel) {
        this.ibanregel = ibanregel;
    }
    public BlzBicDaten getFolgeBlzBicDaten() {
        return folgeBlzBicDaten;
    }
    public void setFolgeBlzBicDaten(BlzBicDaten folgeBlzBicDaten) {
        this.folgeBlzBicDaten = folgeBlzBicDaten;
    }
    public String getAenderungsKennzeichen() {
        return aenderungsKennzeichen;
    }
    public void setAenderungsKennzeichen(String aenderungsKennzeichen) {
        this.aenderungsKennzeichen = aenderungsKennzeichen;
    }
}
