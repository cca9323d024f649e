/*
 * Tests the admin console end to end. console starts it as a separate java process with a script,
 * an output copy and typed input, all held in a per-test directory, waits for it to exit and
 * returns what it printed. Each test then checks that printed text or the copy in out.txt.
 * commandBeforeConnectIsRefused alone calls runCommand in this JVM, on a console that never
 * connected.
 */
package com.tibco.as.grammar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the console program as its start command does (a java process with the engine's library
 * path), with a script (-i), an output copy (-o) and typed lines on its standard input.
 */
class AdminConsoleTest {

    /**
     * JUnit gives each test a fresh directory, so the fixed names script.txt, typed.txt,
     * printed.txt and out.txt never carry over from one test to another.
     */
    @TempDir
    Path dir;

    /**
     * Returns what the console printed, started with the given options; the output copy is left
     * in dir/out.txt. The typed lines end with quit.
     */
    private String console(List<String> script, String typed, String... options) throws Exception {
        Path scriptFile = Files.write(dir.resolve("script.txt"), script);
        // typed must be empty or end with a newline, or quit joins its last line; for example
        // "shwo spaces\nshow spaces\n" becomes three lines, the last one quit.
        Path typedFile = Files.write(dir.resolve("typed.txt"), (typed + "quit\n").getBytes(StandardCharsets.UTF_8));
        Path printedFile = dir.resolve("printed.txt");
        // The child uses the test JVM's java binary, class path and native library path, so it
        // finds the console class and the engine's library. The jline property asks for a plain
        // terminal, since input comes from a file.
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-Djline.terminal=jline.UnsupportedTerminal",
                AdminConsole.class.getName(), "-i", scriptFile.toString(), "-o", dir.resolve("out.txt").toString()));
        // Extra options follow -i and -o, for example "-log", "LOUD", "-log", "FINEST".
        command.addAll(Arrays.asList(options));
        // Standard error is merged into printed.txt, so error messages are part of the returned
        // text and of every assertion message.
        Process process = new ProcessBuilder(command)
                .redirectErrorStream(true).redirectInput(typedFile.toFile()).redirectOutput(printedFile.toFile()).start();
        // A console that has not exited within 60 seconds is killed and waited for, so exitValue
        // below is defined and the assertion on ended fails with the printed text.
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        if (!ended)
            process.destroyForcibly().waitFor();
        // The file is read only after the process has ended, so it is complete.
        String printed = new String(Files.readAllBytes(printedFile), StandardCharsets.UTF_8);
        assertTrue(ended, printed);
        assertEquals(0, process.exitValue(), printed);
        return printed;
    }

    @Test
    void scriptAnswersGoToTheOutputFile() throws Exception {
        // The output copy echoes each command after the prompt "as-admin> " with its answer on the
        // following lines, so the assertions match whole command and answer sequences.
        console(Arrays.asList(
                "connect name script_ms membername script_member",
                "define space name orders (field name id type 'long' nullable false, field name item type 'string' nullable true)"
                        + " key (type 'hash' fields ('id')) index (name by_item type 'tree' fields ('item')) replication_count 1",
                "show spaces",
                "show members",
                "describe space orders",
                "drop space orders",
                "show spaces",
                "disconnect"), "");
        String out = new String(Files.readAllBytes(dir.resolve("out.txt")), StandardCharsets.UTF_8);
        assertTrue(out.contains("Connected to metaspace script_ms"), out);
        assertTrue(out.contains("as-admin> show spaces\nSpaces of metaspace script_ms:\n  orders  state=INITIAL  members=0"), out);
        assertTrue(out.contains("as-admin> show members\nMembers of metaspace script_ms:\n  script_member  id="), out);
        // describe space answers with a create space statement that quotes the names and writes
        // the index clause as "index ( name".
        assertTrue(out.contains("create space name 'orders' (field name 'id' type 'long' nullable false, "
                + "field name 'item' type 'string' nullable true) key (type 'hash' fields ('id')) "
                + "index ( name 'by_item' type 'tree' fields ('item'))"), out);
        assertTrue(out.contains("replication_count 1 "), out);
        // After the drop, the spaces header is followed directly by the next prompt, meaning no
        // space is listed.
        assertTrue(out.contains("Space orders dropped\nas-admin> show spaces\nSpaces of metaspace script_ms:\nas-admin> disconnect"), out);
        assertTrue(out.contains("as-admin> disconnect\nDisconnected from metaspace script_ms\n"), out);
    }

    @Test
    void commandBeforeConnectIsRefused() {
        // The metaspace name in the refusal is empty, which leaves the trailing space.
        assertEquals("Not connected to metaspace ", new AdminConsole().runCommand("show spaces"));
    }

    @Test
    void unknownCommandErrorIsPrintedAndTheConsoleGoesOn() throws Exception {
        // The mistyped line is answered with an error, and the next typed line still runs on the
        // connection the script made.
        String printed = console(Arrays.asList("connect name typo_ms"), "shwo spaces\nshow spaces\n");
        assertTrue(printed.contains("Invalid command: shwo spaces\n"), printed);
        assertTrue(printed.contains("Spaces of metaspace typo_ms:"), printed);
    }

    @Test
    void badConnectLineIsPrintedAndLeavesTheConsoleUnconnected() throws Exception {
        // The connect fails on the unknown parameter, so the following show spaces is refused.
        String printed = console(Arrays.asList("connect name bad_ms colour blue", "show spaces"), "");
        assertTrue(printed.contains("invalid connect parameter: colour"), printed);
        assertTrue(printed.contains("Not connected to metaspace"), printed);
    }

    @Test
    void unknownLogLevelIsAnsweredAndTheConsoleGoesOn() throws Exception {
        // -log is given twice: only the unknown level is reported, and the console still answers
        // afterwards.
        String printed = console(Arrays.asList("connect name log_ms"), "show spaces\n", "-log", "LOUD", "-log", "FINEST");
        assertTrue(printed.contains("invalid log level LOUD\n"), printed);
        assertFalse(printed.contains("invalid log level FINEST"), printed);
        assertTrue(printed.contains("Spaces of metaspace log_ms:"), printed);
    }

    @Test
    void shellEscapeRunsTheCommand() throws Exception {
        // A script line starting with ! is run as a shell command, and its output reaches the
        // printed text.
        String printed = console(Arrays.asList("!echo from-the-shell"), "");
        assertTrue(printed.contains("from-the-shell"), printed);
    }
}
