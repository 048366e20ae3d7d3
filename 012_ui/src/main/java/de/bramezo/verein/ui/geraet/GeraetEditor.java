/*
 * Multi-page editor for one Geraet. The constructor adds GeraetPage and then any pages declared by
 * extensions. setData loads the Geraet's extensions, attaches plausibility checks and disables the
 * editor for users without write permission. save persists the Geraet and its extensions in one
 * transaction and applies pending field values only after the commit. cancel resets pending
 * values. print fills an ODT template with values from the Geraet and opens the result.
 */
package de.bramezo.verein.ui.geraet;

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
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.ValidationUIUtilities;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.GeraeteErweiterung;
import de.bramezo.verein.geraet.UniqueInventarnummerPlausibility;
import de.bramezo.verein.persistence.GeraetDAO;
import de.bramezo.verein.ui.Localize;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

public class GeraetEditor extends PersistenceTitledMultiPageEditor<Geraet> implements PrintableView
{
	private static final Log LOG = Log.getLogger(GeraetEditor.class);
	public static final String ID = GeraetEditor.class.getName();
	private static final String GERAETE_EDITOR_PAGE_EXT_POINT = "de.bramezo.verein.ui.geraet.GeraeteEditorPageExtension";
	
	public GeraetEditor()
	{
		createViews();
		setTitle(Localize.getString("GeraetEditor.title.text"));
		setHelpTitle(Localize.getString("GeraetEditor.helptitle.text"));
	}

	public void setData(Geraet data)
	{
		try
		{
			// If loading fails, the error is logged and the editor continues without the
			// extensions.
			GeraetDAO.getInstance().loadErweiterungen(data);
		}
		catch (Exception e)
		{
			LOG.error("", e);
		}
		super.setData(data);
		data.addDefaultPlausibilities();
		new UniqueInventarnummerPlausibility(data, Localize.getString("inventarnummer.not_unique.text"));
		if(data.getBezeichnung().isNotEmpty())
		{
			setTitle(data.getBezeichnung().getValue());
		}
		Permission writePerm = AuthUtilities.getInstance().getPermission("writeGeraetPermission");
		if(!writePerm.isAccessAllowed())
		{
			// Without write permission every component is disabled, so the editor becomes
			// read-only.
			SwingUtils.setEnabledRecursive(this, false);
		}
	}

	private void createViews()
	{
		addPage(new GeraetPage());
		// Each extension may declare several page elements; their class attribute is loaded by
		// reflection and instantiated with its no-argument constructor.
		List<Extension> extensions = ExtensionManager.getExtensionPoint(GERAETE_EDITOR_PAGE_EXT_POINT).getExtensions();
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
					EditorPage<Geraet> page = (EditorPage<Geraet>)clazz.newInstance();
					addPage(page);
				}
				catch (Exception e)
				{
					// A page that fails to load is logged and skipped, and the remaining pages are
					// still added.
					LOG.error("", e);
				}
			}
		}
	}

	@Override
	public void cancel()
	{
		super.cancel();
		// Besides the base reset, the assigned member is reset, along with each extension whose
		// fields have changed.
		ValidationUIUtilities.reset(this);
		Geraet geraet = (Geraet)this.getData();
		geraet.getMitglied().reset();
		for(GeraeteErweiterung erw : geraet.getErweiterungen())
		{
			if(ValidationUtilities.isChanged(erw.getValidateableObjects()))
			{
				ValidationUtilities.resetValidateableObjects(erw);
			}
		}
	}

	public void save() throws Exception
	{
		EntityManager em = Application.getEntityManager();
		try
		{
			em.startTransaction();
			super.save();
			Geraet geraet = this.getData();
			// Stays true only if neither the Geraet itself was stored.
			boolean markGeraet = true;
			if(ValidationUtilities.isChanged(geraet.getValidateableObjects()) || geraet.getMitglied().isChanged())
			{
				em.store(geraet, Integer.MAX_VALUE);
				markGeraet = false;
			}
			for(GeraeteErweiterung erw : geraet.getErweiterungen())
			{
				// An extension is skipped only if it is unchanged and already exists, so a new
				// extension is stored even without edits.
				if(! ValidationUtilities.isChanged(erw.getValidateableObjects()) && em.exists(erw))
				{
					continue;
				}
				em.store(erw, Integer.MAX_VALUE);
			}
			if(markGeraet)  //Wenn immer noch TRUE, d.h. das Geraet wurde weder selbst noch dependent persistiert
			{
				Utilities.markAndStore(geraet);
			}
			// The transaction closes before values are applied, so a PersistenceException leaves
			// dirty state and pending values as they were.
			em.closeTransaction();
			setDirty(false);
			ValidationUtilities.applyValidateableObjects(geraet);
			geraet.getMitglied().apply(true);
			for(GeraeteErweiterung erw : geraet.getErweiterungen())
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
			// Rethrown after rollback so the caller learns the save failed.
			throw ex;
		}
	}

	@Override
	public void print()
	{
		try
		{
			PrintDocument pdoc = PrintUtilities.selectPrintableDocument("documents/geraet");
			File file = null;
			// Nothing happens when no template is chosen or when its URL does not end in odt.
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
					// The stream is closed once the document is open, whether or not opening
					// succeeds.
					in.close();
				}
				// Placeholders look like ##key**; cutting two characters from each end turns
				// "##name**" into "name".
				List<String> keywords = doc.findKeyWords("##.*?\\*\\*");
				KeywordReplacer kr = de.bramezo.verein.KeywordReplacer.getInstance();
				for(int i = 0; i < keywords.size(); i++)
				{
					String keyword = keywords.get(i);
					String key = keyword.substring(2, keyword.length() - 2);
					String value = kr.replace(key, getData());
					// Quoted because replaceText takes a regular expression and the placeholder
					// must match literally.
					doc.replaceText(Pattern.quote(keyword), value);
				}
				// Second placeholder form ${key}: cutting two leading and one trailing character
				// turns "${name}" into "name".
				keywords = doc.findKeyWords("\\$\\{.*?\\}");
				for(int i = 0; i < keywords.size(); i++)
				{
					String keyword = keywords.get(i);
					String key = keyword.substring(2, keyword.length() - 1);
					String value = kr.replace(key, getData());
					doc.replaceText(Pattern.quote(keyword), value);
				}
				// The filled document goes to a temporary file that is opened with the desktop's
				// default application.
				File target = File.createTempFile("tmp", ".odt");
				doc.save(target);
				doc.close();
				file = target;
				Desktop.getDesktop().open(file);
			}
		}
		catch (Exception e)
		{
			LOG.error("", e);
		}
	}

	@Override
	public boolean isPrintable()
	{
		return true;
	}
}
