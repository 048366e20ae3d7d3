/*
 * XML converter base for entities written by reference. An object the serializer has already seen
 * becomes a __ref attribute, the root element gets the full default serialization, and any nested
 * occurrence is reduced to its id. rebuild reverses this: it resolves __ref through the
 * serializer, loads an id from the default EntityManager, and otherwise falls back to default
 * rebuilding. Subclasses supply only the entity class and how to read an object's GUID.
 */
package de.bramezo.authentication.rcp.replication;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.DataNotAvailableException;
import de.bramezo.util.GUID;
import de.bramezo.xml.serializer.DefaultConverter;

import java.io.IOException;

import org.dom4j.Element;

public abstract class AbstractReferenceConverter extends DefaultConverter
{
	/**
	 * Entity class used for the primary-key lookup in rebuild and in its error messages.
	 */
	private Class<?> type;

	public AbstractReferenceConverter(Class<?> type)
	{
		this.type = type;
	}

	@Override
	public Element serialize(Element parent, Object obj) throws IOException
	{
		int ref = getXMLSerializer().getReference(obj);
		if (ref >= 0)
		{
			parent.addAttribute("__ref", "" + ref);
			return parent;
		}
		if (parent.getDocument().getRootElement() == parent) //nur bei Root-Instanz den gesamten Context serialisieren
		{
			super.serialize(parent, obj);
		}
		else
		{
			// A nested occurrence carries only the id, so the receiving side must already hold
			// that entity for rebuild to find it.
			parent.addAttribute("id", getId(obj).toString());
		}
		return parent;
	}

	protected abstract GUID getId(Object obj);

	@Override
	public Object rebuild(Object parent, Element element) throws IOException
	{
		if (element.attributeValue("__ref") != null && element.attributeValue("__ref").length() > 0)
		{
			return getXMLSerializer().getObject(element.attributeValue("__ref"));
		}
		Object object = null;
		if (element.attributeValue("id") != null)
		{
			GUID id = GUID.fromString(element.attributeValue("id"));
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				try
				{
				object = em.getByPrimaryKey(type, Integer.MAX_VALUE, new Object[]
				{
					id
				});
				if (object == null)
				{
					// A missing entity is reported with the whole document XML rather than
					// returned as null; the finally below closes the transaction either way.
					throw new DataNotAvailableException(type.getName() + " noch nicht repliziert: "
							+ id + " Parent Object: " + parent + " XML: "
							+ element.getDocument().asXML());
				}
				}
				finally
				{
					em.closeTransaction();
				}
			}
			catch (PersistenceException e)
			{
				// Persistence failures are wrapped as IOException to fit the converter signature.
				throw new IOException("Unable to rebuild " + type.getName() + " " + id, e);
			}
		}
		else
		{
			object = super.rebuild(parent, element);
		}
		return object;
	}
}
