/*
 * Holds the two scope settings of a listener, time scope and distribution scope, which default to
 * NEW and ALL. The setters return the same instance so calls can be chained, and clone builds an
 * independent copy carrying both current values.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.listener.ListenerDef;

/**
 * Class ASListenerDef
 */
public class ASListenerDef extends ListenerDef {
	private TimeScope m_timeScope = TimeScope.NEW;

	private DistributionScope m_distributionScope = DistributionScope.ALL;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object clone() {
		// The copy is built through the public setters, so later changes to either object do not
		// affect the other.
		ListenerDef listenerDef = new ASListenerDef();
		listenerDef.setDistributionScope(m_distributionScope);
		listenerDef.setTimeScope(m_timeScope);
		return listenerDef;
	}

	/**
	 * Default Constructor
	 */
	public ASListenerDef() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param timeScope
	 *            the time scope
	 */
	public ASListenerDef(final TimeScope timeScope) {
		// Only the time scope is chosen here; distribution scope is pinned to ALL, the same as the
		// field default.
		m_timeScope = timeScope;
		m_distributionScope = DistributionScope.ALL;
	}

	/**
	 * Constructor
	 * 
	 * @param timeScope
	 *            the time scope
	 * @param distributionScope
	 *            the distribution scope
	 */
	public ASListenerDef(final TimeScope timeScope, final DistributionScope distributionScope) {
		m_timeScope = timeScope;
		m_distributionScope = distributionScope;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TimeScope getTimeScope() {
		return m_timeScope;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ListenerDef setTimeScope(TimeScope timeScope) {
		m_timeScope = timeScope;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DistributionScope getDistributionScope() {
		return m_distributionScope;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ListenerDef setDistributionScope(DistributionScope distributionScope) {
		m_distributionScope = distributionScope;
		return this;
	}

}
