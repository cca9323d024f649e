package com.tibco.as.space.browser;

import com.tibco.as.space.impl.ASEventBrowserDef;

/**
 * Class containing the options for filtering the ScpaceEvent. These events represent activity that takes place on the entities in the
 * metaspace's local or distributed space. A {@link EventBrowserDef} is then
 * used by {@link com.tibco.as.space.SpaceProxy#getEvents(String, EventBrowserDef)
 * getEvents} method to return a {@link EventBrowser} interator over ScpaceEvent's.
 * <p>
 * {@link EventBrowserDef.TimeScope} and {@link EventBrowserDef.DistributionScope}
 * are used to determine the ScpaceEvent's sent from a remote member. 
 * <p>
 * Browsers are pull iterators that fetch objects one at a time from the remote members
 * when needed or send all objects to the local members right away.
 */
public abstract class EventBrowserDef {

	/**
	 * Time scope for the query, determines which tuples will be replicated. <dl>
	 * <dt>{@link #ALL}</dt><dd>
	 * All existing tuples, any new tuples and new versions of tuples are sent, until the browser is stopped.
	 * </dd>
	 * <dt>{@link #SNAPSHOT}</dt><dd>
	 * Only matching Tuples existing at the time the query is receved by a remote member are returned. Any future Tuple changed will not be returned. 
	 * </dd>
	 * <dt>{@link #NEW_EVENTS}</dt><dd>
	 * Only future events on matching tuples are returned, regardless if the Tuple currently exists.
	 * An event is an operation such as PUT, TAKE, REKEY, ... performed on a tuple. 
	 * (Same as {@link #NEW}). 
	 * </dd>
	 * <dt>{@link #NEW}</dt><dd>
	 * Use the same behavior as {@link #NEW_EVENTS} but will not return an Put event for existing tuple at the time the 
	 * query is received, it will only return future event on these tuples. Note that a PUT to an existing Key will be returned
	 * since is causes an UPDATE event on the existing tuple.  
	 * </dd>
	 * </dl>
	 * Default time scope is {@link EventBrowserDef.TimeScope#ALL}.
	 * 
	 * @see EventBrowserDef.TimeScope
	 */
	public enum TimeScope {
		/**
		 * All events matching the query will be sent: existing and new tuples.
		 */
		ALL(0),
		/**
		 * Only matching Tuples existing at the time the query is receved by a remote member are returned. Any future Tuple changed will not be returned.
		 */
		SNAPSHOT(1),
		/**
		 * Only events on tuples created after the query is received are returned.
		 * Events are the operation (PUT, TAKE, REKEY, ...)  performed on tuple. 
		 * Note that a PUT operation on a existing tuple will cause an event on the existing tuple
		 */
		NEW(2),
		/**
		 * Identical behavior as the NEW scope. 
		 * @see #NEW
		 */
		NEW_EVENTS(3);

		/**
		 * This number is what identifies the scope. NEW_EVENTS has its own value 3 even though it
		 * is documented to behave like NEW (2).
		 */
		private final int value;

		/**
		 * Each constant carries a fixed number that is independent of its declaration position.
		 */
		private TimeScope(int value) {
			this.value = value;
		}

		/**
		 * Returns the assigned number. These values belong to this enum alone and must not be
		 * mixed with BrowserDef.TimeScope, where 2 is NEW and 4 is CURRENT.
		 */
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * DistributionScope options for the browsing operation. This option defines whether the call will retrieve result matching in a single member of the
	 * metaspace ( {@link EventBrowserDef.DistributionScope#SEEDED}) or in all the members of the metaspace running the datagrid space (
	 * {@link EventBrowserDef.DistributionScope#ALL}). <dl>
	 * <dt>{@link #ALL}</dt><dd>
	 * The operation will send the browse request to all members running the Space for database object. (e.g. NamedCache...)
	 * </dd>
	 * <dt>{@link #SEEDED}</dt><dd>
	 * The operation will retrieve the result from the local member of the metaspace, if any the local members. 
	 * </dd> </dl>
	 * Default scope is {@link EventBrowserDef.DistributionScope#ALL}, the most
	 * efficient way to retrieve data, since there is not filter (network
	 * impact).
	 * 
	 * @see EventBrowserDef.DistributionScope
	 */
	public enum DistributionScope {
		/**
		 * Search accross the entire metaspace.
		 */
		ALL(0),
		/** 
		 * Search the local cache only. 
		 */
		SEEDED(1);

		/**
		 * Read through getValue() rather than ordinal(), so reordering the constants leaves the
		 * numbers unchanged.
		 */
		private final int value;

		private DistributionScope(int value) {
			this.value = value;
		}

		/**
		 * Returns the number assigned to the constant.
		 */
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Timeout value for your operation meaning that the call should block until
	 * the operation is complete.
	 * 
	 * @see EventBrowserDef#getTimeout
	 */
	public static int WAIT_FOREVER = -1;

	/**
	 * Timeout value for your operation meaning that the call should not block.
	 * 
	 * @see EventBrowserDef#getTimeout
	 */
	public static int NO_WAIT = 0;

	/**
	 * Creates a {@link EventBrowserDef} with option values set to default. See
	 * {@link #setTimeout(long)} , {@link #setTimeScope(com.tibco.as.space.browser.EventBrowserDef.TimeScope)}
	 * and {@link #setDistributionScope(com.tibco.as.space.browser.EventBrowserDef.DistributionScope)}
	 * 
	 * @return a new {@link EventBrowserDef}.
	 */
	public static EventBrowserDef create() {
		// The defaults come from ASEventBrowserDef: time scope ALL (BrowserDef uses SNAPSHOT),
		// distribution scope ALL, timeout NO_WAIT (0) and query limit -2. Event browsers have no
		// prefetch or routing option.
		return new ASEventBrowserDef();
	}

	/**
	 * Creates a {@link EventBrowserDef} with the {@link #timeout} value set.
	 * 
	 * @param timeout the timeout value, in milliseconds.
	 * @return a new {@link EventBrowserDef}.
	 */
	public static EventBrowserDef create(long timeout) {
		// Only the timeout is replaced. The time scope stays ALL and the query limit stays -2.
		return new ASEventBrowserDef(timeout);
	}

	/**
	 * Creates a {@link EventBrowserDef} with {@link #timeout}, {@link #timescope}.
	 * 
	 * @param timeout the timeout value, in milliseconds
	 * @param timeScope the time scope value.
	 * @return a new {@link EventBrowserDef}.
	 */
	public static EventBrowserDef create(long timeout, TimeScope timeScope) {
		// The distribution scope keeps its default of ALL.
		return new ASEventBrowserDef(timeout, timeScope);
	}

	/**
	 * Creates a {@link EventBrowserDef} with various options include time scope and distribution scope.
	 * 
	 * @param timeout the timeout value, in milliseconds.
	 * @param timeScope the time scope value.
	 * @param distributionScope the distribution scope value.
	 * @return a new {@link EventBrowserDef}.
	 */
	public static EventBrowserDef create(long timeout, TimeScope timeScope, DistributionScope distributionScope) {
		// The arguments are stored as given with no null or range check. A null scope is kept and
		// surfaces only when its value is read.
		return new ASEventBrowserDef(timeout, timeScope, distributionScope);
	}

	/**
	 * Returns the time scope for the browser.
	 * 
	 * @return the time scope for the browser.
	 */
	public abstract TimeScope getTimeScope();

	/**
	 * Returns the distribution scope for the browser.
	 * 
	 * @return the distribution scope for the browser.
	 */
	public abstract DistributionScope getDistributionScope();

	/**
	 * Returns the timeout value, in milliseconds.
	 * 
	 * @return timeout timeout value, in milliseconds.
	 */
	public abstract long getTimeout();

	/**
	 * Sets the timeout for the operation, in milliseconds.
	 * 
	 * @param timeout
	 *            the timeout value. Some value such that {@link #WAIT_FOREVER}
	 *            ( -1 ) has to be set in order to wait until the operation is
	 *            completed. This value can not be null.
	 * @return the {@link EventBrowserDef}.
	 * 
	 * @see EventBrowserDef#getTimeout
	 * @see #NO_WAIT
	 * @see #WAIT_FOREVER
	 */
	public abstract EventBrowserDef setTimeout(long timeout);

	/**
	 * Sets the distribution scope value for the lock, get or take operation.
	 * 
	 * @param distributionScope
	 *            the distribution scope value. Can not be NULL.
	 * @return the {@link EventBrowserDef}.
	 */
	public abstract EventBrowserDef setDistributionScope(DistributionScope distributionScope);

	/**
	 * Sets the time scope value for this query.
	 * 
	 * @param timeScope
	 *            the value for time scope. Can not be NULL.
	 * @return the {@link EventBrowserDef}.
	 */

	public abstract EventBrowserDef setTimeScope(TimeScope timeScope);

	/**
	 * Sets how many tuples can be return per query (get or take).
	 * 
	 * @param limit
	 *            max number of tuples (-1 for max/unbounded or -2 for
	 *            space definition [default])
	 * @return the {@link EventBrowserDef}
	 */
	public abstract EventBrowserDef setQueryLimit(long limit);

	/**
	 * Gets the query limit.
	 * 
	 * @return the limit set at the operations.
	 */
	public abstract long getQueryLimit();

}
