package com.tibco.as.space.browser;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Member;
import com.tibco.as.space.Tuple;

import java.util.Map;

/**
 * 
 * The Browser interface defines the TIBCO ActiveSpaces browsing functionality.
 * The next method allows you to iterate and access found tuples, one at a time
 * in order.
 * <p>
 * Tuples can be accessed from all the members depending on the
 * DistributionScope set with the BrowserDef object.
 * 
 */
public interface Browser {

  /**
   * Executes the given <code>filter</code> and get the first found tuple.
   * 
   * @param filter
   *          the filter to execute
   * @throws ASException
   *           if the query fails
   * @see Tuple
   */
  void query(String filter) throws ASException;

  /**
   * Resets the Browser to start from the first element.
   * 
   * @throws ASException
   */
  void reset() throws ASException;

  /**
   * Get next result from the Browser.
   * 
   * @return
   *         <ul>
   *         <li>the next result of the browser</li>
   *         <li><code>null</code> if empty.</li>
   *         <ul>
   * @throws ASException
   */
  Tuple next() throws ASException;

  /**
   * Stop and release the resources allocated to this Browser.
   * 
   * @throws ASException
   */
  void stop() throws ASException;

  /**
   * Gets the type of this browser
   * 
   * @return the type of this browser
   */
  BrowserDef.BrowserType getType();

  /**
   *
   * @return logs of the query in each members
   */
  Map<Member, String> getQueryLogs();
}
