package com.tibco.embed.jetty.server.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	/**
	 * Paths of the files in dir whose name ends with "." + ext, in sub folders too when recursive.
	 * A missing dir gives an empty list.
	 */
	public static List<String> getListFiles(String dir, String ext, boolean recursive) {
		List<String> list = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					list.addAll(getListFiles(file.getPath(), ext, recursive));
				}
			} else if (file.getName().endsWith("." + ext)) {
				list.add(file.getPath());
			}
		}
		return list;
	}
}
