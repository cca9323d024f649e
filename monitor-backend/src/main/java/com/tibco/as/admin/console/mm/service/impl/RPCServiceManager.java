/*
 * Hands out one lazily created instance per requested class, shared by all callers. Lookup and
 * creation both run under a lock on the map, so concurrent first calls build only one object.
 */
package com.tibco.as.admin.console.mm.service.impl;

import com.tibco.as.admin.console.mm.service.BasicRPC;

import java.util.HashMap;
import java.util.Map;

public class RPCServiceManager
{
	private static final Map<Class<BasicRPC>, BasicRPC> rpcMap = new HashMap<Class<BasicRPC>, BasicRPC>();

	/**
	 * A class whose instance is not a BasicRPC throws after construction and is not cached. If
	 * instantiation fails, the stack trace is printed and null is returned, and the next call
	 * tries again.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Class<T> clazz)
	{
		Object rpc = null;
		synchronized (rpcMap)
		{
			rpc = rpcMap.get(clazz);
			if (rpc == null)
			{
				try
				{
					rpc = clazz.newInstance();
					if (rpc instanceof BasicRPC)
					{
						rpcMap.put((Class<BasicRPC>) clazz, (BasicRPC) rpc);
						return (T) rpc;
					}
					else
					{
						throw new RuntimeException("only accept class of BasicRPC");
					}
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		}

		return (T) rpc;
	}
}
