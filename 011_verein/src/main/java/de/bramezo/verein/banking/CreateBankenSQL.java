/*
 * Command-line converter that rewrites resources/common/sql/banken.sql in place. It reads
 * fixed-width UTF-8 lines and turns each primary line that has a non-empty BIC into an INSERT into
 * BlzBicDaten. It writes these statements to banken.sql.new and then replaces the original with
 * that file. BlzBicDaten only carries the parsed fields between parsing and building the
 * statement.
 */
package de.bramezo.verein.banking;

import de.bramezo.banking.sepa.BlzBicDaten;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CreateBankenSQL
{
  public static void main(String[] args)
    throws IOException
  {
    File file = new File("resources/common/sql/banken.sql");
    File newfile = new File("resources/common/sql/banken.sql.new");
    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newfile), "UTF-8"));
    String line = reader.readLine();
    while(line != null)
    {
      BlzBicDaten e = new BlzBicDaten();
      // The character at index 8 marks a primary line; only "1" is converted and every other line
      // is skipped. A line shorter than 9 characters makes substring throw.
      String primaer = line.substring(8, 9);
      if("1".equals(primaer))
      {
        // Zero-based, end-exclusive columns: BLZ 0-8, name 9-67, short name 107-134, BIC 139-150,
        // check method 150-152, change flag 158, delete flag 159, new BLZ 160-168, IBAN rule
        // 168-174. Primary lines must be at least 174 characters long.
        e.setBLZ(line.substring(0, 8));
        e.setBezeichnung(line.substring(9, 67).trim());
        e.setKurzBezeichnung(line.substring(107, 134).trim());
        e.setBIC(line.substring(139, 150).trim());
        e.setIBANRegel(line.substring(168, 174).trim());
        e.setAenderungsKennzeichen(line.substring(158, 159).trim());
        e.setLoeschKennzeichen(line.substring(159, 160).trim());
        e.setPruefVerfahren(line.substring(150, 152).trim());
        e.setBLZneu(line.substring(160, 168).trim());
        // A new BLZ of "00000000" is stored as null, so the statement below writes an SQL null
        // instead of a quoted value.
        if("00000000".equals(e.getBLZneu()))
          e.setBLZneu(null);

        // Primary lines with an empty BIC produce no statement.
        if(e.getBIC().length() > 0)
        {
          // Values are inserted in the column order listed, each in single quotes; blzneu is
          // appended last, and each statement ends with CRLF.
          String sql = "INSERT INTO BlzBicDaten (blz,bezeichnung,kurzBezeichnung,bic,ibanregel,loeschkennzeichen,aenderungskennzeichen,pruefverfahren,blzneu) values ('"
            +e.getBLZ() + "', '" + e.getBezeichnung()
            + "', '" + e.getKurzBezeichnung()
            + "', '" + e.getBIC()
            + "', '" + e.getIBANRegel()
            + "', '" + e.getLoeschKennzeichen()
            + "', '" + e.getAenderungsKennzeichen()
            + "', '" + e.getPruefVerfahren()
            + "'";
          if(e.getBLZneu() == null)
            sql += ", null);\r\n";
          else
            sql += ", '" + e.getBLZneu() + "');\r\n";
          writer.write(sql);
        }
      }
      line = reader.readLine();
    }
    reader.close();
    writer.close();
    // The original is deleted before the rename, so the new file takes over the original's name.
    file.delete();
    newfile.renameTo(file);
  }

  static class Entry
  {
    String id;
    String blz;
    String name;
    String bic;
  }

}
