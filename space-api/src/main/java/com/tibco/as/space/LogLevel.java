package com.tibco.as.space;

/**
 * Log levels of the engine's console, file and security logging, from least to most verbose. The
 * native layer takes and returns getValue(); EnumHelper.getLogLevel maps it back.
 */
public enum LogLevel {
	SEVERE(1), WARNING(2), INFO(3), CONFIG(4), FINE(5), FINER(6), FINEST(7);

	private final int value;

	LogLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The level of that exact name, or null when there is none (valueOf throws instead).
	 */
	public static LogLevel forName(String name) {
		for (LogLevel level : values()) {
			if (level.name().equals(name)) {
				return level;
			}
		}
		return null;
	}
}
