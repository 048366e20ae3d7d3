/*
 * Gives threads exclusive ownership of arbitrary objects, recorded in a map from locked object to
 * owning thread and guarded by that map's monitor. lock waits on the monitor until no other thread
 * owns the object, and tryLock does the same with a deadline. unlock and unlockAllCurrentThread
 * remove entries and wake waiters. Every instance registers itself in a static list so one daemon
 * thread can release locks held by threads that have died. Ownership is not counted, so locking
 * twice and unlocking once frees the object.
 */
package de.bramezo.util.rcp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObjectLock
{
	/**
	 * Keys are compared with equals, so equal objects share one lock; read or change this map only
	 * while synchronized on it.
	 */
	private Map<Object, Thread>	locks              = new HashMap<Object, Thread>();
	private static LockCheckThread lockCheckThread;
	/**
	 * Copy-on-write so the checker thread can iterate while new instances are added; it must be
	 * initialized before defaultInstance, whose constructor adds to it.
	 */
	private static List<ObjectLock> objectLocks = new CopyOnWriteArrayList<ObjectLock>();
	
	private static ObjectLock defaultInstance = new ObjectLock();
	static
	{
		lockCheckThread = new LockCheckThread();
		lockCheckThread.start();
	}
	public ObjectLock()
	{
		objectLocks.add(this);
	}
	/**
	 * provides the shared default ObjectLock
	 */
	public static ObjectLock getInstance()
	{
		return defaultInstance;
	}
	public void lock(Object lockedObject)
	{
		synchronized (locks)
		{
			Thread owner = locks.get(lockedObject);
			Thread currentThread = Thread.currentThread();
			// wait releases the monitor so owners can unlock; an interrupt is swallowed and the
			// loop simply checks again.
			while (owner != null && owner.equals(currentThread) == false)
			{
				try
				{
					locks.wait();
				}
				catch (InterruptedException ex)
				{
				}
				owner = locks.get(lockedObject);
			}
			locks.put(lockedObject, currentThread);
		}
	}

	public boolean tryLock(Object lockedObject, long maxTime)
	{
		boolean lockGained = false;
		synchronized (locks)
		{
			Thread owner = null;
			Thread currentThread = Thread.currentThread();
			// With maxTime zero or negative the loop is skipped and only the single check below
			// runs.
			long end = System.currentTimeMillis() + maxTime;
			while (System.currentTimeMillis() < end)
			{
				owner = locks.get(lockedObject);
				if (owner == null || owner.equals(currentThread))
				{
					break;
				}
				try
				{
					// Waiting in 50 ms slices keeps the deadline check running even when no
					// notifyAll arrives.
					locks.wait(50);
				}
				catch (InterruptedException ex)
				{
				}
			}
			owner = locks.get(lockedObject);
			if (owner == null || owner.equals(currentThread))
			{
				locks.put(lockedObject, currentThread);
				lockGained = true;
			}
		}
		return lockGained;
	}

	public void unlock(Object lockedObject, boolean force)
	{
		synchronized (locks)
		{
			if (force == false)
			{
				// Without force the caller first becomes the owner, waiting for any other owner,
				// so a non-forced unlock only removes the caller's own lock; the nested
				// synchronized is reentrant.
				lock(lockedObject);
			}
			locks.remove(lockedObject);
			locks.notifyAll();
		}
	}
	
	public void unlockAllCurrentThread()
	{
		synchronized(locks)
		{
			// Removing through the values iterator drops the whole map entry for each object the
			// current thread owns.
			Iterator<Thread> iter = locks.values().iterator();
			Thread current = Thread.currentThread();
			while(iter.hasNext())
			{
				Thread t = iter.next();
				if(t == current)
				{
					iter.remove();
				}
			}
			locks.notifyAll();
		}
	}
	static class LockCheckThread extends Thread
	{
		public LockCheckThread()
		{
			super("LockCheckThread");
			setDaemon(true);
		}
		@Override
		public void run()
		{
			// periodically releases locks whose owning thread has died
			while(true)
			{
				for (ObjectLock ol : objectLocks)
				{
					synchronized(ol.locks)
					{
						// Works on a copy of the keys because unlock removes entries while this
						// loop runs.
						List<Object> col = new ArrayList<Object>(ol.locks.keySet());
						for (Object lockedObject : col)
						{
							Thread owner = ol.locks.get(lockedObject);
							if(owner != null && owner.isAlive() == false)
							{
								// Forced, since a non-forced unlock would wait to become owner
								// while the dead thread still holds the lock, and so would never
								// return.
								ol.unlock(lockedObject, true);
							}
						}
					}
				}
				try
				{
					// Checks every 10 seconds, so a dead thread's lock can stay held for about
					// that long.
					sleep(10000);
				}
				catch(InterruptedException ex)
				{
				}
			}
		}
	}
	/**
	 * The thread that took the lock also calls tryLock, which succeeds at once because the owner
	 * is the current thread, and prints true.
	 */
	public static void main(String[] args)
	{
		ObjectLock locker = new ObjectLock();
		String locked = "Locked";
		locker.lock(locked);
		System.out.println(locker.tryLock(locked, 3000));
		
	}
}
