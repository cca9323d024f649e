package com.tibco.as.space.browser;

import com.tibco.as.space.impl.ASBrowserDef;

/**
 * Class containing the options for browsing the tuples. A {@link BrowserDef} is then
 * used by the {@link com.tibco.as.space.SpaceProxy#get(String, BrowserDef) get},
 * {@link com.tibco.as.space.SpaceProxy#take(String, BrowserDef) take} and
 * {@link com.tibco.as.space.SpaceProxy#lock(String, BrowserDef) lock} methods to filter the
 * tuples that are returned from the query result set.
 *  
 * {@link BrowserDef#TimeScope} and {@link BrowserDef#DistributionScope} are used to determine the data
 * objects sent from a remote member. Only a filter will be applied to the tuples once the
 * data objects are received.
 *
 * Browsers are pull iterators that fetch objects from the remote members
 * when needed or send all objects to the local members right away.
 */
public abstract class BrowserDef
{	       
    /**
     * Time scope for the query, determines which tuples will be replicated.
     * <dl>
     * <dt>{@link #ALL}</dt><dd>
     * All existing tuples, any new tuples and new versions of tuples are sent, until the browser is stopped.
     * </dd>
     * <dt>{@link #SNAPSHOT}</dt><dd>
     * Only requires the existing tuples.
     * </dd>
     * <dt>{@link #NEW}</dt><dd>
     * All new tuples and new versions of tuples are sent, until the browser is stopped.
     * </dd>
     * <dt>{@link #CURRENT}</dt><dd>
     * Only requires the current tuples matching the specified filter, then waits until a new tuple is put.
     * </dd>
     * </dl>
     * Default time scope is {@link #SNAPSHOT}.
     */
    public enum TimeScope
    {
        /**
         * These numbers, not ordinal(), are what ASBrowser passes to the native browser creation.
         * CURRENT is 4, so getValue() and ordinal() differ for it, and no constant uses 3.
         */
        ALL( 0 ), SNAPSHOT( 1 ), NEW( 2 ), CURRENT( 4 );
        
        private final int value;
        
        private TimeScope( int value )
        {

            this.value = value;
        }

        /**
         * Returns the number given to the native layer. Reordering the constants does not change
         * it, but editing a number does.
         */
        public int getValue()
        {
            return this.value;
        }
    }
        
    /**
     * DistributionScope options for the browsing operation. This option defines whether the call 
     * will retrieve result matching in a single 
     * member of the metaspace ({@link #SEEDED}) or in all the members
     * of the metaspace running the datagrid space ({@link #ALL}).
     * <dl>
     * <dt>{@link #ALL}</dt><dd>The operation will send the browse request to  
     * all members running the Space for database object. (e.g. NamedCache...) </dd> 
     * <dt>{@link #SEEDED}</dt><dd>The operation will retrieve the result from
     * the local member of the metaspace, if any. </dd>
     * </dl>
     * Default scope is {@link #ALL}, the most efficient way to retrieve data, since
     * there is not filter (network impact).
     */    
    public enum DistributionScope
    {
         /**
          * ASBrowser sends getValue(), not ordinal(), to the native layer. The two agree here only
          * because the numbers happen to follow declaration order.
          */
         ALL( 0 ), SEEDED( 1 );
              
        private final int value;
        
        private DistributionScope( int value )
        {

            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }
    } 

   /**
    * Type of the browser: get, take or lock.
    */
    public enum BrowserType 
    { 
        /**
         * ASBrowser switches on the constant itself and never sends this number in the shown code.
         * The numbers stay for anything that reads getValue().
         */
        GET( 0 ), TAKE( 1 ), LOCK( 2 ); 
        
        private final int value;
        
        private BrowserType( int value )
        {

            this.value = value;
        }

        /**
         * Returns the number assigned to the constant, which is not necessarily its ordinal().
         */
        public int getValue()
        {
            return this.value;
        }
    }  
    
    /**
     * Timeout value for your operation meaning that the call should block until 
     * the operation is complete.
     */
    public static int WAIT_FOREVER=-1;
    
    /**
     * Timeout value for your operation meaning that the call should not block.
     */
    public static int NO_WAIT=0;
    
    
    /**
     * Creates a {@link BrowserDef} with option values set to default. See 
     * {@link #setTimeout(long)} , {@link #setTimeScope(TimeScope)} and 
     * {@link #setDistributionScope(DistributionScope)}
     * 
     * @return a new {@link BrowserDef}.
     */
    public static BrowserDef create()
    {
    	// The defaults come from ASBrowserDef: time scope SNAPSHOT, distribution scope ALL,
    	// timeout NO_WAIT (0), prefetch 1000, query limit -2 and routing on.
    	return new ASBrowserDef();
    }
    
    /**
     * Creates a {@link BrowserDef} with the {@link #timeout} value set.
     * 
     * @param timeout the timeout value, in milliseconds.
     
     * @return a new {@link BrowserDef}.
     */
    public static BrowserDef create( long timeout)
    {
    	// Only the timeout is replaced. Every other option keeps the create() default, for example
    	// time scope SNAPSHOT and prefetch 1000.
    	return new ASBrowserDef(timeout);
    }
    
    /**
     * Creates a {@link BrowserDef} with {@link #timeout}, {@link #timeScope} 
     * 
     * @param timeout the timeout value, in milliseconds.
     * @param timeScope the time scope value.
     * @return a new {@link BrowserDef}.
     */
    public static BrowserDef create( long timeout, TimeScope timeScope)
    {
    	// The distribution scope stays ALL, and prefetch, limit and routing keep their defaults.
    	return new ASBrowserDef(timeout, timeScope);
    }
    
        
    /**
     * Creates a {@link BrowserDef} with various options include time scope 
     * and distribution scope.
     * 
     * @param timeout    the timeout value, in milliseconds.
     * @param timeScope  the time scope value.
     * @param distributionScope the distribution scope value. 
     * @return a new {@link BrowserDef}.
     */
    public static BrowserDef create( long timeout, TimeScope timeScope, 
                                    DistributionScope distributionScope )
    {
    	// The scopes are stored without checks. ASBrowser calls getValue() on both, so a null
    	// scope fails with a NullPointerException when the browser is created.
    	return new ASBrowserDef(timeout, timeScope, distributionScope);
    }
       
    
    /**
     * Returns the time scope for the browser.
     * 
     * @return time scope.
     */
    public abstract TimeScope getTimeScope();
   
    /**
     * Returns the distribution scope for the browser.
     * 
     * @return distribution scope.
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
     * @param timeout the timeout value. Some value such that WAIT_FOREVER (-1) has to be set in order to wait until the operation is completed.
     * @return the {@link BrowserDef}.
     */
    public abstract BrowserDef setTimeout(long timeout);
    
    
    /**
     * Sets the distribution scope value for the lock, get or take operation.
     * 
     * @param distributionScope the distribution scope value.
     * @return the {@link BrowserDef}.
     */
    public abstract BrowserDef setDistributionScope(
		DistributionScope distributionScope);

    

	/**
	 * Sets the time scope value for this query.
	 * 
	 * @param timeScope     the value for time scope.
	 * @return the {@link BrowserDef}.
	 */

    public abstract BrowserDef setTimeScope(TimeScope timeScope);  
    
    
    /**
     * Sets the number of objects that should be prefetched over the network.
     * This option is used only with browsers of type {@link BrowserType#GET}.
     * 
     * @param count		the number of objects to prefetch.
     * @return the {@link BrowserDef}.
     */
    public abstract BrowserDef setPrefetch(long count);  
    

    
    /**
     * Gets the number of objects that are prefetched over the network.
     * This option is used only with browsers of type {@link BrowserType#GET}.
     * 
     * @return the number of objects to prefetch.
     */
    public abstract long  getPrefetch();

	/**
	 * Sets the use of the routing mechanism. If set to <code>true</code>
	 * (default) then the call will try to contact the least number of members
	 * to answer the call. If set to <code>false</code>, this will force the
	 * call to be executed on each member.
	 * 
	 * @param doRoute  Use the routing mechanism.
	 * @return the {@link BrowserDef}
	 */
    public abstract BrowserDef setRoute( boolean doRoute );
    
    /**
     * Gets the use of the routing mechanism. 
     *
     * @return If set to <code>true</code>
     * (default) then the call will try to filter the memebers accoring
     * to the types of the memebers.
     * 
     */
    public abstract boolean isRoute();
    
    /**
     * Sets how many tuples can be return per query (get or take).
     * 
     *  
     * @param limit max number of tuples (-1 for max/unbounded or -2 for space definition [default])
     * @return the {@link BrowserDef}
     */
    public abstract BrowserDef setQueryLimit(long limit);
    
    /**
     * Gets the query limit. 
     *
     * @return the limit set at the operations.
     */
    public abstract long  getQueryLimit();
    
    /**
     * Prefetch value meaning that the whole resultset will be prefetched.
     */
    public static final long PREFETCH_ALL = -1;
}
