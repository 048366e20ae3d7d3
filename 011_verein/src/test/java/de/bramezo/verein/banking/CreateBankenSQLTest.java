/*
 * Copies the test bank-code file to the path the generator works on, runs the generator's main and
 * checks the INSERT lines it writes there. The lines are then executed in a fresh installation
 * with BlzBicDaten emptied first, and the banks are read back.
 */
package de.bramezo.verein.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.bramezo.authentication.rcp.Installation;
import de.bramezo.banking.sepa.BlzBicDaten;
import de.bramezo.opa.EntityManager;
import de.bramezo.update.persistence.DBUpdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;

/**
 * The bank-code file in the Bundesbank's format (blz-test.txt) turned into INSERTs in place, which
 * load into BlzBicDaten.
 */
public class CreateBankenSQLTest
{
	@Test
	public void bankFileBecomesInsertsThatLoadIntoBlzBicDaten() throws Exception
	{
		File file = new File("resources/common/sql/banken.sql");
		file.getParentFile().mkdirs();
		// REPLACE_EXISTING lets a rerun overwrite the file the previous run left behind.
		Files.copy(getClass().getResourceAsStream("/blz-test.txt"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		CreateBankenSQL.main(new String[0]);
		List<String> lines = Files.readAllLines(file.toPath());
		// One statement is expected per bank in the test file, four in all.
		assertEquals(4, lines.size());
		assertEquals("INSERT INTO BlzBicDaten (blz,bezeichnung,kurzBezeichnung,bic,ibanregel,loeschkennzeichen,aenderungskennzeichen,pruefverfahren,blzneu) "
				+ "values ('37040044', 'Beispielbank', 'Beispielbank Koeln', 'COBADEFFXXX', '000000', '0', 'U', '09', null);", lines.get(0));
		// a name that fills all 58 characters of its column is kept whole
		assertTrue(lines.get(3).contains("'Raiffeisenbank Musterstadt-Beispieldorf Landkreis Nordwest'"));

		EntityManager em = Installation.create(new File("banken"));
		em.startTransaction();
		// The table is emptied first, so only the generated rows are counted below.
		em.getConnection().createStatement().execute("DELETE FROM BlzBicDaten");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(Files.newInputStream(file.toPath()), "UTF-8")))
		{
			DBUpdate.readFileCommands(em.getConnection(), in);
		}
		em.closeTransaction();
		List<BlzBicDaten> banken = em.getByConditionAsList(BlzBicDaten.class, "bic='WELADEDDXXX'", 0);
		// Two banks share this BIC, so both rows must have loaded.
		assertEquals(2, banken.size());
		BlzBicDaten bank = em.getByPrimaryKey(BlzBicDaten.class, 0, "30050000");
		assertEquals("Landesbank Beispiel", bank.getBezeichnung());
		assertEquals("001300", bank.getIBANRegel());
		assertEquals("0", bank.getLoeschKennzeichen());
		assertEquals("U", bank.getAenderungsKennzeichen());
		// No successor code is stored as SQL null.
		assertNull(bank.getBLZneu());
	}
}
