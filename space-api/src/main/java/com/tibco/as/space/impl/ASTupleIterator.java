/*
 * Wraps an ASBrowser as a read-only Iterator, holding one prefetched tuple so repeated hasNext
 * calls consume nothing; a null from the browser ends iteration.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Tuple;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ASTupleIterator implements Iterator<Tuple> {
	
	private ASBrowser asBrowser;
	private Tuple tuple;

	public ASTupleIterator(ASBrowser asBrowser) {
		this.asBrowser = asBrowser;
	}

	@Override
	public boolean hasNext() {
		if (tuple != null) {
			return true;
		}
		try {
			tuple = asBrowser.next();
		} catch (ASException e) {
			// Iterator methods cannot throw the checked ASException.
			throw new RuntimeException(e);
		}
		return tuple != null;
	}

	@Override
	public Tuple next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		Tuple result = tuple;
		// Clearing makes the next hasNext fetch a fresh tuple.
		tuple = null;
		return result;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
