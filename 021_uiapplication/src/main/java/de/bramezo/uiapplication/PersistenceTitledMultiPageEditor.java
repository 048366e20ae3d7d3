package de.bramezo.uiapplication;

import de.bramezo.log.Log;
import de.bramezo.opa.ConfigurationException;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.TitledMultiPageEditor;
import de.bramezo.util.rcp.ObjectLock;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.ValidationResult.ValidationResultType;

import javax.swing.JOptionPane;

/**
 * Editor of a stored object: the object is locked while it is open, it can only be saved while
 * no plausibility of it reports an error, and a save runs in one transaction, committed only when
 * it went through.
 */
public abstract class PersistenceTitledMultiPageEditor<T> extends TitledMultiPageEditor<T>
{
	private static final Log LOG = Log.getLogger(PersistenceTitledMultiPageEditor.class);

	private String lockedObject;

	@Override
	public void setData(T data)
	{
		try
		{
			lockedObject = EntityManager.getDefaultEntityManager().getCacheKey(data);
			ObjectLock.getInstance().lock(lockedObject);
		}
		catch(ConfigurationException e)
		{
			LOG.error("Unable to lock the edited object", e);
		}
		super.setData(data);
	}

	@Override
	public boolean isDataValid()
	{
		boolean valid = super.isDataValid();
		if(getData() instanceof ValidateableObjectContainer)
		{
			for(ValidateableObject<?> vobject : ((ValidateableObjectContainer) getData()).getValidateableObjects())
			{
				for(AbstractPlausibility plausibility : vobject.getPlausibilities())
				{
					valid = valid && plausibility.validate().getType() != ValidationResultType.ERROR;
				}
			}
		}
		return valid;
	}

	@Override
	public void mainSave()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			super.mainSave();
			// a save that failed (or was not made) leaves the editor dirty
			if(isDirty())
			{
				em.rollbackTransaction();
			}
			else
			{
				em.closeTransaction();
			}
		}
		catch(PersistenceException e)
		{
			setDirty(true);
			handleSaveException(e);
		}
	}

	/**
	 * The failure is logged and shown, as the configuration pages show theirs.
	 */
	@Override
	protected void handleSaveException(Exception e)
	{
		super.handleSaveException(e);
		JOptionPane.showMessageDialog(this, e.toString(), "", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void closed()
	{
		super.closed();
		if(lockedObject != null)
		{
			ObjectLock.getInstance().unlock(lockedObject, true);
		}
	}
}
