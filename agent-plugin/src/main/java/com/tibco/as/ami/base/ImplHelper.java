/*
 * Runs a reflected AMI method and turns its result into an AMI parameter list. onInvoke unwraps
 * each argument to its value and applies the convertor registered for its position. It then calls
 * the method through the target as an InvocationHandler when ServUtil says the method needs a
 * service, or else directly by reflection. Invocation failures are not thrown; they are sent to
 * ServUtil as alerts. reportError then sends the alert entries ServUtil returns as unsolicited
 * session messages and throws if any are errors. Finally transformDataToAmiParameterList names the
 * result values after the return list.
 */
package com.tibco.as.ami.base;

import COM.TIBCO.hawk.ami.AmiAlertType;
import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiException;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;
import COM.TIBCO.hawk.ami.AmiSession;

import com.tibco.as.util.ppattern.BeanUtil;
import com.tibco.as.util.ppattern.ServUtil;
import com.tibco.as.util.ppattern.def.CastableBean;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ImplHelper {

	private static final Logger logger = LogManager.getLogger(ImplHelper.class);
	/**
	 * Maps ServUtil alert kinds to Hawk alert types; a kind missing from this map would give a
	 * null alert type.
	 */
	static private HashMap<ServUtil.AlertMessageType, AmiAlertType> alertmap = new HashMap<ServUtil.AlertMessageType, AmiAlertType>();
	static {
		alertmap.put(ServUtil.AlertMessageType.ERROR, AmiConstants.ALERT_TYPE_ERROR);
		alertmap.put(ServUtil.AlertMessageType.INFO, AmiConstants.ALERT_TYPE_INFO);
		alertmap.put(ServUtil.AlertMessageType.WARNING, AmiConstants.ALERT_TYPE_WARNING);

	}

	public static AmiParameterList onInvoke(final AmiSession amis, final AmiParameterList paramList,
			final Object target, final Method md, final AmiParameterList rlist, final Class<?>[] rlistTCheck,
			final HashMap<Integer, TypeConvertor> typecmap) {
		final Object[] pArray = paramList.toArray();
		final int pArrayLength = pArray.length;
		for (int i = 0; i < pArrayLength; i++) {
			pArray[i] = ((AmiParameter) pArray[i]).getValue();
			if (typecmap == null)
				continue;
			// Convertors are keyed by argument position, so key 0 applies to the first argument.
			final TypeConvertor tct = typecmap.get(i);
			if (tct != null)
				try {
					pArray[i] = tct.convert(pArray[i]);
				} catch (final Exception e) {
					ServUtil.instance.sendRuntimeAlertMessage(ServUtil.AlertMessageType.ERROR,
							new RuntimeException("Parameter list can not convert.", e));
					reportError(amis);
					return null;
				}

		}
		logger.trace("oninvoke before...");

		Object rObj = null;
		if (ServUtil.instance.needService(md)) {
			// In this branch the target must implement InvocationHandler, and it receives itself
			// as the proxy argument.
			final InvocationHandler ihtg = (InvocationHandler) target;
			try {
				logger.trace("invoke with service handler...");
				rObj = ihtg.invoke(target, md, pArray);
			} catch (final Throwable e) {
				ServUtil.instance.sendRuntimeAlertMessage(ServUtil.AlertMessageType.ERROR, e);
			}
		} else
			try {
				rObj = md.invoke(target, pArray);
			} catch (final Throwable e) {
				Throwable e1 = e;
				// Unwraps the reflective wrapper so the alert carries the exception the method
				// itself threw.
				if (e1 instanceof InvocationTargetException)
					e1 = ((InvocationTargetException) e1).getTargetException();
				ServUtil.instance.sendRuntimeAlertMessage(ServUtil.AlertMessageType.ERROR, e1);
			}
		// Runs after both call paths, whether or not the call failed; after a failure rObj stays
		// null and the conversion below returns null.
		reportError(amis);
		logger.trace("oninvoke after...");
		return transformDataToAmiParameterList(rObj, rlist);

	}

	private static void reportError(final AmiSession amis) {

		// Each entry is sent as an unsolicited message numbered from 0 in array order; only ERROR
		// entries are also collected, and they make the method throw.
		final ServUtil.AlertMsgEntry[] alertmsgs = ServUtil.instance.getAlertMsgEntries();
		final LinkedList<Throwable> elist = new LinkedList<Throwable>();
		final LinkedList<Throwable> elistcause = new LinkedList<Throwable>();

		if (alertmsgs != null) {
			logger.trace("alert msg length:___" + alertmsgs.length);

			int ni = 0;
			for (final ServUtil.AlertMsgEntry i : alertmsgs) {
				try {
					final AmiAlertType amiatype = alertmap.get(i.alertMsgType);
					if (i.msg == null)
						amis.sendUnsolicitedMsg(amiatype, i.e.toString(), ni++);
					else
						amis.sendUnsolicitedMsg(amiatype, i.msg, ni++);
					if (i.alertMsgType.equals(ServUtil.AlertMessageType.ERROR))
						if (i.msg == null)
							elist.add(i.e);
						else
							elist.add(new RuntimeException(i.msg));
				} catch (final AmiException e) {
					e.printStackTrace();
					throw new RuntimeException("error when report UnsolicitedMsgs messages", e);
				}

			}
			Iterator<Throwable> itthr = elist.iterator();
			while (itthr.hasNext()) {
				final Throwable iie = itthr.next();
				Throwable icause = iie;
				while (icause.getCause() != null)
					icause = icause.getCause();
				elistcause.addFirst(icause);

			}
			String strerror = "";
			for (final Throwable i : elist) {
				i.printStackTrace();
				// Two errors A and B give the message "A,_B,_", which is thrown as one
				// RuntimeException; INFO and WARNING entries are only sent.
				strerror += i.toString() + ",_";
			}
			if (!strerror.equals(""))
				throw new RuntimeException(strerror);
		}

	}

	/**
	 * A null help selects the constructor that takes only a name and a value.
	 */
	public static AmiParameter getAmiParamIns(final String name, final Object value, final String help) {
		AmiParameter ap = null;
		if (help == null)
			ap = new AmiParameter(name, value);
		else
			ap = new AmiParameter(name, help, value);
		return ap;
	}

	public static AmiParameterList transformDataToAmiParameterList(Object rObj, final AmiParameterList rlist) {
		if (rObj == null)
			return null;
		AmiParameterList rtlist = null;

		// Each list element must be a CastableBean. Its i-th value is named after the i-th return
		// parameter, or "_" when there is no rlist.
		if (rObj instanceof List) {
			rtlist = new AmiParameterList();
			for (final Object il : (List<?>) rObj) {
				final Object[] x = BeanUtil.instance.$values((CastableBean) il);
				for (int i = 0; i < x.length; i++) {
					final String paraname = rlist == null ? "_" : rlist.getParameter(i).getName();
					rtlist.add(new AmiParameter(paraname, x[i]));
				}

			}
			return rtlist;

		}
		if (rObj instanceof CastableBean)
			rObj = BeanUtil.instance.$values((CastableBean) rObj);

		// A CastableBean has already been turned into its value array here. Values are named by
		// cycling through the return list, which is read as one row. For example, size 2 and 6
		// values give the names p0, p1, p0, p1, p0, p1, while 5 values throw. Without a return
		// list the size is 1 and every value is named "_".
		if (rObj.getClass().isArray()) {
			final int rObjeArrayL = Array.getLength(rObj);
			int rListl = 1;
			if (rlist != null)
				rListl = rlist.size();
			if (rObjeArrayL % rListl != 0)
				throw new RuntimeException("value array returned doen't fit into type.");
			logger.debug("return type template length:__" + rListl);
			logger.debug("return value array length:__" + rObjeArrayL);

			rtlist = new AmiParameterList();
			for (int i = 0; i < rObjeArrayL; i++) {
				String paraname;
				if (rlist == null)
					paraname = "_";
				else
					paraname = rlist.getParameter(i % rListl).getName();
				rtlist.add(new AmiParameter(paraname, Array.get(rObj, i)));
			}
		} else {
			// A single non-array value is named after the first return parameter, or "_" when
			// there is no return list.
			rtlist = new AmiParameterList();
			if (rlist == null)
				rtlist.add(new AmiParameter("_", rObj));
			else
				rtlist.add(new AmiParameter(rlist.getParameter(0).getName(), rObj));

		}
		logger.trace("oninvoke end...");
		return rtlist;
	}
}
