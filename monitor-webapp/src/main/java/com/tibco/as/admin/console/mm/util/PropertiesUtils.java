/*
 * Loads key/value settings from the classpath resource ws-config.properties into one shared static
 * Properties object the first time the class is used, and serves them through static lookups. A
 * background single-thread scheduler then polls that resource's file timestamp and reruns the same
 * loading routine when the timestamp moves forward, so lookups see later edits without a restart.
 */
package com.tibco.as.admin.console.mm.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class PropertiesUtils {
	private static final    Logger log4j   = Logger.getLogger(PropertiesUtils.class);
	private static final Properties prop   = new Properties();
	private static final String     file   = "ws-config.properties";
	private static final String     none   = "";
	
	static {
		init();
		
		// The first check runs 60 seconds after the class loads, then every 10 seconds.
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Listener(System.currentTimeMillis()), 60, 10, TimeUnit.SECONDS);
	}
	
	private static void init() {
		log4j.debug(PropertiesUtils.class.getName()+" init at "+ new Date());
		InputStream in = PropertiesUtils.class.getClassLoader().getResourceAsStream(file);
		if (in == null) {
			log4j.error("Properties file "+file+" not found on classpath");
			return;
		}
		
		try {
			// load adds or overwrites entries in the existing object and does not clear it, so a
			// key deleted from the file stays visible after a reload.
			prop.load(in);
		} catch (IOException e) {
			log4j.error("Failed to read properties from "+file, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				log4j.error("Failed to close "+file, e);
			}
		}
	}
	
	private PropertiesUtils() {
		log4j.error("Can't instance PropertiesUtil.");
		throw new IllegalAccessError("Can't instance PropertiesUtil.");
	}
	
	public static String get(String key) {
		String value = (String)prop.get(key);
		if (value == null) {
			// A missing key yields the empty string rather than null, so callers that must tell
			// absent from empty should use containsKey.
			return none;
		}
		return value;
	}
	
	public static boolean containsKey(String key) {
		return prop.containsKey(key);
	}
	
	private static class Listener implements Runnable {
		private File f;
		private long modifyTime;
		
		private Listener(long current) {
			// Starting from class-load time means only edits made after the class loaded trigger a
			// reload.
			this.modifyTime = current;
		}

		@Override
		public void run() {
			f = new File(PropertiesUtils.class.getClassLoader().getResource(file).getPath());
			long lastModified = f.lastModified();
			if(lastModified > modifyTime){//更新配置
				modifyTime = lastModified;
				PropertiesUtils.init();
			}
		}
	}
}
