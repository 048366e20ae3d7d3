package de.bramezo.remotecall;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the calls a {@link RemoteServer} receives under this handler's name: the method of the
 * target with the called name and parameter types is invoked. Without a target the handler itself
 * is the target, so a subclass simply implements the remote interface. Arguments, results and
 * exceptions pass the registered converters.
 */
public class DefaultClientHandler
{
	private Object target;
	private Map<Class<?>, ParameterConverter> converters = new HashMap<Class<?>, ParameterConverter>();

	public void setTarget(Object target)
	{
		this.target = target;
	}

	public void registerConverter(Class<?> type, ParameterConverter converter)
	{
		converters.put(type, converter);
	}

	/**
	 * @return the response: {Boolean failed, result or exception as it is sent}
	 */
	Object[] handle(String methodName, String[] parameterTypes, Object[] args)
	{
		Object obj = target != null ? target : this;
		try
		{
			Method method = findMethod(obj.getClass(), methodName, parameterTypes);
			Object[] params = new Object[args.length];
			for (int i = 0; i < args.length; i++)
			{
				params[i] = ConvertedObject.fromWire(converters, args[i]);
			}
			Object result = method.invoke(obj, params);
			return new Object[]
			{
				Boolean.FALSE, ConvertedObject.toWire(converters, result)
			};
		}
		catch (InvocationTargetException ex)
		{
			return failed(ex.getCause());
		}
		catch (Exception ex)
		{
			return failed(ex);
		}
	}

	private Object[] failed(Throwable t)
	{
		return new Object[]
		{
			Boolean.TRUE, ConvertedObject.toWire(converters, t)
		};
	}

	private static Method findMethod(Class<?> cls, String name, String[] parameterTypes)
			throws NoSuchMethodException
	{
		for (Method m : cls.getMethods())
		{
			if (m.getName().equals(name) && m.getParameterCount() == parameterTypes.length)
			{
				Class<?>[] types = m.getParameterTypes();
				boolean match = true;
				for (int i = 0; i < types.length && match; i++)
				{
					match = types[i].getName().equals(parameterTypes[i]);
				}
				if (match)
				{
					m.trySetAccessible();
					return m;
				}
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}
}
