package com.tibco.as.util.ppattern;

import com.tibco.as.util.ppattern.def.S;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

/**
 * Decides which described methods are served through their target's InvocationHandler, and
 * collects the alert messages raised while a call runs on the current thread.
 */
public interface ServUtil {

	static final ServUtil instance = S.instance.singleton(ServUtil.class);

	/**
	 * How an interface marked with SV reads the Selected marks on its methods.
	 */
	public enum ListType {
		/** Every method is served except the Selected ones. */
		ServBlack
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface SV {
		ListType value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Selected {
	}

	public enum AlertMessageType {
		ERROR, INFO, WARNING
	}

	public static class AlertMsgEntry {
		public final AlertMessageType alertMsgType;
		/** null when the alert is told by its exception alone. */
		public final String msg;
		public final Throwable e;

		public AlertMsgEntry(AlertMessageType alertMsgType, String msg, Throwable e) {
			this.alertMsgType = alertMsgType;
			this.msg = msg;
			this.e = e;
		}
	}

	/**
	 * True when the interface declaring the method is marked with SV and its list serves the
	 * method; false for a method of an unmarked interface.
	 */
	public boolean needService(Method md);

	/**
	 * Records an alert for the current thread.
	 */
	public void sendRuntimeAlertMessage(AlertMessageType type, Throwable e);

	/**
	 * Takes the alerts recorded on the current thread, oldest first; null when there are none.
	 */
	public AlertMsgEntry[] getAlertMsgEntries();
}
