/*
 * Mutable holder for one member's details. The name is set in the constructor and can be replaced
 * through setName. The join time, host address, port, management role and a string-to-string space
 * map are each read and written through plain getters and setters.
 */
package com.tibco.as.console.admin.common.bean;

import com.tibco.as.space.DateTime;

import java.util.HashMap;

public class CMemberInfo {

    private String           name;

    private DateTime         joinTime;

    private String           hostAddress;

    /**
     * Stays 0 until setPort is called, because an int field cannot be unset.
     */
    private int              port;

    private String           managementRole;

    /**
     * Starts as an empty map, so getSpaceMap never returns null unless setSpaceMap is given null.
     * The getter hands back the live map, so callers that change it change this member.
     */
    private HashMap<String, String> spaceMap = new HashMap<String, String>();

    public CMemberInfo(final String memberName) {
        name = memberName;
    }

    public String getName() {
        return name;
    }

    public DateTime getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(final DateTime joinTime) {
        this.joinTime = joinTime;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(final String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public HashMap<String, String> getSpaceMap() {
        return spaceMap;
    }

    public void setSpaceMap(final HashMap<String, String> spaceMap) {
        this.spaceMap = spaceMap;
    }

    public String getManagementRole() {
        return managementRole;
    }

    public void setManagementRole(final String managementRole) {
        this.managementRole = managementRole;
    }

    public void setName(final String name) {
        this.name = name;
    }

}
