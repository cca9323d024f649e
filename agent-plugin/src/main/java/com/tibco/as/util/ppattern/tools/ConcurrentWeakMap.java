package com.tibco.as.util.ppattern.tools;

import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A WeakHashMap guarded by a read/write lock. Null keys are ignored.
 *
 * @param <K>
 * @param <V>
 */
public class ConcurrentWeakMap<K,V> {
	
	WeakHashMap<K,V> wmap;
	ReentrantReadWriteLock rwlk;
	ReentrantReadWriteLock.ReadLock rlk;
	ReentrantReadWriteLock.WriteLock wlk;
	
	public ConcurrentWeakMap() {
		wmap = new WeakHashMap<K,V>();
		rwlk = new ReentrantReadWriteLock();
		rlk = rwlk.readLock();
		wlk = rwlk.writeLock();
	}
	
	public V get(Object key) {
		
		// A null key is treated as absent without taking the lock.
		if (key == null) return null;
		
		wlk.lock();
		try {
			return wmap.get(key);
		}
		catch(Throwable t) {
			t.printStackTrace();
			return null;
		}
		finally {
			wlk.unlock();
		}
		
	}
	
	public V put(K key, V value) {
		
		if (key == null) return null;
		
		wlk.lock();
		try {
			return wmap.put(key, value);
		}
		catch(Throwable t) {
			throw new RuntimeException(t);
		}
		finally {
			wlk.unlock();
		}
		
	}
	
	public V putIfAbsent(K key, V value) {
		
		// Presence means a non-null value, so null keys and values are refused and return null.
		if (key == null || value == null) return null;
		
		while (true) {

			wlk.lock();
			V val = wmap.get(key);
			if (val != null) {
				wlk.unlock();
				return val;
			}
			wlk.unlock();
			
			// write lock not available right away: yield and start over
			if (wlk.tryLock()) {
				try {
					// Re-check under the write lock, since another thread may have inserted after
					// the lock was released above.
					V current = wmap.get(key);
					if (current != null) {
						return current;
					}
					wmap.put(key,  value);
					// Null tells the caller that this call stored the value.
					return null;
				}
				finally {
					wlk.unlock();
				}
			}
			
			Thread.yield();
		}
		
	}
	
	public V remove(Object key) {
		
		if (key == null) return null;
		
		wlk.lock();
		V val = wmap.remove(key);
		wlk.unlock();
		
		return val;
	}
	
}
