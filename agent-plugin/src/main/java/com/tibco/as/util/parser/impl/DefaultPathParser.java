/*
 * Opens the File and delegates to the shared StreamPathParser instance with the same handler;
 * try-with-resources closes the stream even when parsing throws.
 */
package com.tibco.as.util.parser.impl;

import com.tibco.as.util.parser.iface.PathDocHandler;
import com.tibco.as.util.parser.iface.PathRelationParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * parses a file by handing its stream to StreamPathParser.
 */
public class DefaultPathParser   implements PathRelationParser<File> {
	
	public static final DefaultPathParser instance=new DefaultPathParser();

	@Override
	public void parse(File medium, PathDocHandler dochdl) {
		// A missing or unreadable file surfaces as a RuntimeException wrapping the IOException.
		try (FileInputStream finstrea=new FileInputStream(medium)) {
		StreamPathParser.instance.parse(finstrea, dochdl);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException ei) {
			throw new RuntimeException(ei);
		}	
	}
	
}
