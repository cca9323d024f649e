/*
 * Keeps process-wide registries that map each callback object a caller supplies (listener,
 * persister, router, metaspace router, metaspace receiver) to the adapter that wraps it, so the
 * adapter for a given callback can be found again later. Each registry is a static HashMap that is
 * touched only inside a synchronized block, since HashMap has no locking of its own. Adding an
 * adapter for a key that is already present replaces the earlier adapter. Looking up an unknown
 * key returns null, and removing an unknown key does nothing. Keys match by their equals and
 * hashCode.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.persistence.Persister;
import com.tibco.as.space.router.MetaspaceReceiver;
import com.tibco.as.space.router.MetaspaceRouter;
import com.tibco.as.space.router.Router;

import java.util.HashMap;

public class ASSpaceManager {
	/**
	 * Keyed by the caller's Listener instance and guarded by its own monitor. The Persister,
	 * Router and MetaspaceRouter maps below follow the same one-map-one-lock pattern.
	 */
	private static final HashMap<Listener, ASListenerAdapter> listenerAdapters = new HashMap<>();
	private static final HashMap<Persister, ASPersisterAdapter> persisterAdapters = new HashMap<>();
    private static final HashMap<Router, ASRouterAdapter> routerAdapters = new HashMap<>();
    private static final HashMap<MetaspaceRouter, ASMetaspaceRouterAdapter> metaspaceRouterAdapters = new HashMap<>();
    /**
     * Unlike the other maps, this one is read and written while holding the routerAdapters
     * monitor, not its own.
     */
    private static final HashMap<MetaspaceReceiver, ASMetaspaceReceiverAdapter> receiverAdapters = new HashMap<>();
    
    static ASListenerAdapter getAdapter(Listener listener) {
    	synchronized (listenerAdapters) {
    		return listenerAdapters.get(listener);
    	}
    }
    
    static void addAdapter(Listener listener, ASListenerAdapter adapter) {
    	synchronized (listenerAdapters) {
    		listenerAdapters.put(listener, adapter);
    	}
    }
    
    static void removeAdapter(Listener listener) {
    	synchronized (listenerAdapters) {
    		listenerAdapters.remove(listener);
    	}
    }
    
    static ASPersisterAdapter getAdapter(Persister persister) {
    	synchronized (persisterAdapters) {
    		return persisterAdapters.get(persister);
    	}
    }
    
    static void addAdapter(Persister persister, ASPersisterAdapter adapter) {
    	synchronized (persisterAdapters) {
    		persisterAdapters.put(persister, adapter);
    	}
    }
    
    static void removeAdapter(Persister persister) {
    	synchronized (persisterAdapters) {
    		persisterAdapters.remove(persister);
    	}
    }

    /**
     * The Router lookup is public, while adding and removing stay package-private, so code outside
     * this package can find an adapter but cannot change the registry.
     */
    public static ASRouterAdapter getAdapter(Router router) {
    	synchronized (routerAdapters) {
    		return routerAdapters.get(router);
    	}
    }
    
    static void addAdapter(Router router, ASRouterAdapter adapter) {
    	synchronized (routerAdapters) {
    		routerAdapters.put(router, adapter);
    	}
    }
    
    static void removeAdapter(Router router) {
    	synchronized (routerAdapters) {
    		routerAdapters.remove(router);
    	}
    }
    

    public static ASMetaspaceRouterAdapter getAdapter(MetaspaceRouter router) {
    	synchronized (metaspaceRouterAdapters) {
    		return metaspaceRouterAdapters.get(router);
    	}
    }
    
    static void addAdapter(MetaspaceRouter router, ASMetaspaceRouterAdapter adapter) {
    	synchronized (metaspaceRouterAdapters) {
    		metaspaceRouterAdapters.put(router, adapter);
    	}
    }
    
    static void removeAdapter(MetaspaceRouter router) {
    	synchronized (metaspaceRouterAdapters) {
    		metaspaceRouterAdapters.remove(router);
    	}
    }
    

    public static ASMetaspaceReceiverAdapter getAdapter(MetaspaceReceiver receiver) {
    	// The lock taken here is routerAdapters, the same lock the Router methods use, so receiver
    	// lookups and router registry calls wait on each other.
    	synchronized (routerAdapters) {
    		return receiverAdapters.get(receiver);
    	}
    }
    
    
    static void addAdapter(MetaspaceReceiver receiver, ASMetaspaceReceiverAdapter adapter) {
    	synchronized (routerAdapters) {
    		receiverAdapters.put(receiver, adapter);
    	}
    }
    
    
    static void removeAdapter(MetaspaceReceiver receiver) {
    	synchronized (routerAdapters) {
    		receiverAdapters.remove(receiver);
    	}
    }
    

}
