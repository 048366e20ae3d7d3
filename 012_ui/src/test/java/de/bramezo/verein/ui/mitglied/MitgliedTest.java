package de.bramezo.verein.ui.mitglied;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.findAll;
import static de.bramezo.verein.ui.UiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.ui.UiFixture;

/**
 * The member jobs in the program started by UiFixture, each through 012's own actions, editors
 * and dialogs.
 */
public class MitgliedTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("mitglied");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void newMitgliedIsStoredWithThePersonalDataPage() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			window.getAction("de.bramezo.verein.ui.newMitglied").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
			MitgliedEditor editor = find(window, MitgliedEditor.class);
			assertNotNull(find(editor, MitgliedschaftsPage.class));
			List<VTextField> fields = findAll(find(editor, MitgliedPage.class), VTextField.class);
			fields.get(0).setText("Erika");
			fields.get(1).setText("Mustermann");
			window.setActiveView(editor);
			window.saveActiveEditor();
			assertFalse(editor.isDirty());
		});
		em.startTransaction();
		Mitglied m = em.getByCondition(Mitglied.class, "nachname='Mustermann'", 0);
		em.closeTransaction();
		assertEquals("Erika", m.getVorname().getValue());
	}
}
