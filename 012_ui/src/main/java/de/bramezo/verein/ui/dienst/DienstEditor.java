/*
 * Edits one Dienst in a multi-page editor. The constructor builds DienstPage plus any pages
 * contributed through an extension point, and setData loads the Dienst's Erweiterungen before
 * handing it on and titles the editor by its date and start time. save writes the Dienst and its
 * Erweiterungen in one transaction and applies the pending validateable values only after that
 * commit, while cancel resets them. closed releases the object lock held under the entity's cache
 * key, and print fills an ODT template with keyword values for this Dienst and opens the result.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.application.Application;
import de.bramezo.application.keywords.KeywordReplacer;
import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.SwingUtils;
import de.bramezo.lodf.Document;
import de.bramezo.log.Log;
import de.bramezo.opa.ConfigurationException;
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
import de.bramezo.util.Time;
import de.bramezo.util.rcp.ObjectLock;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.ValidationUIUtilities;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.DienstErweiterung;
import de.bramezo.verein.persistence.DienstDAO;
import de.bramezo.verein.ui.Localize;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class DienstEditor extends PersistenceTitledMultiPageEditor<Dienst> implements PrintableView
{
	private static final Log LOG = Log.getLogger(DienstEditor.class);

	public static final String ID = DienstEditor.class.getName();

	/**
	 * Each extension at this point may list page elements whose class attribute names an
	 * EditorPage to add after DienstPage.
	 */
	private static final String DIENST_EDITOR_PAGE_EXT_POINT = "de.bramezo.verein.ui.dienst.DienstEditorPageExtension";

	public DienstEditor()
	{
		// Pages are built only here, so they exist before any setData call reaches the editor.
		createViews();
		setTitle(Localize.getString("DienstEditor.title.text"));
		setHelpTitle(Localize.getString("DienstEditor.helptitle.text"));
	}

	@Override
	public void setData(Dienst data)
	{
		// Erweiterungen are loaded before super.setData; a failed load is only logged and editing
		// continues with whatever the Dienst already holds.
		try
		{
			DienstDAO.getInstance().loadErweiterungen(data);
		}
		catch (Exception e)
		{
			LOG.error("", e);
		}
		super.setData(data);
		// Without a date the constructor's generic title stays. A date alone gives a
		// default-format date title; with a Beginn as well, e.g. 19:30, hour 19 and minute 30 are
		// set on that day and a medium date plus short time is shown.
		if(data.getDatum().isNotNull())
		{
			DateFormat df = DateFormat.getDateInstance();
			java.util.Date date = new java.util.Date(data.getDatum().getValue().getTime());
			if(data.getBeginn().isNotNull())
			{
				df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
				date.setHours(data.getBeginn().getValue().getHour());
				date.setMinutes(data.getBeginn().getValue().getMin());
			}
			setTitle(df.format(date));			
		}
		data.addDefaultPlausibilities();
		// Without the write permission every component of the editor is disabled recursively,
		// leaving the Dienst read-only.
		Permission writePerm = AuthUtilities.getInstance().getPermission("writeDienstPermission");
		if(!writePerm.isAccessAllowed())
		{
			SwingUtils.setEnabledRecursive(this, false);
		}
	}

	@Override
	public void closed()
	{
		super.closed();
		try
		{
			// Unlocks by the default entity manager's cache key for the edited Dienst; if that key
			// can't be built, the lock is not released and the failure is only logged.
			String lockedObject = EntityManager.getDefaultEntityManager().getCacheKey(getData());
			ObjectLock.getInstance().unlock(lockedObject, true);
		}
		catch (ConfigurationException e)
		{
			LOG.error("Unable to unlock Mitglied", e);
		}
	}

	private void createViews()
	{
		addPage(new DienstPage());

		// Each page element of every extension is instantiated by reflection through its
		// no-argument constructor; a class that can't be loaded or instantiated, or isn't an
		// EditorPage, is logged and skipped while the remaining pages are still added.
		List<Extension> extensions = ExtensionManager.getExtensionPoint(DIENST_EDITOR_PAGE_EXT_POINT).getExtensions();
		for (Extension ext : extensions)
		{
			List<Element> pages = ext.getXml().selectElements("page");
			for(int i=0; i<pages.size(); i++)
			{
				Element pageEl = pages.get(i);
				String classname = pageEl.getAttribute("class");
				try
				{
					Class<?> clazz = Class.forName(classname);
					EditorPage<Dienst> page = (EditorPage<Dienst>) clazz.newInstance();
					addPage(page);
				}
				catch (Exception e)
				{
					LOG.error("", e);
				}
				
			}
		}
	}
	
	@Override
	public void cancel()
	{
		// After the superclass cancel and the validation UI reset, the four association wrappers
		// are reset, and an Erweiterung is reset only if one of its validateable objects changed.
		super.cancel();
		ValidationUIUtilities.reset(this);
		Dienst dienst = getData();
		dienst.getDienstart().reset();
		dienst.getTeilnehmer().reset();
		dienst.getGeraete().reset();
		dienst.getZielgruppe().reset();
		for(DienstErweiterung erw : dienst.getErweiterungen())
		{
			if(ValidationUtilities.isChanged(erw.getValidateableObjects()))
			{
				ValidationUtilities.resetValidateableObjects(erw);
			}
		}
	}

	@Override
	public void save() throws Exception
	{
		EntityManager em = Application.getEntityManager();
		try
		{
			em.startTransaction();
			super.save();
			Dienst dienst = getData();
			boolean markDienst = true;
			// The Dienst is stored with unlimited depth only when one of its fields or one of the
			// four associations changed; otherwise it is just passed to markAndStore after the
			// Erweiterungen are handled.
			if(ValidationUtilities.isChanged(dienst.getValidateableObjects()) || dienst.getDienstart().isChanged()
					|| dienst.getTeilnehmer().isChanged() || dienst.getGeraete().isChanged() || dienst.getZielgruppe().isChanged())
			{
				em.store(dienst, Integer.MAX_VALUE);
				markDienst = false;
			}
			for(DienstErweiterung erw : dienst.getErweiterungen())
			{
				// Storing also happens when the entity manager doesn't know the Erweiterung yet,
				// so newly added ones are persisted even without edits.
				if(ValidationUtilities.isChanged(erw.getValidateableObjects()) || !em.exists(erw))
				{
					em.store(erw, Integer.MAX_VALUE);
				}
			}
			if(markDienst)
			{
				Utilities.markAndStore(dienst);
			}
			// Pending values are applied only after the commit succeeds; on a PersistenceException
			// they stay pending, the transaction is rolled back and the exception is rethrown to
			// the caller.
			em.closeTransaction();
			setDirty(false);
			ValidationUIUtilities.apply(this);
			dienst.getDienstart().apply(true);
			dienst.getTeilnehmer().apply(true);
			dienst.getGeraete().apply(true);
			dienst.getZielgruppe().apply(true);
			for(DienstErweiterung erw : dienst.getErweiterungen())
			{
				if(ValidationUtilities.isChanged(erw.getValidateableObjects()))
				{
					ValidationUtilities.applyValidateableObjects(erw);
				}
			}
		}
		catch (PersistenceException ex)
		{
			try
			{
				LOG.error("", ex);
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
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
			// Only a chosen template whose URL ends in odt, in any letter case, is handled; a
			// cancelled choice or another type does nothing.
			PrintDocument pdoc = PrintUtilities.selectPrintableDocument("documents/dienst");
			File file = null;
			if(pdoc != null && pdoc.getUrl().toString().toLowerCase().endsWith("odt"))
			{
				InputStream in = pdoc.getUrl().openStream();
				Document doc;
				try
				{
					doc = Document.open(in);
				}
				finally
				{
					in.close();
				}
				File target;
				try
				{
					// Keywords run from ## to the next **; the two-character markers are stripped
					// to get the key, e.g. ##name** yields name, and the replacer's value for this
					// Dienst takes the place of the literal keyword text.
					List<String> keywords = doc.findKeyWords("##.*?\\*\\*");
					KeywordReplacer kr = de.bramezo.verein.KeywordReplacer.getInstance();
					for(int i=0; i<keywords.size(); i++)
					{
						String keyword = keywords.get(i);
						String key = keyword.substring(2, keyword.length() - 2);
						String value = kr.replace(key, getData());
						doc.replaceText(Pattern.quote(keyword), value);
					}
					// The filled copy goes to a new temp file rather than over the template, then
					// opens in the desktop's default application; any failure along the way is
					// only logged.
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
		catch (Exception e)
		{
			LOG.error("", e);
		}
	}

	public boolean isPrintable()
	{
		return true;
	}
}
