/*
 * Static entry points that forward to NativeImpl and InvocationDispatcher: log level and file
 * logging go to the native layer, metaspaces are looked up by name or connected, metaspace names
 * are decoded from a native buffer, and invocable aliases are registered, listed and removed.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASMetaspace;
import com.tibco.as.space.impl.InvocationDispatcher;
import com.tibco.as.space.impl.NativeImpl;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASStringList;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.EnumHelper;
import com.tibco.as.space.remote.Invocable;
import com.tibco.as.space.remote.MemberInvocable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ASCommon {

	public static void setLogLevel(LogLevel level) {
		NativeImpl.setLogLevel(level.getValue());
	}

	public static LogLevel getLogLevel() {
		// The native integer level is mapped back to a LogLevel by EnumHelper.
		int level = NativeImpl.getLogLevel();
		return EnumHelper.getLogLevel(level);
	}

	/**
	 * Enables logging at the given level, using the default directory and
	 * file name.
	 * 
	 * @param level
	 */
	public static void setFileLogging(LogLevel level) {
		setFileLogging("", "", level);
	}

	/**
	 * Enables logging to the given file in the default directory.
	 * 
	 * @param filename
	 * @param level
	 */
	public static void setFileLogging(String filename, LogLevel level) {
		setFileLogging("", filename, level);
	}

	/**
	 * Enables logging to the given file in the given directory.
	 * 
	 * @param logDir
	 * @param filename
	 * @param level
	 */
	public static void setFileLogging(String logDir, String filename, LogLevel level) {
		NativeImpl.enableFileLogging(logDir, filename, level.getValue());
	}

	public static Metaspace getMetaspace(String metaspaceName) {
		// The native call returns a handle; 0 means no metaspace of that name, so null is returned
		// instead of wrapping it.
		long ptr = NativeImpl.getMetaspace(metaspaceName);
		if (ptr == 0) {
			return null;
		}
		return new ASMetaspace(ptr);
	}

	public static Metaspace connectMetaspace(String name, MemberDef memberDef) throws ASException {
		// Unlike getMetaspace, this creates an ASMetaspace from the name and member definition
		// rather than wrapping an existing handle; the third argument is passed as null.
		return new ASMetaspace(name, memberDef, null);
	}

	public static Collection<String> getMetaspaceNames() {
		ASByteBuffer buffer = null;
		try {
			// The buffer holds a serialized string list; it is deserialized into ASString values
			// and copied into a new ArrayList of plain strings.
			buffer = NativeImpl.getMetaspaceNames();
			ASStringList list = new ASStringList();
			list.deserialize(buffer);
			Collection<String> collection = new ArrayList<String>();
			for (ASString name : list) {
				collection.add(name.getValue());
			}
			return collection;
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Registers an alias for an invocable class, given by its class name.
	 * 
	 * @param alias
	 * @param classname
	 * @throws ASException
	 */
	public static void setInvocableAlias(String alias, String classname) throws ASException {
		// The class-name variants declare ASException, unlike the variants below that take an
		// Invocable or MemberInvocable object directly.
		InvocationDispatcher.setInvocableAlias(alias, classname);
	}

	public static void setMemberInvocableAlias(String alias, String classname) throws ASException {
		InvocationDispatcher.setMemberInvocableAlias(alias, classname);
	}

	public static void setInvocableAlias(String alias, Invocable invocable) {
		InvocationDispatcher.setInvocableAlias(alias, invocable);
	}

	public static void setMemberInvocableAlias(String alias, MemberInvocable memberInvocable) {
		InvocationDispatcher.setMemberInvocableAlias(alias, memberInvocable);
	}

	public static Map<String, Object> getInvocableAliases() {
		return InvocationDispatcher.getInvocableAliases();
	}

	public static Map<String, Object> getMemberInvocableAliases() {
		return InvocationDispatcher.getMemberInvocableAliases();
	}

	public static boolean removeInvocableAlias(String alias) {
		return InvocationDispatcher.removeInvocableAlias(alias);
	}

	public static boolean removeMemberInvocableAlias(String alias) {
		return InvocationDispatcher.removeMemberInvocableAlias(alias);
	}

}
