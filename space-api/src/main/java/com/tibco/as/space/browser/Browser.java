package com.tibco.as.space.browser;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Member;
import com.tibco.as.space.Tuple;

import java.util.Map;

/**
 * Interface for accessing the result of a browsing operation and to release orphaned resources of a browsing operation.
 * <p/>
 * <p> Invoking
 * {@link com.tibco.as.space.SpaceProxy#get(String, BrowserDef) get},
 * {@link com.tibco.as.space.SpaceProxy#take(String, BrowserDef) take},
 * {@link com.tibco.as.space.SpaceProxy#lock(String, BrowserDef) lock}
 * look on a space identified by its name will return a {@link Browser} object,
 * and will block until a result is available.
 * <p/>
 * <p>
 * Use {@link #stop()} to release all orphaned resources of a browsing operation.
 * There is no need to stop if the entire resultset is retrieved.
 */
public interface Browser
{
	/**
	 * Executes a browsing operation with the given filter.
	 * The filter is a string representing a SQL expression such as <code>("field")</code> or <code>field1 == "value1" AND field2 &gt; 100</code>.
	 * Tuple field names and values are case sensitive.<br>
	 * <p />
	 * Null, empty or <code>("")</code> queries will be evaluated to all tuple objects in the space.
	 * <p />
	 * If a query is provided with an unqualified field name to a tuple field in the space, a runtime error will be thrown. To example if the query is  
	 * <code>("Quantity">113)</code> when "Quantity" is not a registered field in the Space implementation or the Space implementation contains the item entity yet 
	 * none of the items has a Quantity field will throw a runtime error indicating that the requested field name is not found.
	 * A qualified name would look like this <code>Tuple."Quantity">113)</code>.
	 * <p>
	 * If a query is using a value comparison operator, the field type MUST match the type defined in the Space implementation 
	 * otherwise a run time error will occur.
	 * <p>
	 * 
	 * set the field1 to integer type and field2 to String type

	 * The filter string may use most of the SQL-92 standard operators and
	 * expressions. For a full list of operators and expressions supported you may
	 * refer {@link com.tibco.as.space.browser#Browser Operators and Expressions Supported by query syntax}.
	 * <p>
	 * <code>(field1==1)</code> or
	 * <code>(field2=="String")</code> is valid.<br>
	 * <code>(field1==“1”)</code> or
	 * <code>(field2==abc)</code> is invalid.<br>
	 * 
	 * @param query the filter used to filter the tuples matching the browsing operation.
	 * @throws ASException if an AS error occurs.
	 */
	void query( String query ) throws ASException;

	/**
	 * Resets the browser resultset cursor to the initial position. Following calls to {@link #next()} will flag all the tuples in the resultset as not returned.
	 * @throws ASException if an AS error occurs
	 */
	void reset() throws ASException;

	/**
	 * Gets the next tuple from the browser resultset.
	 *
	 * @return the next tuple, <code>NULL</code> if no more tuples left in the resultset.
	 * @throws ASException if an AS error occurs.
	 */
	Tuple next() throws ASException;

	/**
	 * Stops the retrieval of the browser resultset. Use this method once you
	 * do not want to retrieve any more tuples from the result set. 
	 * The resource tracking the browse is then released and the tuples already fetched are lost.
	 * @throws ASException if an AS error occurs.
	 */
	void stop() throws ASException;

    /**
     * Returns the type of the browser.
     */
    BrowserDef.BrowserType getType();
    
    /**
     * Retrieves a map with log message for the query.
     * Log are generally not returned except when an error occurs (syntax error in query, field not defined, ...).
     * 
     * @return a map of the log message of each member.
     * 
     */
    @Deprecated
    Map<Member, String> getQueryLogs();
    

    /**
     * Retrieves if the current result set is complete or not.
     * If there is a topology change (a member leaves), the result set may be flag has partial.
     * 
     * @return <code>true</code> if less members returned results that were expected, otherwise <code>false</code>.
     * 
     */
    boolean isPartialResult();
    
    
    /**
     * Gets the number of objects (tuples) remaining in the browser resultset.
     * <p>
     * Note that this may also include the number of objects that are prefetched
     * if prefetching is enabled.
     * </p>
     * @return the size.
     */
	long size();
}
