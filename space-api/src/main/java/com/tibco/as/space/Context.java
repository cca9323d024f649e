package com.tibco.as.space;

/**
 * A Context encapsulates a thread's body of work. Use
 * {@link Metaspace#releaseContext()} to detach it from the current thread and
 * {@link Metaspace#takeContext(Context)} to attach it to a thread again.
 */
public interface Context {

}
