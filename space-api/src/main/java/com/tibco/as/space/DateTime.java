package com.tibco.as.space;

import com.tibco.as.space.impl.data.ASDateTime;

import java.util.Calendar;

/**
 * A <code>DateTime</code> represents a specific instant in time, with
 * millisecond precision.
 */
public abstract class DateTime {

	/**
	 * Returns a <code>DateTime</code> for the current time.
	 */
	public static DateTime create() {
		// The instant is captured when the object is constructed.
		return new ASDateTime();
	}

	/**
	 * Returns a <code>DateTime</code> for the given timestamp value, in
	 * milliseconds.
	 */
	public static DateTime create(long milliseconds) {
		return new ASDateTime(milliseconds);
	}

	/**
	 * Returns a <code>DateTime</code> for the given <code>Calendar</code>
	 * object.
	 */
	public static DateTime create(Calendar calendar) {
		// Only the calendar's millisecond instant is passed on; its time zone and locale are not
		// kept.
		return new ASDateTime(calendar.getTimeInMillis());
	}

	public abstract Calendar getTime();

	public abstract long getTimeInMillis();

	public abstract String toFilterString();

}
