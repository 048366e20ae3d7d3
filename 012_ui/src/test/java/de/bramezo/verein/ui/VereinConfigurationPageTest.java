/*
 * Drives the club settings page and the replication settings page in the program UiFixture starts
 * once for this class in ui-test/verein, without the settings dialog around them. Each test builds
 * a page, calls activate() on the event thread, types into fields found by type and position, and
 * calls save(). It then reads back what was stored: the club through the entity manager, and the
 * replication server name through the configuration factory. A modal dialog that a page opens is
 * answered by a whenShown thread started before the action that opens it.
 */
package de.bramezo.verein.ui;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.findAll;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.whenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.authentication.SessionManager;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.search.SearchPanel;
import de.bramezo.validation.ui.VIntegerField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.Verein;
import de.bramezo.verein.ui.replication.ReplicationConfigurationPage;

/**
 * The club's and the replication's settings pages in the program started by UiFixture.
 */
public class VereinConfigurationPageTest
{
	/**
	 * Background a validated field shows when its input fails the check; the first test expects it
	 * for the malformed values and not for the corrected ones.
	 */
	private static final Color ERROR = new Color(255, 190, 190);

	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("verein");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	/**
	 * An unanswered modal dialog blocks the event thread, so the timeout ends the test instead of
	 * leaving the run hanging.
	 */
	@Test(timeout = 60000)
	public void settingsAreStoredWithTheBankDataChecked() throws Exception
	{
		Mitglied anna = UiFixture.mitglied("Anna", "Berg");
		VereinConfigurationPage page = new VereinConfigurationPage();
		EventQueue.invokeAndWait(() -> {
			page.activate();
			// name, homepage, creditor id, booking day, IBAN, BIC, designated use, bank, account, bank code
			List<VTextField> fields = findAll(page, VTextField.class);
			fields.get(0).setText("FF Musterstadt");
			fields.get(2).setText("DE00ZZZ");
			// Typed in lower case, this IBAN is expected back upper-cased in the stored account.
			fields.get(4).setText("de89370400440532013001");
			fields.get(5).setText("COBA");
			assertEquals(ERROR, fields.get(2).getBackground());
			assertEquals(ERROR, fields.get(4).getBackground());
			assertEquals(ERROR, fields.get(5).getBackground());
			fields.get(2).setText("DE98ZZZ09999999999");
			fields.get(4).setText("de89370400440532013000");
			fields.get(5).setText("COBADEFFXXX");
			assertNotEquals(ERROR, fields.get(2).getBackground());
			assertNotEquals(ERROR, fields.get(4).getBackground());
			assertNotEquals(ERROR, fields.get(5).getBackground());
			find(page, VIntegerField.class).setText("24");
		});
		// Must be started before the select button is pressed, because that press opens the member
		// search modally inside invokeAndWait and only this thread can answer it. It searches for
		// the surname Berg, selects the first row and confirms; the only member this class stores
		// is Anna.
		whenShown(JDialog.class, d -> find(d, SearchPanel.class) != null, d -> {
			findAll(d, JTextField.class).get(1).setText("Berg");
			d.getRootPane().getDefaultButton().doClick();
			find(d, JTable.class).setRowSelectionInterval(0, 0);
			press(d, "OK");
		});
		EventQueue.invokeAndWait(() -> {
			press(page, Localize.getString("SELECT.text"));
			page.save();
		});
		em.startTransaction();
		// The club that UiFixture stored for the administrator's authentication context, now
		// carrying the saved settings.
		Verein verein = em.getByCondition(Verein.class, "authenticationContext_id='" + SessionManager.getInstance().getUser().getContext().getId() + "'", Integer.MAX_VALUE);
		em.closeTransaction();
		assertEquals("FF Musterstadt", verein.getName().getValue());
		assertEquals("DE98ZZZ09999999999", verein.getGlaeubigerID().getValue());
		assertEquals("DE89370400440532013000", verein.getAccount().getIBAN().getValue());
		assertEquals(anna, verein.getVorsitzender().getValue());
		assertEquals(Integer.valueOf(24), verein.getAutoDeleteMonth().getValue());
	}

	/** The dialog activates a page each time it is chosen; the typed server name survives that and is stored. */
	@Test(timeout = 60000)
	public void replicationPageKeepsItsEditsOverAnotherActivation() throws Exception
	{
		ReplicationConfigurationPage page = new ReplicationConfigurationPage();
		EventQueue.invokeAndWait(() -> {
			page.activate();
			findAll(page, JTextField.class).get(0).setText("server.verein");
			// A second activation must keep the typed name and must not add fields: three text
			// fields are still expected.
			page.activate();
			assertEquals(3, findAll(page, JTextField.class).size());
			page.save();
		});
		assertEquals("server.verein", ConfigurationFactory.getInstance().getConfiguration("application").getString("replication.server.name"));
	}
}
