/*
 * Looks up a master data record by BLZ or by BIC.
 */
package de.bramezo.banking.sepa;

public interface BlzBicDatenProvider {
	public BlzBicDaten getBlzBicDatenByBLZ(String blz) throws Exception;
	public BlzBicDaten getBlzBicDatenByBIC(String bic) throws Exception;
}
