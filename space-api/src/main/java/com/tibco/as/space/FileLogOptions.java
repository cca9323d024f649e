package com.tibco.as.space;

import com.tibco.as.space.impl.ASFileLogOptions;

import java.io.File;

/**
 * A <code>FileLogOptions</code> specifies file logging related settings.
 */
public abstract class FileLogOptions {

	/**
	 * Create new empty <code>FileLogOptions</code> instance.
	 * <p>
	 *        Default values for <code>FileLogOptions</code> are:
	 *        <div style="margin-left:2em;">
	 *        <ul>
	 *        <li>file=null</li>
	 *        <li>logLevel=INFO</li>
	 *        <li>append=true</li>
	 *        <li>fileCount=1</li>
	 *        <li>limit=-1</li>
	 *        </ul>
	 *        </div>
	 * 
	 *         @return new created options
	 */
	public static FileLogOptions create() {
		// Every call returns a new ASFileLogOptions, so two callers never share one options object
		// through this factory. It starts with file null, level INFO, append true, one file and
		// limit -1, where -1 means no size limit. Its setters store values as given without range
		// checks and return the same instance, so calls can be chained.
		return new ASFileLogOptions();
	}

	/**
	 * Set logFile for the options.
	 * 
	 * @param file
	 *            the log file
	 * @return options with a log file setting
	 */
	public abstract FileLogOptions setFile(File file);

	/**
	 * Return logfile path from the options.
	 * 
	 * @return the log file
	 */
	public abstract File getFile();

	/**
	 * Set fileSize limit.
	 * 
	 * @param limit
	 *            max size of a single log file in bytes,
	 *            -1 means no limit.
	 * @return FileLogOptions with a file size limit.
	 */
	public abstract FileLogOptions setLimit(int limit);

	/**
	 * Return file size limit set in options.
	 * 
	 * @return return max size of a single file in bytes for file logging,
	 *         -1 means no limit.
	 */
	public abstract int getLimit();

	/**
	 * Set fileCount for the options.
	 * @param fileCount
	 *        the number of segmented files to be used
	 *        for rotation.
	 * @return FileLogOptions with a file count setting.
	 */
	public abstract FileLogOptions setFileCount(int fileCount);

	/**
	 * Return the number of segmented files to be used for rotation.
	 *         @return the file count
	 */
	public abstract int getFileCount();

	/**
	 * Set the options used for file logger.
	 * @param append
	 *            whether to append new messages to log file
	 * @return options with a append setting.
	 */
	public abstract FileLogOptions setAppend(boolean append);

	/**
	 * Return whether new messages will be appended to the log file.
	 * 
	 * @return <code>true</code> means that the log file
	 *         will be appended,
	 *         <code>false</code> otherwise.
	 */
	public abstract boolean isAppend();
	
	/**
	 * Set the log level for the file logging.
	 * @param level
	 *            the log level
	 * @return the options with a log level setting
	 */
	public abstract FileLogOptions setLogLevel(LogLevel level);

	/**
	 * Return the log level setting for the options.
	 * @return the log level
	 */
	public abstract LogLevel getLogLevel();

}
