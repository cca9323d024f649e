/*
 * Exposes a reflected Java method as a synchronous Hawk AMI method. The constructor stores the
 * argument and return lists, the return type checks, the method and the per-argument convertors,
 * and setAMIMSession attaches the micro session. onInvoke asks that session for the driver object
 * of the method and passes it, with the stored values, to ImplHelper.onInvoke. getCopy builds a
 * second instance over the same stored values.
 */
package com.tibco.as.ami.base;

import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiMethodType;
import COM.TIBCO.hawk.ami.AmiParameterList;

import com.tibco.as.ami.AmiMicroSession;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AmiMethodImpl extends AmiMethod {
	private AmiMethodType type;
	private String name;
	private String help;
	private int timeout;
	private String[] indexName;

	public AmiMethodImpl(final String name, final String help, final AmiMethodType type, final int timeout,
			final String[] indexName, final AmiParameterList inList, final AmiParameterList outList,
			final Class<?>[] rlistTCheck, final Method md, final HashMap<Integer, TypeConvertor> convermap) {
		super(name, help, type, timeout, indexName);
		this.type = type;
		this.name = name;
		this.help = help;
		this.timeout = timeout;
		this.indexName = indexName;
		this.m = md;
		this.plist = inList;
		this.rlist = outList;
		this.rlistTCheck = rlistTCheck;
		typecmap = convermap;
	}

	@Override
	public AmiParameterList getArguments() {
		return plist;
	}

	@Override
	public AmiParameterList getReturns() {
		return rlist;
	}

	private Class<?>[] rlistTCheck;

	private HashMap<Integer, TypeConvertor> typecmap;

	private Method m = null;

	private AmiParameterList plist = null;
	private AmiParameterList rlist = null;

	private AmiMicroSession amisess;

	/**
	 * The copy shares the same list, method and convertor map objects and the same session
	 * reference instead of duplicating them.
	 */
	public AmiMethodImpl getCopy() {
		final AmiMethodImpl rt = new AmiMethodImpl(name, help, type, timeout, indexName, plist, rlist, rlistTCheck, m,
				typecmap);
		rt.amisess = amisess;
		return rt;
	}

	@Override
	public AmiParameterList onInvoke(final AmiParameterList paramList) throws Exception {
		// setAMIMSession must have been called first, because the target object for the reflective
		// call is the driver that session returns for this method.
		return ImplHelper.onInvoke(getSession(), paramList, amisess.getDriver(m), m, rlist, rlistTCheck, typecmap);
	}

	/**
	 * Returns this so the call can be chained after construction or after getCopy.
	 */
	public AmiMethodImpl setAMIMSession(final AmiMicroSession amis) {
		amisess = amis;
		return this;
	}

}
