package com.tibco.embed.jetty.server.util;

import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.util.jar.JarFile;

/**
 * Adds jars to the system class loader, the one Class.forName in the launcher uses. The JVM hands
 * over the Instrumentation through asmm.jar's manifest: Launcher-Agent-Class when started with
 * "java -jar", Premain-Class when given as -javaagent.
 */
public class ClassPathUtil {
	private static Instrumentation instrumentation;

	public static void agentmain(String args, Instrumentation inst) {
		instrumentation = inst;
	}

	public static void premain(String args, Instrumentation inst) {
		instrumentation = inst;
	}

	public static void addFile(String path) throws IOException {
		instrumentation.appendToSystemClassLoaderSearch(new JarFile(path));
	}
}
