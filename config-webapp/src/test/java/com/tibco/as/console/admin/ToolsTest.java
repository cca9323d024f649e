/*
 * Tests the two command-line tools end to end. `run` starts one tool in a separate JVM and returns
 * its merged output. `query` then opens the Derby store that the run left in the same folder. Each
 * test calls `run` before `query`, because `query` reads a database that only the tool creates.
 * `run` wipes the folder first, so every test starts from an empty store.
 */
package com.tibco.as.console.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.as.console.admin.business.ConfigIngerator;
import com.tibco.as.console.admin.common.XmlUtilDerby;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * The command-line starts, each run as its own java process from this folder (which holds
 * ./definition) with a jar of a folder of its own as its class path (the jar's manifest names
 * the test class path), as java -jar runs them: that folder holds the store.
 */
class ToolsTest {

	/**
	 * Builds a manifest-only jar for the tool and starts `main` in a child JVM with `args`. It
	 * fails the test unless the exit code is 0, and returns everything the tool printed.
	 */
	static String run(File folder, boolean withAsmmJar, Class<?> main, String... args) throws Exception {
		// Deleting first keeps a store from an earlier run out of the assertions; `mkdirs` then
		// recreates the empty folder.
		FileUtils.deleteDirectory(folder);
		folder.mkdirs();
		// Only the migration tests ask for `asmm.jar`, which is copied from `target/asmm-test`, so
		// that file must exist before they run.
		if (withAsmmJar) {
			Files.copy(new File("target/asmm-test/asmm.jar").toPath(), new File(folder, "asmm.jar").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		StringBuilder classPath = new StringBuilder();
		// Manifest Class-Path entries are space-separated URLs, so each path entry becomes a file
		// URI. Empty entries, which come from doubled separators, are skipped.
		for (String entry : AdminWebapp.TEST_CLASS_PATH.split(File.pathSeparator)) {
			if (!entry.isEmpty()) {
				classPath.append(new File(entry).toURI()).append(' ');
			}
		}
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath.toString());
		File tool = new File(folder, "tool.jar");
		// The jar holds only the manifest. Naming it with `-cp` makes the JVM follow its
		// Class-Path, which keeps the command line short however long the test class path is.
		new JarOutputStream(new FileOutputStream(tool), manifest).close();
		List<String> command = new ArrayList<String>();
		// The child uses the same Java installation as the test JVM.
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(tool.getPath());
		command.add(main.getName());
		for (String arg : args) {
			command.add(arg);
		}
		// The log sits beside the folder rather than inside it, e.g. `target/tool-definition.log`,
		// so deleting the folder does not remove it.
		File log = new File(folder.getPath() + ".log");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		// A tool that hangs is killed after 60 seconds. Waiting for the kill to finish lets
		// `exitValue` below return a value instead of throwing.
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
		// The log text is the failure message, so a failing tool's output shows in the test
		// report.
		assertEquals(0, process.exitValue(), Files.readString(log.toPath()));
		return Files.readString(log.toPath());
	}

	/**
	 * Binds `param` to the single `?` in `sql` and collects column 1 of each row as a string. No
	 * rows gives an empty list, which prints as "[]".
	 */
	static List<String> query(File folder, String sql, String param) throws Exception {
		List<String> rows = new ArrayList<String>();
		String db = new File(folder, "conf/store/database").getAbsolutePath();
		// The Derby URL has no `create=true`, so connecting fails if the tool did not create the
		// database.
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + db);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, param);
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					rows.add(result.getString(1));
				}
			}
		}
		return rows;
	}

	@Test
	void xmlUtilDerbyMainFillsAStoreFromTheDefinitionFolder() throws Exception {
		File folder = new File("target/tool-definition");
		run(folder, false, XmlUtilDerby.class);
		// The expected row count and port value come from the contents of `./definition`.
		assertEquals(48, query(folder, "select prop_key from config where section = ?", "message").size());
		assertEquals("[8090]", query(folder, "select value from config where prop_key = ?", "asmm.plain.port.value")
				.toString());
	}

	@Test
	void migrationToolInsertsTheMemberDefinitionsOfAPropertiesFile() throws Exception {
		File properties = new File("target/tool-migrate.properties");
		// One line with two bracketed groups separated by ';'. The assertions expect each first
		// quoted item as an `obj_key`, and the last URL of `ms_m2` as its `listen`.
		Files.writeString(properties.toPath(), "startupMetaspaces=['ms_m1','tcp://127.0.0.1:1','tcp://127.0.0.1:2'];"
				+ "['ms_m2','tcp://127.0.0.1:3','tcp://127.0.0.1:4']\n");
		File folder = new File("target/tool-migrate");
		run(folder, true, ConfigIngerator.class, properties.getAbsolutePath());
		assertEquals("[ms_m1, ms_m2]",
				query(folder, "select obj_key from member_def where section = ? order by obj_key", "metaspace").toString());
		assertEquals("[tcp://127.0.0.1:4]", query(folder, "select listen from member_def where obj_key = ?", "ms_m2")
				.toString());
	}

	@Test
	void migrationOfAPropertiesFileWithoutStartupMetaspacesInsertsNothing() throws Exception {
		File properties = new File("target/tool-migrate-none.properties");
		// A file with other keys only must still exit 0 and leave no metaspace rows in
		// `member_def`.
		Files.writeString(properties.toPath(), "otherKey=1\n");
		File folder = new File("target/tool-migrate-none");
		run(folder, true, ConfigIngerator.class, properties.getAbsolutePath());
		assertEquals("[]", query(folder, "select obj_key from member_def where section = ?", "metaspace").toString());
	}

	@Test
	void migrationToolWithoutAPathPrintsItsUsage() throws Exception {
		// Called with no argument, the tool must print its usage and still exit 0, since `run`
		// asserts the exit code.
		assertTrue(run(new File("target/tool-usage"), true, ConfigIngerator.class)
				.contains("usage : java -jar asmm-config-migrate.jar configPath"));
	}
}
