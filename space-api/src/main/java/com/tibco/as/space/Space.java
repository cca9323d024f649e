/*
 * Declares the operations a client runs against one named space. They cover single-tuple reads and
 * writes, bulk forms that take collections and return a SpaceResultList, hooks for persisters,
 * routers and listeners, and browsers and queries. It also declares remote invocation and queries
 * on members and readiness. Most single-tuple operations come in pairs, one without options and
 * one taking an options object, and the bulk forms mirror them. Many invoke overloads are
 * deprecated next to forms that take a class name and InvokeOptions.
 */
package com.tibco.as.space;

import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.browser.EventBrowserDef;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.persistence.Persister;
import com.tibco.as.space.remote.Invocable;
import com.tibco.as.space.remote.InvokeResult;
import com.tibco.as.space.remote.InvokeResultList;
import com.tibco.as.space.remote.MemberInvocable;
import com.tibco.as.space.router.Router;

import java.util.Collection;

public interface Space {

	Metaspace getMetaspace() throws ASException;

	String getMetaspaceName();

	void leave() throws ASException;

	void close() throws ASException;

	void closeAll() throws ASException;

	Tuple get(Tuple key) throws ASException;

	Tuple get(Tuple key, GetOptions options) throws ASException;

	Tuple put(Tuple tuple) throws ASException;

	Tuple put(Tuple tuple, PutOptions options) throws ASException;

	/**
	 * load is the one single-tuple write with no options overload.
	 */
	void load(Tuple tuple) throws ASException;

	Tuple take(Tuple key) throws ASException;

	Tuple take(Tuple key, TakeOptions options) throws ASException;

	/**
	 * compareAndPut takes both the expected old tuple and its replacement, and its options
	 * overload uses the same PutOptions type as put.
	 */
	Tuple compareAndPut(Tuple oldTuple, Tuple newTuple) throws ASException;

	Tuple compareAndPut(Tuple oldTuple, Tuple newTuple, PutOptions options)
			throws ASException;

	Tuple compareAndTake(Tuple tuple) throws ASException;

	Tuple compareAndTake(Tuple tuple, TakeOptions options) throws ASException;

	Tuple lock(Tuple key) throws ASException;

	Tuple lock(Tuple key, LockOptions options) throws ASException;

	void unlock(Tuple key) throws ASException;

	void unlock(Tuple key, UnlockOptions options) throws ASException;

	/**
	 * The bulk methods declare no ASException, unlike their single-tuple counterparts, and report
	 * through the SpaceResultList they return; getAll has no options overload.
	 */
	SpaceResultList getAll(Collection<Tuple> keys);

	SpaceResultList putAll(Collection<Tuple> tuples);

	SpaceResultList putAll(Collection<Tuple> tuples, PutOptions options);

	/**
	 * Accepts a collection of PutOptions instead of the single PutOptions shared by the overload
	 * above.
	 */
	SpaceResultList putAll(Collection<Tuple> tuples,
			Collection<PutOptions> options);

	SpaceResultList loadAll(Collection<Tuple> tuples);

	SpaceResultList takeAll(Collection<Tuple> keys);

	SpaceResultList takeAll(Collection<Tuple> keys, TakeOptions options);

	/**
	 * Old and new tuples come in two separate collections, and the options forms again accept
	 * either one PutOptions or a collection of them.
	 */
	SpaceResultList compareAndPutAll(Collection<Tuple> oldTuples,
			Collection<Tuple> newTuples);

	SpaceResultList compareAndPutAll(Collection<Tuple> oldTuples,
			Collection<Tuple> newTuples, PutOptions options);

	SpaceResultList compareAndPutAll(Collection<Tuple> oldTuples,
			Collection<Tuple> newTuples, Collection<PutOptions> options);

	SpaceResultList compareAndTakeAll(Collection<Tuple> tuples);

	SpaceResultList compareAndTakeAll(Collection<Tuple> tuples,
			TakeOptions options);

	SpaceResultList lockAll(Collection<Tuple> keys);

	SpaceResultList lockAll(Collection<Tuple> keys, LockOptions options);

	SpaceResultList unlockAll(Collection<Tuple> keys);

	SpaceResultList unlockAll(Collection<Tuple> keys, UnlockOptions options);

	/**
	 * setPersister and setRouter each return an object of the type they take, and they pair with
	 * stopPersister and stopRouter, which take that same type.
	 */
	Persister setPersister(Persister persister) throws ASException;

	void stopPersister(Persister persister) throws ASException;

	Router setRouter(Router router) throws ASException;

	void stopRouter(Router router) throws ASException;

	/**
	 * The four listen overloads combine an optional ListenerDef with an optional selector string;
	 * each returns a Listener, which is the type stopListener takes.
	 */
	Listener listen(Listener listener) throws ASException;

	Listener listen(Listener listener, ListenerDef listenerDef)
			throws ASException;

	Listener listen(Listener listener, String selector) throws ASException;

	Listener listen(Listener listener, ListenerDef listenerDef, String selector)
			throws ASException;

	void stopListener(Listener listener) throws ASException;

	/**
	 * Every browse form needs a BrowserType, and a BrowserDef and a query string are optional
	 * additions in that order.
	 */
	Browser browse(BrowserDef.BrowserType type) throws ASException;

	Browser browse(BrowserDef.BrowserType type, BrowserDef browserDef)
			throws ASException;

	Browser browse(BrowserDef.BrowserType type, BrowserDef browserDef,
			String query) throws ASException;

	/**
	 * Event browsers need an EventBrowserDef, with an optional query string.
	 */
	EventBrowser browseEvents(EventBrowserDef browserDef) throws ASException;

	EventBrowser browseEvents(EventBrowserDef browserDef, String query)
			throws ASException;

	void clear(String selector) throws ASException;

	void clear() throws ASException;

	SpaceDef getSpaceDef() throws ASException;

	String getName();

	void setDistributionRole(Member.DistributionRole role) throws ASException;

	/**
	 * size has a no-argument form and a form taking the string s, and both return a long.
	 */
	long size() throws ASException;

	void resetStats() throws ASException;

	long size(String s) throws ASException;

	String explainQuery(String s) throws ASException;

	/**
	 * The current invoke forms take a target (a location tuple, a member, a collection of members,
	 * or no target), a class name and InvokeOptions, and each has a deprecated twin without the
	 * class name.
	 */
	InvokeResult invoke(Tuple location, String className, InvokeOptions options)
			throws ASException;

	@Deprecated
	InvokeResult invoke(Tuple location, InvokeOptions options)
			throws ASException;

	InvokeResult invokeMember(Member member, String className,
			InvokeOptions options) throws ASException;

	@Deprecated
	InvokeResult invokeMember(Member member, InvokeOptions options)
			throws ASException;

	InvokeResultList invokeMembers(Collection<Member> members,
			String className, InvokeOptions options) throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(Collection<Member> members,
			InvokeOptions options) throws ASException;

	InvokeResultList invokeMembers(String className, InvokeOptions options)
			throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(InvokeOptions options) throws ASException;

	InvokeResultList invokeRemoteMembers(String className,
			InvokeOptions options) throws ASException;

	@Deprecated
	InvokeResultList invokeRemoteMembers(InvokeOptions options)
			throws ASException;

	InvokeResultList invokeSeeders(String className, InvokeOptions options)
			throws ASException;

	@Deprecated
	InvokeResultList invokeSeeders(InvokeOptions options) throws ASException;

	InvokeResultList invokeLeeches(String className, InvokeOptions options)
			throws ASException;

	@Deprecated
	InvokeResultList invokeLeeches(InvokeOptions options) throws ASException;

	/**
	 * These older forms pass arguments as a Tuple and name the code by class name or Class object;
	 * the Class must extend Invocable for invoke and MemberInvocable for the member, members and
	 * seeders targets.
	 */
	@Deprecated
	InvokeResult invoke(Tuple location, String className, Tuple arguments)
			throws ASException;

	@Deprecated
	InvokeResult invoke(Tuple location,
			Class<? extends Invocable> invocableClass, Tuple arguments)
			throws ASException;

	@Deprecated
	InvokeResult invokeMember(Member member, String className, Tuple arguments)
			throws ASException;

	@Deprecated
	InvokeResult invokeMember(Member member,
			Class<? extends MemberInvocable> invocableClass, Tuple arguments)
			throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(Collection<Member> members,
			String className, Tuple arguments) throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(Collection<Member> members,
			Class<? extends MemberInvocable> invocableClass, Tuple arguments)
			throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(String className, Tuple arguments)
			throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(Class<? extends MemberInvocable> clazz,
			Tuple arguments) throws ASException;

	@Deprecated
	InvokeResultList invokeSeeders(String className, Tuple arguments)
			throws ASException;

	@Deprecated
	InvokeResultList invokeSeeders(Class<? extends MemberInvocable> clazz,
			Tuple arguments) throws ASException;

	/**
	 * isValid is deprecated and, unlike isReady, declares no ASException.
	 */
	@Deprecated
	boolean isValid();

	boolean isReady() throws ASException;

	/**
	 * waitForReady has a form with no arguments that returns nothing and a form taking a long
	 * timeout that returns a boolean.
	 */
	void waitForReady() throws ASException;

	boolean waitForReady(long timeout) throws ASException;

	SpaceDef.SpaceState getSpaceState();

	/**
	 * Members are offered as four separate collections: all members, seeders, leeches and remote
	 * members.
	 */
	Collection<Member> getMembers() throws ASException;

	Collection<Member> getSeeders() throws ASException;

	Collection<Member> getLeeches() throws ASException;

	Collection<Member> getRemoteMembers() throws ASException;

	/**
	 * min and max take a field name and return a plain Object, so the caller must handle the
	 * field's actual type.
	 */
	Object min(String name) throws ASException;

	Object max(String name) throws ASException;
}
