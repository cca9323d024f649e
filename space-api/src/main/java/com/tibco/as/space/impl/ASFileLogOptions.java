/*
 * Holds file logging settings as plain mutable fields. Each setter stores its argument without
 * checks and returns this, so calls can be chained, e.g.
 * create().setFile(f).setLimit(1048576).setFileCount(3).
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.FileLogOptions;
import com.tibco.as.space.LogLevel;

import java.io.File;

public class ASFileLogOptions extends FileLogOptions {

	@Override
	public String toString() {
		return "ASFileLogOptions{" + "file=" + file +
				", logLevel=" + logLevel + ", append=" + append + ", fileCount=" +
				fileCount + ", limit=" + limit + '}';
	}

	/**
	 * These initial values match the defaults documented on FileLogOptions.create: no file, INFO
	 * level, append on, one file and -1 meaning no size limit.
	 */
	private File file = null;
	private LogLevel logLevel = LogLevel.INFO;
	private boolean append = true;
	private int fileCount = 1;
	private int limit = -1;

	@Override
	public FileLogOptions setFile(File logFile) {
		this.file = logFile;
		return this;
	}

	@Override
	public File getFile() {
		return this.file;
	}

	@Override
	public FileLogOptions setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	@Override
	public int getLimit() {
		return this.limit;
	}

	@Override
	public FileLogOptions setFileCount(int count) {
		this.fileCount = count;
		return this;
	}

	@Override
	public int getFileCount() {
		return this.fileCount;
	}

	@Override
	public FileLogOptions setAppend(boolean append) {
		this.append = append;
		return this;
	}

	@Override
	public boolean isAppend() {
		return this.append;
	}

	@Override
	public FileLogOptions setLogLevel(LogLevel level) {
		this.logLevel = level;
		return this;
	}

	@Override
	public LogLevel getLogLevel() {
		return this.logLevel;
	}

}
