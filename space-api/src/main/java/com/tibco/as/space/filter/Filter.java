package com.tibco.as.space.filter;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.ASFilter;

/**
 * Each Filter owns a native handle. Once free() is called, eval can no longer be used.
 */
public abstract class Filter {

  /**
   * Creates a filter from the given filter string.
   */
  public static Filter create(String filter) throws ASException {
    // The native handle is created right here, so a failure surfaces as ASException from create.
    return new ASFilter(filter);
  }

  /**
   * Free the filter from memory. <code>Eval</code> method becomes unavailable.
   */
  public abstract void free();

  /**
   * Evaluates the filter against a tuple.
   * 
   * @param tuple
   *          The tuple on which the filter must be evaluated.
   * @return
   *         <ul>
   *         <li><code>true</code> if tuple match the filter</li>
   *         <li><code>false</code> otherwise</li>
   *         </ul>
   */
  public abstract boolean eval(Tuple tuple) throws ASException;

}
