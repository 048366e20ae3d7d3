/*
 * Keeps one shared object per class behind a replaceable static singleton. Each static entry point
 * creates a plain factory if none exists yet and delegates to a protected Impl method, so a
 * subclass passed to setObjectFactory can change lookup, registration and mapping. A lookup first
 * checks registered objects, then any class mapping, and otherwise calls a no-argument
 * constructor, caching whatever it creates.
 */
package de.bramezo.util.rcp;

import de.bramezo.log.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ObjectFactory
{
	/**
	 * Current factory; null until the first static call or setObjectFactory, and each static entry
	 * point creates a plain ObjectFactory in that case.
	 */
	private static ObjectFactory	_instance;
	/**
	 * Created or registered objects keyed by class; one entry per key, so a later put replaces an
	 * earlier one.
	 */
	private HashMap					objects			= new HashMap();
	/**
	 * Maps a requested class to the class to instantiate, consulted only when no object is cached
	 * for the requested class yet.
	 */
	private HashMap					classMappings	= new HashMap();

	protected ObjectFactory()
	{
	}

	/**
	 * Returns the previous factory, or null if none was created yet; the new factory keeps its own
	 * maps, so registrations made on the old instance stay with it.
	 */
	public static ObjectFactory setObjectFactory(ObjectFactory factory)
	{
		ObjectFactory _oldInstance = _instance;
		_instance = factory;
		return _oldInstance;
	}

	/**
	 * Returns the shared object for the given class, creating it on first use.
	 */
	public static Object getInstance(Object callingObject, Class clazz)
	{
		if (_instance == null)
		{
			_instance = new ObjectFactory();
		}
		return _instance.getInstanceImpl(callingObject, clazz);
	}

	public static void registerInstance(Object callingObject, Class clazz, Object object)
	{
		if (_instance == null)
		{
			_instance = new ObjectFactory();
		}
		_instance.registerInstanceImpl(callingObject, clazz, object);
	}

	protected void registerInstanceImpl(Object callingObject, Class clazz, Object object)
	{
		// A null class registers the object under its runtime class; with both null the entry is
		// stored under a null key.
		if (clazz == null && object != null)
		{
			clazz = object.getClass();
		}
		objects.put(clazz, object);
	}

	protected Object getInstanceImpl(Object callingObject, Class clazz)
	{
		Object obj = null;
		try
		{
			if (clazz.isInterface() && objects.get(clazz) == null && classMappings.get(clazz) == null)
			{
				// interfaces without a registered instance or mapping map to "Default" + simple
				// name in the same package
				String classname = clazz.getName();
				// Example: for an unmapped interface a.b.Service the name becomes
				// a.b.DefaultService; the loaded class replaces clazz, so the new object is cached
				// under the default class, and later calls redo this name lookup before finding
				// it.
				String defaultClassname = classname.substring(0, classname.lastIndexOf(".")) + ".Default" + classname.substring(classname.lastIndexOf('.') + 1);
				Thread.currentThread().getContextClassLoader();
				clazz = Class.forName(defaultClassname);
			}
			obj = objects.get(clazz);
			if (obj == null)
			{
				Class cl = (Class) classMappings.get(clazz);
				cl = cl != null ? cl : clazz;
				// Needs a public no-argument constructor; any failure here, or a missing default
				// class, is logged and rethrown as a RuntimeException without the original cause.
				Constructor con = cl.getConstructor(null);
				obj = con.newInstance(null);
				objects.put(clazz, obj);
			}
		}
		catch (Exception e)
		{
			Log.getRootLogger().error(e);
			throw new RuntimeException("Programming error: Can't create Object of class " + clazz);
		}
		return obj;
	}

	/**
	 * Register's an implementing class for a given interface clazz.
	 * 
	 * @param clazz
	 *            The interface to implement
	 * @param implClass
	 *            the implementing class.
	 */
	public static void setClassMapping(Class clazz, Class implClass)
	{
		System.err.println(ObjectFactory.class.getClassLoader());
		if (_instance == null)
		{
			_instance = new ObjectFactory();
		}
		_instance.setClassMappingImpl(clazz, implClass);
	}

	protected void setClassMappingImpl(Class clazz, Class implClass)
	{
		classMappings.put(clazz, implClass);
	}
}
