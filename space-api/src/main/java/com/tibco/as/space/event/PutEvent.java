package com.tibco.as.space.event;

import com.tibco.as.space.Tuple;

/**
 * 
 * Interface representing a Put event. Such an event is generated when:
 * <ul>
 * <li>a tuple is put in space
 * <li>a tuple in space is replaced because it has the same key
 * <li>a tuple in space is replaced in a replicated environment
 * <li>a tuple is seeded
 * <li>a cache aside <em>read-through</em> or <em>contains-through</em>
 * operation succeeds.
 * </ul>
 * <p>
 * All these operations will record a putEvent in the EventSubcribers even if
 * the inserted tuple has the same value as the one in the space.
 * <p>
 * An Event subscriber can then obtain an object implementing the PutEvent
 * interface that will describe the putEvent.
 * 
 */
public interface PutEvent extends SpaceEvent {

  /**
   * Returns true if a tuple has been replaced by the putEvent.
   * <p>
   * You can use the getOldTuple() method to retrieve the replaced tuple.
   * <p>
   * The event contains the tuple that has been put in the space..
   * 
   * @see #getTuple()
   * @see #getOldTuple()
   */
  boolean hasOldTuple();

  /**
   * Gets the tuple in the space before the put operation occurred.
   * 
   * @return
   *         <ul>
   *         <li>The tuple in the space before being replaced</li>
   *         <li><code>null</code> if tuple was not replaced by this insertion</li>
   *         <ul>
   */
  Tuple getOldTuple();
}
