/*
 * Accepts only eight-digit accounts and refuses those whose last five digits are at most 999. It
 * also refuses those whose digit at offset 3+zeros is not '0', unless they lie in two exempt
 * ranges. Accepted accounts go to IBANRule000000.
 */
package de.bramezo.banking.sepa;

public class IBANRule004200 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    SEPAUtils.IBANBankverbindung bv = null;
    long konto = Long.parseLong(kto);
    if(konto >= 10000000 && konto <= 99999999)
    {
      String last5 = kto.substring(kto.length()-5);
      long last5l = Long.parseLong(last5);
      // For example, 12300999 has last five "00999", which is 999, and is refused.
      if(last5l <= 999)
      {
        throw new NoIBANRuleException("Umwandlung nicht erlaubt: "+kto+"; "+blz);
      }
      int number[] = getNumberAsArray(kto);
      int zeros = countPrefixZeros(number);
      // For example, 50462500 passes despite a non-zero checked digit because it lies in the first
      // exempt range.
      if(kto.charAt(3+zeros) != '0' && !(konto >= 50462000 && konto <= 50463999) && !(konto >= 50469000 && konto <= 50469999))
      {
        throw new NoIBANRuleException("Umwandlung nicht erlaubt: "+kto+"; "+blz);
      }
      bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    }
    else
    {
      throw new NoIBANRuleException("Umwandlung nicht erlaubt: "+kto+"; "+blz);
    }
    return bv;
  }
}
