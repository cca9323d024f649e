/*
 * Starts the ActiveSpaces Hawk microagent for a metaspace. It prints a connection banner, spawns a
 * session from ASRunTimeInfoTemplate driven by a DriverInterfaceImpl, opens the AMI session with
 * help text built from the member's details, and posts the methods so the agent begins
 * dispatching.
 */
package com.tibco.as.ami;

import com.tibco.as.ami.maincase.ASRunTimeInfoTemplate;
import com.tibco.as.ami.maincase.DriverInterfaceImpl;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;

import java.text.SimpleDateFormat;

public class AmiMicroSessionStarter  {


    public static final String TITLE = "TIBCO ActiveSpaces Hawk MicroAgent";


    /**
     * Used as the session prefix, so the display name is the last dotted part plus ":" and the
     * metaspace name.
     */
    public static final String DEFAULT_INTERFACE = "com.tibco.as.ami.ASRuntimeInfo";


    /**
     * Null Rendezvous arguments fall back to the session's defaults; no trace interface is passed.
     */
    public void open(Metaspace metaspace, String rvService, String rvNetwork, String rvDaemon) {
        System.out.println(banner(rvService, rvNetwork, rvDaemon));
        System.out.println();
        DriverInterfaceImpl driverIns = new DriverInterfaceImpl(metaspace);
        ASRunTimeInfoTemplate microAgent = new ASRunTimeInfoTemplate();
        AmiMicroSession microSession = microAgent.spawnSession(driverIns);

        Member member = metaspace.getSelfMember();
        MemberDef memberDef = metaspace.getMemberDef();
        String discovery = memberDef.getDiscovery();
        String listen = memberDef.getListen();
        // The member's join time is rendered with the default locale's date-time format.
        String joined =SimpleDateFormat.getDateTimeInstance().
                format(member.getJoinTime().getTime().getTime());
        String helpInfo = String.format(
                "The %s provides methods to execute system information of Spaces defined and " +
                        "Members connected to the Metaspace '%s'. You can retrieve statistics and " +
                        "throughput information by Spaces and Members." +
                        " \n\n" +
                        "This MicroAgent is connected as member name '%s' on host:port '%s:%d' " +
                        "joined since %s." +
                        " \n\n" +
                        "Connected to metaspace [%s] at discovery [%s] listen [%s]\n",
                TITLE, metaspace.getName(), member.getName(), member.getHostAddress(), member.getPort(),
                joined, metaspace.getName(), discovery, listen);
        String displayName = microSession.openSession(DEFAULT_INTERFACE,
                metaspace.getName(), helpInfo,rvService , rvNetwork , rvDaemon , null);
        microSession.postToAgent();
        System.out.println("Hawk MicroAgent [" + displayName + "] ready.");
        System.out.println();
    }

    /**
     * Null or empty values print as <default>, e.g. (null, "", "tcp:7500") gives "Connecting to
     * Hawk Agent on rvService=<default> rvNetwork=<default> rvDaemon=tcp:7500 ...".
     */
    private static String banner(String rvService, String rvNetwork, String rvDaemon) {
        StringBuilder info = new StringBuilder("Connecting to Hawk Agent on");
        info.append(" rvService=")
                .append((null == rvService) || rvService.isEmpty() ? "<default>" : rvService);
        info.append(" rvNetwork=")
                .append((null == rvNetwork) || rvNetwork.isEmpty() ? "<default>" : rvNetwork);
        info.append(" rvDaemon=")
                .append((null == rvDaemon) || rvDaemon.isEmpty() ? "<default>" : rvDaemon);
        info.append(" ...");
        return info.toString();
    }
}
