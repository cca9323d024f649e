package com.tibco.as.space.browser;

import com.tibco.as.space.ASException;
import com.tibco.as.space.event.SpaceEvent;

/**
 * 
 * The EventBrowser interface defines functionality to monitor the space. The
 * next method allows you to iterate and access found event tuples, one at a
 * time, in order.
 * <p>
 * EventTuples can be accessed from all the Members depending on the
 * DistributionScope set with the EventBrowserDef object.
 * 
 * <p>
 * The filter can be specified when the EventBrowser is created. See
 * {@link Metaspace#getEventBrowser(String, com.tibco.as.space.browser.EventBrowserDef)}
 * for example. With the EventBrowser, you can specify a filter only on field
 * name "operation" and value "take", "put", "expire", "seed", "unseed" or
 * "evict". The value then chooses a sub select of the space for monitoring.
 * This is the only case where the filter contains a query on any field than the
 * ones of the space's schema.
 * 
 * 
 */
public interface EventBrowser {
  /**
   * Get the next SpaceEvent (tuple) from this EventBrowser.
   * 
   * @return
   *         <ul>
   *         <li>The next SpaceEvent (tuple) from this EventBrowser</li>
   *         <li><code>null</code> if empty</li>
   *         </ul>
   * @throws ASException
   */
  SpaceEvent next() throws ASException;

  /**
   * Stop and release the resources allocated to this EventBrowser.
   * 
   * @throws ASException
   */
  void stop() throws ASException;
}
