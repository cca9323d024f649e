/*
 * Static entry point that forwards logging, metaspace and invocable-alias calls to native code or
 * to InvocationDispatcher. Log levels cross the native boundary as integers: setters pass
 * LogLevel.getValue() and getters map the integer back through EnumHelper. Every file-logging
 * overload builds a FileLogOptions and funnels into setFileLogging(FileLogOptions), which makes
 * the single native call. Metaspace names come back as a native buffer that is deserialized into
 * strings and then freed.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * ActiveSpaces system.
 * 
 */
public class ASCommon {

	public static void setLogLevel(LogLevel level) {
		// The level is stored natively as its integer value; getLogLevel turns that integer back
		// into a LogLevel.
		NativeImpl.setLogLevel(level.getValue());
	}

	public static void setSecurityLogLevel(LogLevel level) {
		NativeImpl.setSecurityLogLevel(level.getValue());
	}

	public static LogLevel getLogLevel() {
		int level = NativeImpl.getLogLevel();
		return EnumHelper.getLogLevel(level);
	}

	public static void setEnablePerformanceMonitor(boolean isEnabled) {
		NativeImpl.setEnablePerformanceMonitor(isEnabled);
	}

	public static boolean isEnablePerformanceMonitor() {
		return NativeImpl.isEnablePerformanceMonitor();
	}

	public static LogLevel getSecurityLogLevel() {
		int level = NativeImpl.getSecurityLogLevel();
		return EnumHelper.getLogLevel(level);
	}

	@Deprecated
	public static void setFileLogging(LogLevel level) {
		FileLogOptions options = FileLogOptions.create();
		options.setLogLevel(level);
		setFileLogging(options);
	}

	@Deprecated
	public static void setFileLogging(String filename, LogLevel level) {
		FileLogOptions options = FileLogOptions.create();
		options.setFile(new File(filename));
		options.setLogLevel(level);
		setFileLogging(options);
	}

	@Deprecated
	public static void setFileLogging(String logDir, String filename, LogLevel level) {
		FileLogOptions options = FileLogOptions.create();
		options.setFile(new File(logDir, filename));
		options.setLogLevel(level);
		setFileLogging(options);
	}

	/**
	 * Unlike the deprecated String overload, the directory is taken as a File, but the resulting
	 * options are built the same way.
	 */
	public static void setFileLogging(File logDir, String filename, LogLevel level) {
		FileLogOptions options = FileLogOptions.create();
		options.setFile(new File(logDir, filename));
		options.setLogLevel(level);
		setFileLogging(options);
	}

	public static void setFileLogging(FileLogOptions options) {
		// The native call takes a String, so a null file is sent as an empty path and any other
		// file is made absolute against the JVM's current directory.
		String filepath = options.getFile() == null ? "" : options.getFile().getAbsolutePath();
		// Level, size limit, file count and append flag all reach native code in this one call, so
		// every overload above ends here.
		NativeImpl.enableFileLogging(filepath, options.getLogLevel().getValue(), options.getLimit(), options.getFileCount(),
				options.isAppend());
	}

	public static void setEventLogging(String filename, LogLevel level) {
		// A null directory is turned into an empty path by the overload below.
		setEventLogging(null, filename, level);
	}

	public static void setEventLogging(File logDir, String filename, LogLevel level) {
		NativeImpl.enableEventLogging(logDir == null ? "" : logDir.getAbsolutePath(), filename, level.getValue());
	}

	public static Metaspace getMetaspace(String metaspaceName) {
		// A zero handle means no connected metaspace has this name, so the method returns null
		// rather than throwing.
		long handle = NativeImpl.getMetaspace(metaspaceName);
		if (handle == 0) {
			return null;
		} else {
			return new ASMetaspace(handle);
		}
	}

	public static Metaspace connectMetaspace(String name, MemberDef memberDef) throws ASException {
		// Creating the ASMetaspace is what connects, so any connection failure surfaces as the
		// ASException thrown here.
		return new ASMetaspace(name, memberDef, null, null);
	}

	public static Metaspace connectMetaspace(String name, MemberDef memberDef, LocalSiteDef localSiteDef)
			throws ASException {
		return new ASMetaspace(name, memberDef, localSiteDef, null);
	}

	/*
	 * Retrieves the name of all the metaspaces to which the member is connected.
	 */
	public static Collection<String> getMetaspaceNames() {
		ASByteBuffer buffer = null;
		try {
			// The buffer is allocated natively and must be freed. The finally block frees it even
			// if deserialization throws, and the null check covers a failure inside
			// getMetaspaceNames itself.
			buffer = NativeImpl.getMetaspaceNames();
			ASStringList list = new ASStringList();
			list.deserialize(buffer);
			Collection<String> collection = new ArrayList<String>();
			// Each name is copied out as a String into a new ArrayList before the finally block
			// frees the buffer.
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
	 * Registering by class name can throw ASException, while the overloads that take an Invocable
	 * or MemberInvocable object declare no exception.
	 */
	public static void setInvocableAlias(String alias, String classname) throws ASException {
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
