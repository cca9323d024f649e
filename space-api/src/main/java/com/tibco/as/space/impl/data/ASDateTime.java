/*
 * Holds a point in time in its own Calendar. The constructors set it from epoch milliseconds, from
 * the current time, or from separate parts. The getters read the same parts back. Equality and
 * hashing use only the millisecond value, so two values built different ways match when they name
 * the same instant.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A DateTime kept in GMT. The parts given to and read by serializer.Utils are GMT calendar
 * fields, with the month counted from 1.
 */
public class ASDateTime extends DateTime {

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/**
	 * Each instance owns its calendar, and getTime hands out a clone, so callers cannot change the
	 * stored instant.
	 */
	private final Calendar calendar = Calendar.getInstance(GMT);

	public ASDateTime() {
		this(System.currentTimeMillis());
	}

	public ASDateTime(long milliseconds) {
		calendar.setTimeInMillis(milliseconds);
	}

	public ASDateTime(short year, byte month, byte date, byte hour, byte minute, byte second, short msec) {
		// Clearing first drops the current-time fields set by Calendar.getInstance, so no leftover
		// value mixes into the new date.
		calendar.clear();
		// Calendar months count from 0, so month 1 becomes JANUARY; month 12 becomes 11, DECEMBER.
		calendar.set(year, month - 1, date, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, msec);
	}

	@Override
	public Calendar getTime() {
		return (Calendar) calendar.clone();
	}

	@Override
	public long getTimeInMillis() {
		return calendar.getTimeInMillis();
	}

	public short getYear() {
		return (short) calendar.get(Calendar.YEAR);
	}

	public byte getMonth() {
		// Undoes the constructor's shift: Calendar MONTH 11 returns 12.
		return (byte) (calendar.get(Calendar.MONTH) + 1);
	}

	public byte getDate() {
		return (byte) calendar.get(Calendar.DAY_OF_MONTH);
	}

	public byte getHour() {
		return (byte) calendar.get(Calendar.HOUR_OF_DAY);
	}

	public byte getMinute() {
		return (byte) calendar.get(Calendar.MINUTE);
	}

	public byte getSecond() {
		return (byte) calendar.get(Calendar.SECOND);
	}

	public short getMsec() {
		return (short) calendar.get(Calendar.MILLISECOND);
	}

	/**
	 * The toString value in single quotes, as filters take it.
	 */
	@Override
	public String toFilterString() {
		return "'" + toString() + "'";
	}

	/**
	 * yyyy-MM-dd HH:mm:ss.SSS followed by GMT, e.g. 2016-05-20 10:20:30.123GMT.
	 */
	@Override
	public String toString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'GMT'");
		// Without this the formatter would use the JVM default zone, while the literal suffix
		// still printed GMT.
		format.setTimeZone(GMT);
		return format.format(calendar.getTime());
	}

	@Override
	public boolean equals(Object obj) {
		// Only an ASDateTime can match; another DateTime subclass with the same instant is never
		// equal.
		return obj instanceof ASDateTime && ((ASDateTime) obj).getTimeInMillis() == getTimeInMillis();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(getTimeInMillis());
	}
}
