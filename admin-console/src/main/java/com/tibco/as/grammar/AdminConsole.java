/*
 * An interactive admin shell: main prints a banner, loads native support, and parses the
 * command-line options into fields; run() then executes any startup command, then any script file,
 * then reads commands typed at a prompt with tab completion. Every non-shell command goes through
 * runCommand, which tracks a single current metaspace connection and forwards other commands to
 * the Admin object once connected. All results go through output(), which prints to stdout and
 * copies to an optional log file. run() must create the Admin before runCommand is called, and
 * exit() closes the connection and the log at the end.
 */
package com.tibco.as.grammar;

import com.tibco.as.admin.Admin;
import com.tibco.as.admin.AdminException;
import com.tibco.as.admin.impl.ASAdmin;
import jline.Completor;
import jline.ConsoleReader;
import jline.MultiCompletor;
import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.FileLogOptions;
import com.tibco.as.space.LogLevel;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.impl.NativeImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AdminConsole {
    /**
     * Used as the interactive prompt, and also put in front of each command that runCommand copies
     * to the log file.
     */
    protected final static String PROMPT = "as-admin> ";
    /**
     * Set at the start of run(); runCommand dereferences it, so it must not be called earlier.
     */
    Admin admin;
    /**
     * Script path from -i, startup command from -s and log path from -o; each stays null when its
     * option is absent.
     */
    String file;
    String startupCmd;
    String adminLog;
    /**
     * The only connection the console holds; null means not connected. connect sets it, disconnect
     * clears it, and exit() closes it.
     */
    Metaspace metaspace;

    /**
     * Opened in run() only when adminLog is set; while it is null, fileOut writes nothing.
     */
    BufferedWriter bufferedWriter;

    public static native char getch();

    /**
     * Runs the text after a leading "!" as a shell command; its return value is not used by this
     * class.
     */
    public static native int execConsole(String str);

    /**
     * Prints only to stdout, because it runs before any log writer exists.
     */
    public static void printVersion() {
        System.out.println("****************************************************************");
        System.out.println("TIBCO ActiveSpaces Administration Tool (Java)");
        System.out.println("Enterprise Edition. Version: 2.1.3.005 16-May-2014 SVN Rev.23182");
        System.out.println("Copyright(c) 2008-2014 TIBCO Software Inc. All rights reserved");
        if (!"Enterprise".equals("Enterprise")) {
            System.out.println("This is Enterprise Build. Please see the Enterprise Build readme files provided with this software");
            System.out.println("**************** !!! NOT FOR PRODUCTION USE !!! ****************");
        }
        System.out.println("****************************************************************");
    }

    /**
     * The banner prints before parsing, so -version shows it and then stops. exit() runs whether
     * parse succeeds or not, but it is skipped when the ConsoleReader cannot be created.
     */
    public static void main(String[] args) {
        printVersion();

        NativeImpl.init();
        AdminConsole console = new AdminConsole();
        if (console.parse(args)) {
            ConsoleReader consoleReader;
            try {
                consoleReader = new ConsoleReader();
            }
            catch (IOException io) {
                System.out.println(io.getMessage());
                return;
            }
            console.run(consoleReader);
        }
        console.exit();
    }

    /**
     * Walks the arguments left to right, and each option that takes a value consumes the next
     * element through ++i. It returns false for help, -version, an unknown key or a bad monitor
     * value, and main then skips run(). A missing value for -i, -o or -log only prints a message
     * and parsing goes on; for example, a lone "-i" prints "Missing file path", leaves file null
     * and returns true.
     */
    public boolean parse(String... args) {
        for (int i = 0; i < args.length; i++) {
            String key = args[i];
            if (key.equals("-h") || key.equals("-help") || key.equals("-?")) {
                printUsage();
                return false;
            }
            else if (key.equals("-version")) {
                return false;
            }
            else if (key.equals("-i")) {
                if (i + 1 == args.length)
                    output("Missing file path");
                else
                    file = args[++i];
            }
            else if (key.equals("-o")) {
                if (i + 1 == args.length)
                    output("Missing file path");
                else
                    adminLog = args[++i];
            }
            else if (key.equals("-s")) {
                // With no value after it, -s is ignored without a message.
                if (i + 1 != args.length)
                    startupCmd = args[++i];
            }
            else if (key.equals("-log")) {
                if (i + 1 == args.length) {
                    output("Missing log level");
                }
                else {
                    String logLevel = args[++i];
                    LogLevel level = LogLevel.forName(logLevel);
                    // A null from LogLevel.forName means the name is unknown; that only prints a
                    // message and parsing continues.
                    if (level != null) {
                        ASCommon.setFileLogging(FileLogOptions.create().setLogLevel(level));
                    } else {
                        output("invalid log level " + logLevel);
                    }
                }
            }
            else if (key.equals("-monitor_system")) {
                if (i + 1 == args.length) {
                    output("Missing performance monitor setting");
                }
                else {
                    String enableMonitor = args[++i];
                    // Only the exact lowercase words are accepted; any other value, such as
                    // "TRUE", stops startup.
                    if (enableMonitor.equals("false")) {
                        ASCommon.setEnablePerformanceMonitor(false);
                    }
                    else if (enableMonitor.equals("true")) {
                        ASCommon.setEnablePerformanceMonitor(true);
                    }
                    else {
                        output("Invalid performance monitoring setting: " + enableMonitor);
                        return false;
                    }
                }
            }
            else {
                output("Invalid command line arguments for key " + key);
                return false;
            }

        }
        return true;
    }

    private void printUsage() {
        System.out.println("Usage::");
        System.out.println(" -h                 for help");
        System.out.println(" -i <filepath>      to execute admin script");
        System.out.println(" -s <command>       to execute command on startup");
        System.out.println(" -log <command>     set AS log level values=" + Arrays.toString(LogLevel.values()));
        System.out.println(" -o <filepath>      pipe admin output to file");
        System.out.println(" -monitor_system <boolean>  enable performance monitoring, default false=disabled");
    }

    /**
     * Sources run in a fixed order: the startup command, then each script line, then the
     * interactive loop.
     */
    private void run(ConsoleReader consoleReader) {
        this.admin = Admin.create();

        // Write console output to an admin log file
        if (adminLog != null) {
            try {
                // If the file cannot be opened, the writer stays null and output goes to stdout
                // only.
                bufferedWriter = new BufferedWriter(new FileWriter(adminLog));
            } catch (IOException io) {
                output("Cannot write to file " + adminLog);
                output(io);
            }
        }
        String command = startupCmd;
        if (command != null) {
            // A quit word here ends the JVM through System.exit, so exit() never runs for this
            // path.
            if (command.equals("quit") || command.equals("exit") || command.equals("bye")) {
                System.exit(0);
            }
            output(runCommand(command));
        }

        if (file != null) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                // Blank lines are skipped, "!" lines go to the shell and "#" lines are comments.
                // An IOException stops the script, but the interactive loop still starts
                // afterwards.
                while ((command = bufferedReader.readLine()) != null) {
                    if (command.length() > 0) {
                        if (command.startsWith("!")) { // Shell command
                            try {
                                // Catching Throwable also covers Errors from the native call, so
                                // one bad shell line does not end the script.
                                execConsole(command.substring(1));
                            } catch (Throwable t) {
                                output("Either command is invalid or exception occurred");
                                output(t);
                            }
                        } else if (command.startsWith("#")) { // comment line
                        } else {
                            if (command.equals("quit") || command.equals("exit") || command.equals("bye")) {
                                System.exit(0);
                            }
                            output(runCommand(command));
                        }
                    }
                }
            } catch (IOException io) {
                output(io);
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {}
                }
            }
        }
        

        // The completors are wrapped in a single MultiCompletor, since the reader is given only
        // one completor here.
        consoleReader.setBellEnabled(false); // minimize bell
        List<Completor> completors = new LinkedList<Completor>();
        completors.add(AdminCompletors.getMainCommandsCompletor());
        completors.add(AdminCompletors.getConnectMetaspaceCompletor());
        completors.add(AdminCompletors.getDisconnectMetaspaceCompletor());
        completors.add(AdminCompletors.getDescribeMemberCompletor());
        completors.add(AdminCompletors.getDescribeMembersCompletor());
        completors.add(AdminCompletors.getExportMetaspaceCompletor());
        completors.add(AdminCompletors.getCreateSpaceCompletor());
        completors.add(AdminCompletors.getDropSpaceCompletor());
        completors.add(AdminCompletors.getRecoverSpaceCompletor());
        completors.add(AdminCompletors.getAlterSpaceAddCompletor());
        completors.add(AdminCompletors.getAlterSpaceDropCompletor());
        completors.add(AdminCompletors.getDescribeSpaceCompletor());
        completors.add(AdminCompletors.getDescribeSpacesCompletor());
        
        consoleReader.addCompletor(new MultiCompletor(completors));

        output("\nType 'help' for commands help, 'quit' to exit\n");

        while (true) {
            try {
                // readLine returns null at end of input, which ends the loop below just as quit
                // does.
                command = consoleReader.readLine(PROMPT);
            } catch (IOException io) {
                output(io);
                return;
            }
            if (command != null) {
                if (command.startsWith("!")) { // Shell command
                    try {
                        execConsole(command.substring(1));
                    } catch (Throwable t) {
                        output("Command is invalid or exception occurred.\nCommand:" + command);
                        // Unlike the script path, the stack trace here goes to stderr and not to
                        // the log file.
                        t.printStackTrace();
                    }
                } else {

                    if (command.equals("quit") || command.equals("exit") || command.equals("bye")) {
                        // Breaking out returns to main, which calls exit(), so the connection and
                        // the log are closed on this path.
                        break;
                    } else {
                        output(runCommand(command));
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * Close errors on the metaspace are reported through output(), while close errors on the log
     * are ignored. Neither field is reset to null.
     */
    public void exit() {
        if (metaspace != null) {
            try {
                metaspace.closeAll();
            }
            catch (ASException ex) {
                output(ex);
            }
        }
        if (bufferedWriter != null) {
            try {
                bufferedWriter.close();
            } catch (IOException e) {}
        }

    }

    /**
     * Trims the line and returns null for an empty one, which output() then ignores. Otherwise it
     * logs the command and dispatches on prefixes in order: connect, disconnect, help, the blocked
     * console-log settings, and then everything else, which needs a connection. For example, "
     * show spaces " is logged as "as-admin> show spaces" and returns "Not connected to metaspace "
     * while metaspace is null. An AdminException is printed and turns into a null result.
     */
    public String runCommand(String line) {
        line = line.trim();
        if (line.isEmpty()) {
            return null;
        }
        fileOut(PROMPT + line);

        try {
            if (line.startsWith("connect")) {
                if (metaspace != null) {
                    return "Already connected to " + metaspace.getName();
                }
                // The whole line is passed on, so Admin.connect parses the connect options itself.
                metaspace = admin.connect(line);
                return "Connected to metaspace " + metaspace.getName();
            }
            else if (line.startsWith("disconnect")) {
                if (metaspace == null) {
                    return "Not connected to metaspace ";
                }
                String mname = metaspace.getName();
                admin.disconnect(metaspace);
                metaspace = null;
                return "Disconnected from metaspace " + mname;
            }
            else if (line.equals("help")) {
                // The cast only succeeds if Admin.create() returned an ASAdmin; any other type
                // throws ClassCastException here.
                return ((ASAdmin) admin).help();
            }
            else if (line.startsWith("set console_log ") || line.startsWith("set consolelog ")) {
                return "\n    Command not allowed on as-admin console: " + line + "\n    Use permitted with 'execute on' command routing only\n";
            }
            else if (metaspace == null) {
                return "Not connected to metaspace ";
            } else {
                return admin.execute(metaspace, line);
            }
        } catch (AdminException ex) {
            output(ex);
            return null;
        }
    }

    /**
     * Each line goes to stdout and, through fileOut, to the log file.
     */
    public void output(String out) {
        if (out == null) {
            return;
        }
        System.out.println(out);
        this.fileOut(out);
    }

    public void output(Throwable exception) {
        // A null message reaches the null check in output(String) and prints nothing.
        output(exception.getMessage());
    }

    public void fileOut(String line) {
        // Flushing after every line keeps the log current even when a quit word ends the process
        // through System.exit. A write error is printed, but the writer stays open for later
        // lines.
        if (bufferedWriter != null && !line.isEmpty()) {
            try {
                bufferedWriter.write(line);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }

}
