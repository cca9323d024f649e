package com.tibco.as.space.impl;

import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.persistence.Persister;

import java.util.HashMap;

/**
 * Registry of Listener and Persister adapters
 */
public class ASSpaceManager {

    // Access to both maps is synchronized on the map itself.
    private static final HashMap<Listener, ASListenerAdapter> listenerAdapters = new HashMap<Listener, ASListenerAdapter>();
    /**
     * Keys use the user object's own equals and hashCode. Registering the same listener or
     * persister again replaces its earlier adapter.
     */
    private static final HashMap<Persister, ASPersisterAdapter> persisterAdapters = new HashMap<Persister, ASPersisterAdapter>();

    /**
     * Retrieves the adapter for the given Listener
     *
     * @param listener given Listener
     * @return the adapter for a Listener, or null if not found
     */
    static ASListenerAdapter getAdapter(Listener listener) {
        // Each method holds the lock for a single map call only. Callers that pair a get with an
        // add need their own locking to make the pair atomic.
        synchronized (listenerAdapters) {
            return listenerAdapters.get(listener);
        }
    }

    /**
     * Adds a mapping from a Listener to an adapter
     *
     * @param listener given Listener
     * @param adapter adapter for the Listener
     */
    static void addAdapter(Listener listener, ASListenerAdapter adapter) {
        synchronized (listenerAdapters) {
            listenerAdapters.put(listener, adapter);
        }
    }

    /**
     * Removes the mapping from a Listener to an adapter, if it exists
     *
     * @param listener given Listener
     */
    static void removeAdapter(Listener listener) {
        synchronized (listenerAdapters) {
            // Removing a key that is not present does nothing.
            listenerAdapters.remove(listener);
        }
    }

    /**
     * Retrieves the adapter for the given Persister
     *
     * @param persister given Persister
     * @return the adapter for a Persister, or null if not found
     */
    static ASPersisterAdapter getAdapter(Persister persister) {
        // The overload, and so the map, is chosen by the argument's compile-time type. A null
        // result means nothing is registered or the adapter was removed.
        synchronized (persisterAdapters) {
            return persisterAdapters.get(persister);
        }
    }

    /**
     * Adds a mapping from a Persister to an adapter
     *
     * @param persister given Persister
     * @param adapter adapter for the Persister
     */
    static void addAdapter(Persister persister, ASPersisterAdapter adapter) {
        synchronized (persisterAdapters) {
            persisterAdapters.put(persister, adapter);
        }
    }

    /**
     * Removes the mapping from a Persister to an adapter, if it exists
     *
     * @param persister given Persister
     */
    static void removeAdapter(Persister persister) {
        synchronized (persisterAdapters) {
            persisterAdapters.remove(persister);
        }
    }

}
