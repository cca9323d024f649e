/*
 * Runs the same invocation path as the synchronous method and adds pushing data to subscribers.
 * onStart starts a thread that calls onData once after half a second. onNotice, called when a
 * listened event fires, only reschedules the delayed task ontask, whose doTask calls onData. Event
 * cases added through addListeningCase are kept in a set ordered by
 * DefUtil.globalMethodComparator, and compareTo orders instances by their id method with that same
 * comparator. getCopy hands the copy the same event case set and session.
 */
package com.tibco.as.ami.base;

import COM.TIBCO.hawk.ami.AmiAsyncMethod;
import COM.TIBCO.hawk.ami.AmiException;
import COM.TIBCO.hawk.ami.AmiMethodContext;
import COM.TIBCO.hawk.ami.AmiMethodType;
import COM.TIBCO.hawk.ami.AmiParameterList;

import com.tibco.as.ami.AmiMicroFaceDescripteur;
import com.tibco.as.ami.AmiMicroSession;
import com.tibco.as.util.ppattern.AugUtil;
import com.tibco.as.util.ppattern.DefUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.TreeSet;

public class AsyncAmiMethodImpl extends AmiAsyncMethod
		implements AugUtil.DataNoticeListener<AsyncAmiMethodImpl> {

	private AmiMicroFaceDescripteur.AsyncDelayType asyncType;

	private HashMap<Integer, TypeConvertor> typeConvertorMap;

	public AmiParameterList getArguments() {
		return parameterList;
	}

	public AmiParameterList getReturns() {
		return returnList;
	}

	private AmiMethodType type;
	private String name;
	private String help;
	private int timeout;
	private String[] indexName;

	public AsyncAmiMethodImpl(final String name, final String help, final AmiMethodType type, final int timeout,
			final String[] indexName, final AmiParameterList inList, final AmiParameterList outList,
			final Class<?>[] rlistTCheck, final Method md, final HashMap<Integer, TypeConvertor> convermap,
			final AmiMicroFaceDescripteur.AsyncDelayType atype) {
		super(name, help, type, timeout, indexName);
		this.type = type;
		this.name = name;
		this.help = help;
		this.timeout = timeout;
		this.indexName = indexName;
		this.idMethod = md;
		parameterList = inList;
		returnList = outList;
		returnListTypeCheck = rlistTCheck;
		typeConvertorMap = convermap;
		asyncType = atype;
	}

	private Method idMethod = null;
	private AmiParameterList parameterList = null;
	private AmiParameterList returnList = null;
	/**
	 * Sorted by the global method comparator, so two methods that compare equal under it are kept
	 * only once.
	 */
	private TreeSet<Method> eventCaseList = new TreeSet<Method>(DefUtil.globalMethodComparator);
	private AmiMicroSession microAmiSession;
	private Class<?>[] returnListTypeCheck;

	public AsyncAmiMethodImpl getCopy() {
		final AsyncAmiMethodImpl rt = new AsyncAmiMethodImpl(name, help, type, timeout, indexName, parameterList,
				returnList, returnListTypeCheck, idMethod, typeConvertorMap, asyncType);
		// The copy gets this same set instance, so a case added through either object is seen by
		// both.
		rt.eventCaseList = eventCaseList;
		rt.microAmiSession = microAmiSession;
		return rt;
	}

	@Override
	public int compareTo(final AsyncAmiMethodImpl obj) {
		// Instances compare by their id method alone, matching the ordering used for the event
		// case set.
		return DefUtil.globalMethodComparator.compare(idMethod, obj.idMethod);
	}

	@Override
	public AmiParameterList onInvoke(final AmiParameterList paramList) throws Exception {
		return ImplHelper.onInvoke(getSession(), paramList, microAmiSession.getDriver(idMethod), idMethod, returnList,
				returnListTypeCheck, typeConvertorMap);
	}

	@Override
	public void onStart(final AmiMethodContext context, final AmiParameterList args) throws Exception {
		super.onStart(context, args);
		// pushes the first data set shortly after the subscription starts
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 500 ms before the first push; if the thread is interrupted during the
					// wait it exits without pushing anything.
					Thread.sleep(500);
				} catch (final InterruptedException e) {
					return;
				}
				try {
					onData();
				} catch (final AmiException e) {
					// run cannot throw a checked exception, so the failure is wrapped, and it ends
					// only this helper thread.
					throw new RuntimeException(e);
				}
			}
		})).start();

	}

	@Override
	public void onStop(final AmiMethodContext context, final AmiParameterList args) {
		try {
			// Any failure while stopping is printed and swallowed, so onStop itself never throws.
			super.onStop(context, args);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotice(final Object eventSource, final Method ecase, final Object... msgs) {
		// The event source, case and messages are ignored; every notice only reschedules ontask
		// instead of calling onData directly.
		ontask.reScheduleMission();
	}

	@Override
	public void addListeningCase(final Method lsnCase) {
		eventCaseList.add(lsnCase);
	}

	public TreeSet<Method> getEventCases() {
		return eventCaseList;
	}

	public AsyncAmiMethodImpl setAMIMSession(final AmiMicroSession amis) {
		microAmiSession = amis;
		return this;
	}

	class OnDataDelayTask extends DelayedTask {

		@Override
		protected void doTask() {
			try {
				// Failures are printed and not rethrown, so a failed push does not escape the
				// task.
				onData();
			} catch (final AmiException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Only the fixedPeriod type can flush, and only when first is above zero. first is
		 * compared with System.currentTimeMillis, so for example first = 10000 and now = 16500
		 * gives 6500 > 6000 and returns true.
		 */
		@Override
		protected boolean needflush() {
			// a fixed-period task is flushed once it has been pending for more than six seconds
			if (asyncType.equals(AmiMicroFaceDescripteur.AsyncDelayType.fixedPeriod))
				if (first > 0)
					if (System.currentTimeMillis() - first > 6000) {
						return true;
					}
			return false;
		}

	}

	/**
	 * Each instance, copies included, builds its own task, because this initializer runs for every
	 * new object.
	 */
	OnDataDelayTask ontask = new OnDataDelayTask();

}
