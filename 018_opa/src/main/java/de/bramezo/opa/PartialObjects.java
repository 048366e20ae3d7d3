package de.bramezo.opa;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers, by identity and without keeping them alive, the objects that were loaded only in
 * part: a STUB holds nothing but its key (a reference beyond the load depth), a SHALLOW object
 * lacks its lists. Storing writes neither a stub's row nor a shallow object's lists, so what was
 * not loaded is not overwritten.
 */
final class PartialObjects
{
	static final int COMPLETE = 0;
	static final int STUB = 1;
	static final int SHALLOW = 2;

	private static final class Entry extends WeakReference<Object>
	{
		final int hash;
		int state;

		Entry(Object obj, int hash, int state, ReferenceQueue<Object> queue)
		{
			super(obj, queue);
			this.hash = hash;
			this.state = state;
		}
	}

	private final Map<Integer, List<Entry>> buckets = new HashMap<>();
	private final ReferenceQueue<Object> queue = new ReferenceQueue<>();

	synchronized int get(Object obj)
	{
		Entry e = find(obj);
		return e == null ? COMPLETE : e.state;
	}

	synchronized void put(Object obj, int state)
	{
		Entry e = find(obj);
		if (state == COMPLETE)
		{
			if (e != null)
			{
				remove(e);
			}
		}
		else if (e != null)
		{
			e.state = state;
		}
		else
		{
			int hash = System.identityHashCode(obj);
			buckets.computeIfAbsent(hash, h -> new ArrayList<>(1)).add(new Entry(obj, hash, state, queue));
		}
	}

	private Entry find(Object obj)
	{
		for (Reference<?> r = queue.poll(); r != null; r = queue.poll())
		{
			remove((Entry) r);
		}
		List<Entry> list = buckets.get(System.identityHashCode(obj));
		for (int i = 0; list != null && i < list.size(); i++)
		{
			if (list.get(i).get() == obj)
			{
				return list.get(i);
			}
		}
		return null;
	}

	private void remove(Entry e)
	{
		List<Entry> list = buckets.get(e.hash);
		if (list != null && list.remove(e) && list.isEmpty())
		{
			buckets.remove(e.hash);
		}
	}
}
