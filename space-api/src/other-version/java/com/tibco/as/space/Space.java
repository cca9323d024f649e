/*
 * Declares the operations a client performs on a space. Each single-entry operation (get, put,
 * take, compareAndPut, compareAndTake, lock, unlock) has a plain form and a form taking a matching
 * options object, while the bulk ...All methods apply the same operation to a Collection of tuples
 * and answer with a SpaceResultList. Besides data access, it registers persisters, listeners and
 * browsers, invokes code by class name on an entry or on members, and reports membership and
 * readiness. Deprecated overloads keep older invocation forms that pass a parameters Tuple instead
 * of InvokeOptions.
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

import java.util.Collection;

public interface Space {

	Metaspace getMetaspace() throws ASException;

	String getMetaspaceName();

	void leave() throws ASException;

	void close() throws ASException;

	void closeAll() throws ASException;

	/**
	 * Like take and unlock below, get comes as a plain form and an options form; the options
	 * classes for take and unlock implement SpaceOptions, so they can also carry a result handler
	 * and closure.
	 */
	Tuple get(Tuple key) throws ASException;	
	
	Tuple get(Tuple key, GetOptions options) throws ASException;		

	Tuple put(Tuple tuple) throws ASException;

	Tuple put(Tuple tuple, PutOptions options) throws ASException;

	/**
	 * load has no options overload and returns nothing, whereas put returns a Tuple.
	 */
	void load(Tuple tuple) throws ASException;
	
	Tuple take(Tuple key) throws ASException;

	Tuple take(Tuple key, TakeOptions options) throws ASException;

	/**
	 * Takes both the expected entry and the new one, whereas compareAndTake needs only the
	 * expected entry.
	 */
	Tuple compareAndPut(Tuple expected, Tuple tuple) throws ASException;

	Tuple compareAndPut(Tuple expected, Tuple tuple, PutOptions options)
			throws ASException;	

	Tuple compareAndTake(Tuple expected) throws ASException;

	Tuple compareAndTake(Tuple expected, TakeOptions options) throws ASException;

	/**
	 * lock returns a Tuple while unlock returns void; UnlockOptions adds only a lock wait on top
	 * of SpaceOptions.
	 */
	Tuple lock(Tuple key) throws ASException;

	Tuple lock(Tuple key, LockOptions options) throws ASException;

	void unlock(Tuple key) throws ASException;

	void unlock(Tuple key, UnlockOptions options) throws ASException;
	
	/**
	 * Unlike the single-entry calls, none of the bulk methods declares ASException; each returns a
	 * SpaceResultList whose entries are SpaceResult objects and whose tuples can be read by index
	 * or as a collection.
	 */
	SpaceResultList getAll(Collection<Tuple> keys);
	
	SpaceResultList putAll(Collection<Tuple> tuples);
	
	SpaceResultList putAll(Collection<Tuple> tuples, PutOptions options);
	
	SpaceResultList loadAll(Collection<Tuple> tuples);
	
	SpaceResultList takeAll(Collection<Tuple> keys);
	
	SpaceResultList takeAll(Collection<Tuple> keys, TakeOptions options);
	
	/**
	 * Receives two separate collections, keys and tuples, while compareAndTakeAll receives only
	 * one.
	 */
	SpaceResultList compareAndPutAll(Collection<Tuple> keys, Collection<Tuple> tuples);
		
	SpaceResultList compareAndPutAll(Collection<Tuple> keys, Collection<Tuple> tuples, PutOptions options);
	
	SpaceResultList compareAndTakeAll(Collection<Tuple> keys);
	
	SpaceResultList compareAndTakeAll(Collection<Tuple> keys, TakeOptions options);
	
	SpaceResultList lockAll(Collection<Tuple> keys);
	
	SpaceResultList lockAll(Collection<Tuple> keys, LockOptions options);
	
	SpaceResultList unlockAll(Collection<Tuple> keys);
	
	SpaceResultList unlockAll(Collection<Tuple> keys, UnlockOptions options);	

	/**
	 * setPersister returns a Persister; stopPersister is handed the Persister to stop.
	 */
	Persister setPersister(Persister persister) throws ASException;

	void stopPersister(Persister persister) throws ASException;

	/**
	 * The four listen overloads cover each combination of an optional ListenerDef and an optional
	 * pool name; stopListener takes a Listener.
	 */
	Listener listen(Listener listener) throws ASException;

	Listener listen(Listener listener, ListenerDef definition)
			throws ASException;

	Listener listen(Listener listener, String pool) throws ASException;

	Listener listen(Listener listener, ListenerDef definition, String pool)
			throws ASException;

	void stopListener(Listener listener) throws ASException;

	/**
	 * BrowserType is always required; a BrowserDef and then a pool name may be added.
	 */
	Browser browse(BrowserDef.BrowserType type) throws ASException;

	Browser browse(BrowserDef.BrowserType type, BrowserDef definition)
			throws ASException;

	Browser browse(BrowserDef.BrowserType type, BrowserDef definition, String pool)
			throws ASException;

	EventBrowser browseEvents(EventBrowserDef definition) throws ASException;

	EventBrowser browseEvents(EventBrowserDef definition, String pool)
			throws ASException;

	/**
	 * getSpaceDef declares ASException, while getName, getMetaspaceName and getSpaceState declare
	 * none.
	 */
	SpaceDef getSpaceDef() throws ASException;
	
	String getName();

	/**
	 * Uses the same Member.DistributionRole enum that the deprecated SpaceMemberDef stores.
	 */
	void setDistributionRole(Member.DistributionRole distributionRole)
			throws ASException;	

	long size() throws ASException;

	long size(String spaceName) throws ASException;

	/**
	 * The current invoke forms name the target class as a String alongside InvokeOptions; each has
	 * a deprecated twin that drops the class name.
	 */
	InvokeResult invoke(Tuple tuple, String className, InvokeOptions options)
			throws ASException;

	@Deprecated
	InvokeResult invoke(Tuple tuple, InvokeOptions options) throws ASException;		
	
	InvokeResult invokeMember(Member member, String className, InvokeOptions options) throws ASException;

	@Deprecated
	InvokeResult invokeMember(Member member, InvokeOptions options) throws ASException;

	/**
	 * This form targets an explicit Collection of Member; the later invokeMembers,
	 * invokeRemoteMembers, invokeSeeders and invokeLeeches forms take no member list, and all
	 * return an InvokeResultList.
	 */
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
	InvokeResultList invokeLeeches(InvokeOptions options)
			throws ASException;
	
	/**
	 * isReady and the timed waitForReady return a boolean, while the untimed waitForReady returns
	 * nothing.
	 */
	boolean isReady() throws ASException;

	void waitForReady() throws ASException;

	boolean waitForReady(long timeout) throws ASException;
	
	SpaceDef.SpaceState getSpaceState();	

	/**
	 * The four member queries each return a Collection of Member and declare ASException.
	 */
	Collection<Member> getMembers() throws ASException;

	Collection<Member> getSeeders() throws ASException;

	Collection<Member> getLeeches() throws ASException;

	Collection<Member> getRemoteMembers() throws ASException;

	/**
	 * Deprecated forms passing a parameters Tuple; each String class-name form pairs with one
	 * taking a Class, bounded by Invocable for entry-targeted invoke and by MemberInvocable for
	 * the member-targeted calls.
	 */
	@Deprecated
	InvokeResult invoke(Tuple tuple, String className, Tuple parameters)
			throws ASException;

	@Deprecated
	InvokeResult invoke(Tuple tuple, Class<? extends Invocable> clazz,
			Tuple parameters) throws ASException;

	@Deprecated
	InvokeResult invokeMember(Member member, String className,
			Tuple parameters) throws ASException;

	@Deprecated
	InvokeResult invokeMember(Member member,
			Class<? extends MemberInvocable> clazz, Tuple parameters)
			throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(Collection<Member> members,
			String className, Tuple parameters) throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(Collection<Member> members,
			Class<? extends MemberInvocable> clazz, Tuple parameters)
			throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(String className, Tuple parameters)
			throws ASException;

	@Deprecated
	InvokeResultList invokeMembers(Class<? extends MemberInvocable> clazz,
			Tuple parameters) throws ASException;

	@Deprecated
	InvokeResultList invokeSeeders(String className, Tuple parameters)
			throws ASException;

	@Deprecated
	InvokeResultList invokeSeeders(Class<? extends MemberInvocable> clazz,
			Tuple parameters) throws ASException;	

}
