package de.bramezo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that is read both ways. A key with several values gives the first one put; a value put
 * under several keys gives the first key.
 */
public class DoubleMap<K, V>
{
	private final Map<K, V> forward = new HashMap<K, V>();
	private final Map<V, K> backward = new HashMap<V, K>();

	public void put(K key, V value)
	{
		forward.putIfAbsent(key, value);
		backward.putIfAbsent(value, key);
	}

	public V get(K key)
	{
		return forward.get(key);
	}

	public K reverseGet(V value)
	{
		return backward.get(value);
	}
}
