/*
 * Runs admin command strings against a connected metaspace through one shared Admin handle, either
 * for web callers (run with a metaspace name, and kickOut) or as an interactive loop over standard
 * input. Each command path first looks up the metaspace by name through ASCommon. If no metaspace
 * is connected under that name, it returns a prompt to connect from the Home page instead of
 * calling the Admin. Callers reach the single instance through getInstance, which creates the
 * Admin once.
 */
package com.tibco.as.console.admin.business;

import com.tibco.as.admin.Admin;
import com.tibco.as.admin.AdminException;
import com.tibco.as.admin.impl.ASAdmin;
import com.tibco.as.console.admin.common.bean.Result;
import com.tibco.as.space.ASCommon;
import com.tibco.as.space.Metaspace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * The console for execute admin commands
 */
public class AdminCommand {
    private static final Logger logger = Logger.getLogger(AdminCommand.class
            .getName());

    private Admin m_admin;
    private static AdminCommand mAdminConsole;

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so all
     * callers share one Admin.
     */
    public static AdminCommand getInstance() {
        if (mAdminConsole == null) {
            mAdminConsole = new AdminCommand();
        }
        return mAdminConsole;
    }

    private AdminCommand() {
        m_admin = Admin.create();
    }

    /**
     * Returns the Admin reply for the command, or the connect prompt when ASCommon has no
     * metaspace under that name; Admin failures propagate as AdminException.
     */
    private String execute(String metaspaceName, String command)
            throws AdminException {
        String response = "";
        Metaspace metaspace = ASCommon.getMetaspace(metaspaceName);
        if (metaspace != null) {
            response = m_admin.execute(metaspace, command);
        } else {
            response = "Please connect this metaspace from the Home page.";
        }
        return response;
    }

    /**
     * Builds one Result per member name, keyed by that name and holding the Admin reply; the
     * result is "successful" only when the reply contains "disconnect started...". Null or empty
     * names give an empty array, and an unconnected metaspace gives one Result that holds only the
     * prompt message.
     */
    public Result[] kickOut(String metaspaceName, String[] memberNames) {

        Result[] resultArr = new Result[0];
        try {
            Metaspace metaspace = ASCommon.getMetaspace(metaspaceName);
            if (metaspace != null) {
                if (memberNames != null && memberNames.length > 0) {
                    resultArr = new Result[memberNames.length];
                    for (int i = 0; i < memberNames.length; i++) {
                        resultArr[i] = new Result();
                        resultArr[i].key = memberNames[i];
                        resultArr[i].message = m_admin.execute(metaspace,
                                "execute on member '" + memberNames[i]
                                        + "' disconnect");
                        if (resultArr[i].message
                                .contains("disconnect started...")) {
                            resultArr[i].result = "successful";
                        } else {
                            resultArr[i].result = "failure";
                        }
                    }
                }
            } else { // metaspace not connected
                resultArr = new Result[1];
                resultArr[0] = new Result();
                resultArr[0].message = "Please connect this metaspace from the Home page.";
            }
        } catch (AdminException e) {
            // The error is only logged, and the array built so far is returned.
            logger.error(e.getMessage());
        }
        return resultArr;
    }

    private String help() throws AdminException {
        return ((ASAdmin) m_admin).help();
    }

    /**
     * "h" or "help" returns the Admin help text. Input starting with connect or disconnect is
     * refused with an error text, empty input returns "", and anything else runs against the named
     * metaspace. An AdminException becomes the returned text.
     */
    public String run(String metaspaceName, String input) {
        String out = "";
        try {
            if (input.equals("h") || input.equals("help")) {
                out = help();
            } else if (input.startsWith("connect")
                    || input.startsWith("disconnect")) {
                out = "[ERROR] Command 'connect' and 'disconnect' are not "
                        + "supported from the ASMM Admin command line console";
            } else if (!input.equals("")) {
                out = execute(metaspaceName, input);
            }
        } catch (AdminException e) {
            out = e.getMessage();
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Reads commands until end of input or "q". "q" is itself passed to execute before the loop
     * ends, and every command uses the empty metaspace name.
     */
    public void run() {
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String input = "";
        do {
            try {
                input = br.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // readLine gives null at end of stream, which ends the loop before any command is
            // handled.
            if (input == null) {
                break;
            }
            try {
                if (input.equals("h") || input.equals("help")) {
                    String response = help();
                    System.out.println(response);
                } else if (input.equals("")) {
                    // continue jumps to the while test, which passes for an empty line, so reading
                    // resumes.
                    continue;
                } else {
                    String response = execute("", input);
                    System.out.println(response);
                }
            } catch (AdminException e) {
                e.printStackTrace();
            }
        } while (!input.equals("q"));
    }
}
