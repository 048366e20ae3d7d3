/*
 * Caches values by key through weak references, so an entry does not keep its value alive. Each
 * reference carries its key and is registered with a reference queue. Every get and put first
 * drains that queue and removes the entries whose values were collected.
 */
package de.bramezo.util.rcp;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ObjectCache<T> {
    private Map<Object, WeakReference<T>> objects = new HashMap<Object, WeakReference<T>>();
    private ReferenceQueue<T> refQueue = new ReferenceQueue<T>();
    
    private static ObjectCache<?> defaultInstance = new ObjectCache<Object>();
    
    public static ObjectCache getDefaultInstance() {
        return defaultInstance;
    }
    
    
    public T get(Object key) {
        cleanUp();
        T value = null;
        WeakReference<T> ref = objects.get(key);
        if (ref != null) {
            // Can be null when the value was collected but not yet queued; callers see that as a
            // cache miss.
            value = ref.get();
        }
        return value;
    }
    
    public void put(Object key, T value) {
        cleanUp();
        // A reference replaced under the same key still gets queued later; cleanUp then leaves the
        // newer entry alone.
        WeakReference<T> ref = new WeakReferenceWithKey<T>(key, value, refQueue);
        objects.put(key, ref);
    }
    
    private void cleanUp() {
        for (WeakReferenceWithKey<T> ref = (WeakReferenceWithKey<T>) refQueue.poll();
                    ref != null; 
                    ref = (WeakReferenceWithKey<T>) refQueue.poll()) {
            // The two-argument remove deletes only while the key still maps to this exact
            // reference, so a value put later under the same key survives.
            objects.remove(ref.getKey(), ref);
        }
    }
    
    static class WeakReferenceWithKey<T> extends WeakReference<T> {
        private Object key;
        
        public WeakReferenceWithKey(Object key, T referent, ReferenceQueue<T> q) {
            super(referent, q);
            this.key = key;
        }
        
        public Object getKey() {
            return key;
        }
    }
}
