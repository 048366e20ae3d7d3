/*
 * Edits one Mitglied over several pages and stores it together with its extension objects. setData
 * loads the extensions, installs plausibility checks and remembers the two current functions. save
 * asks before creating a likely duplicate, stores the member and only the changed extensions, and
 * writes a function history entry when a function changed. afterSave then applies the validated
 * values and clears the new flag. print fills an ODT template with the member's data and opens the
 * result.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.application.Application;
import de.bramezo.application.keywords.KeywordReplacer;
import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.SwingUtils;
import de.bramezo.lodf.Document;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.Utilities;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ui.EditorPage;
import de.bramezo.trizia.ui.PrintableView;
import de.bramezo.trizia.ui.print.PrintDocument;
import de.bramezo.trizia.ui.print.PrintUtilities;
import de.bramezo.uiapplication.PersistenceTitledMultiPageEditor;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.ValidationUIUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.MitgliedsErweiterung;
import de.bramezo.verein.UniqueMitgliedsnummerPlausibility;
import de.bramezo.verein.funktionen.FunctionHistoryEntry;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.Localize;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class MitgliedEditor extends PersistenceTitledMultiPageEditor<Mitglied> implements PrintableView
{
	private static final Log LOG = Log.getLogger(MitgliedEditor.class);
	public static final String ID = MitgliedEditor.class.getName();
	/**
	 * Extension point whose contributed XML lists additional editor pages by class name.
	 */
	private static final String MITGLIEDSEDITOR_PAGE_EXT_POINT = "de.bramezo.verein.ui.MitgliedsEditorPageExtension";
	/**
	 * Set through setNew for members that are not stored yet. It turns on the duplicate check and
	 * forces storing in save, and afterSave clears it.
	 */
	private boolean isNew;
	/**
	 * Function values as of setData or the last written history entry; save compares against them
	 * to decide whether a new FunctionHistoryEntry is written.
	 */
	private Funktion letzteFunktion1Alt;
	private Funktion letzteFunktion2Alt;

	public MitgliedEditor()
	{
		setTitle(Localize.getString("MitgliedEditor.title.text"));
		setHelpTitle(Localize.getString("MitgliedEditor.helptitle.text"));
		createViews();
	}

	@Override
	public void setData(Mitglied data)
	{
		try
		{
			// Extensions are loaded before the data is handed on. A failure is only logged, so the
			// editor still opens with whatever extensions the member already holds.
			MitgliedDAO.getInstance().loadErweiterungen(data);
		}
		catch(Exception e)
		{
			LOG.error("", e);
		}
		super.setData(data);
		letzteFunktion1Alt = data.getFunktion1().getValue();
		letzteFunktion2Alt = data.getFunktion2().getValue();
		if(data.getNachname().isNotNull())
			setTitle(data.getName());
		data.addDefaultPlausibilities();
		new UniqueMitgliedsnummerPlausibility(data, Localize.getString("mitgliedsnummer.not_unique.text"));
		Permission writePerm = AuthUtilities.getInstance().getPermission("writeMitgliedPermission");
		// Without write permission every child component is disabled, which leaves the editor
		// read-only.
		if(! writePerm.isAccessAllowed())
		{
			SwingUtils.setEnabledRecursive(this, false);
		}
	}

	@Override
	public void cancel()
	{
		super.cancel();
		ValidationUIUtilities.reset(this);
	}
	
	private void createViews()
	{
		// The built-in page always comes first, and extension pages follow in the order the
		// extension point returns them.
		addPage(new MitgliedPage());
		List<Extension> extensions = ExtensionManager.getExtensionPoint(MITGLIEDSEDITOR_PAGE_EXT_POINT).getExtensions();
		for(Extension ext : extensions)
		{
			List<Element> pages = ext.getXml().selectElements("page");
			for(int i = 0; i < pages.size(); i++)
			{
				Element pageEl = pages.get(i);
				String classname = pageEl.getAttribute("class");
				try
				{
					Class<?> clazz = Class.forName(classname);
					@SuppressWarnings("unchecked")
					EditorPage<Mitglied> page = (EditorPage<Mitglied>) clazz.newInstance();
					addPage(page);
				}
				catch(Exception e)
				{
					LOG.error("", e);
				}
			}
		}
	}

	@Override
	public void afterSave() throws Exception
	{
		super.afterSave();
		Mitglied m = getData();
		// An extension is applied only when its own values changed, matching the selective storing
		// in save.
		ValidationUtilities.applyValidateableObjects(m);
		for(MitgliedsErweiterung erw : m.getErweiterungen())
		{
			if(ValidationUtilities.isChanged(erw.getValidateableObjects()))
			{
				ValidationUtilities.applyValidateableObjects(erw);
			}
		}
		// With the flag cleared, later saves from this editor skip the duplicate check and store
		// only what changed.
		setNew(false);
	}
	
	@Override
	public void save() throws Exception
	{
		EntityManager em = Application.getEntityManager();
		try
		{
			super.save();
			Mitglied m = getData();
			if(isNew)
			{
				// Hochkommata verdoppeln, damit Namen wie O'Neil die Abfrage nicht zerstoeren
				String vorname = String.valueOf(m.getVorname().getValue()).replace("'", "''");
				String nachname = String.valueOf(m.getNachname().getValue()).replace("'", "''");
				Mitglied exm = em.getByCondition(Mitglied.class, "vorname='" + vorname + "' AND nachname='" + nachname + "' AND deleted != true", 0);
				if(exm != null)
				{
					// Answering no ends the save before the member or its extensions are stored;
					// any other answer continues.
					int ret = JOptionPane.showConfirmDialog(this, Localize.getString("mitglied.duplicate.text"), Localize.getString("mitglied.duplicate.title.text"), JOptionPane.YES_NO_OPTION);
					if(ret == JOptionPane.NO_OPTION)
						return;
				}
			}
			boolean markMitglied = true;
			List<ValidateableObject<?>> erweiterungenVObjects = new ArrayList<ValidateableObject<?>>();
			for(MitgliedsErweiterung erw : m.getErweiterungen())
			{
				erweiterungenVObjects.addAll(erw.getValidateableObjects());
			}
			// The member's own fields are its validateable objects minus those that belong to
			// extensions. Only a change there, or a new member, leads to a full store of the
			// member.
			List<ValidateableObject<?>> tmp = new ArrayList<ValidateableObject<?>>(m.getValidateableObjects());
			tmp.removeAll(erweiterungenVObjects);
			if(ValidationUtilities.isChanged(tmp) || isNew)
			{
				em.store(m, Integer.MAX_VALUE);
				markMitglied = false;
			}
			for(MitgliedsErweiterung erw : m.getErweiterungen())
			{
				if(ValidationUtilities.isChanged(erw.getValidateableObjects()) || isNew)
				{
					em.store(erw, Integer.MAX_VALUE);
				}
			}
			// When the member's own fields are unchanged, it is passed to markAndStore instead of
			// being stored again.
			if(markMitglied)
			{
				Utilities.markAndStore(m);
			}
			// An entry is written only when the function differs from the remembered one and is
			// now set. Clearing the function writes nothing and keeps the old baseline. The start
			// date is taken from the last election date for that function.
			if(letzteFunktion1Alt != m.getFunktion1().getValue())
			{
				if(m.getFunktion1().isNotNull())
				{
					FunctionHistoryEntry entry = new FunctionHistoryEntry();
					entry.getMitglied().setValue(getData());
					entry.getStart().setValue(m.getLetzteWahlFunktion1().getValue());
					entry.getFunktion().setValue(m.getFunktion1().getValue());
					em.store(entry, Integer.MAX_VALUE);
					ValidationUtilities.applyValidateableObjects(entry);
					letzteFunktion1Alt = m.getFunktion1().getValue();
				}
			}
			if(letzteFunktion2Alt != m.getFunktion2().getValue())
			{
				if(m.getFunktion2().isNotNull())
				{
					FunctionHistoryEntry entry = new FunctionHistoryEntry();
					entry.getMitglied().setValue(getData());
					entry.getStart().setValue(m.getLetzteWahlFunktion2().getValue());
					entry.getFunktion().setValue(m.getFunktion2().getValue());
					em.store(entry, Integer.MAX_VALUE);
					ValidationUtilities.applyValidateableObjects(entry);
					letzteFunktion2Alt = m.getFunktion2().getValue();
				}
			}
		}
		catch(PersistenceException ex)
		{
			try
			{
				LOG.error("", ex);
				em.rollbackTransaction();
			}
			catch(PersistenceException e)
			{
				LOG.error("", e);
			}
			throw ex;
		}
	}

	public void print()
	{
		try
		{
			PrintDocument pdoc = PrintUtilities.selectPrintableDocument("documents/mitglied");
			File file = null;
			if(pdoc != null)
			{
				// Only templates whose URL ends in "odt" are filled; any other choice does
				// nothing.
				if(pdoc.getUrl().toString().toLowerCase().endsWith("odt"))
				{
					InputStream in = pdoc.getUrl().openStream();
					Document doc;
					try
					{
						doc = Document.open(in);
					}
					finally
					{
						// The stream is closed once parsing ends, even when parsing fails.
						in.close();
					}
					File target;
					try
					{
						KeywordReplacer kr = de.bramezo.verein.KeywordReplacer.getInstance();
						// First placeholder form is ##key**. Two characters are cut from each end,
						// so "##Name**" gives the key "Name", and the keyword replacer computes
						// its value from the member.
						List<String> keywords = doc.findKeyWords("##.*?\\*\\*");
						for(int i = 0; i < keywords.size(); i++)
						{
							String keyword = keywords.get(i);
							String key = keyword.substring(2, keyword.length() - 2);
							String value = kr.replace(key, getData());
							// Pattern.quote makes the keyword match literally; characters such as
							// $, { and * would otherwise be read as regex syntax.
							doc.replaceText(Pattern.quote(keyword), value);
						}
						// Second placeholder form is ${key}. Two leading characters and the
						// closing brace are cut, so "${Ort}" yields "Ort".
						keywords = doc.findKeyWords("\\$\\{.*?\\}");
						for(int i = 0; i < keywords.size(); i++)
						{
							String keyword = keywords.get(i);
							String key = keyword.substring(2, keyword.length() - 1);
							String value = kr.replace(key, getData());
							doc.replaceText(Pattern.quote(keyword), value);
						}
						// The filled copy goes to a new temporary file, which leaves the template
						// unchanged, and is then opened with the desktop's default application.
						target = File.createTempFile("tmp", ".odt");
						doc.save(target);
					}
					finally
					{
						doc.close();
					}
					file = target;
					Desktop.getDesktop().open(file);
				}
			}
		}
		catch(Exception e)
		{
			// Every failure is only logged, including an unreadable template and a platform
			// without Desktop support.
			LOG.error("", e);
		}
	}

	@Override
	public boolean isPrintable()
	{
		return true;
	}

	public void setNew(boolean b)
	{
		isNew = b;
	}
}
