/*
 * Serves a monitoring console's browser requests. Each public handler reads request parameters and
 * the HTTP session id, calls the shared MonitorRPC service, builds nested maps and lists, turns
 * them into JSON through JsonUtil, and prints the result to the response. The home and login
 * handlers instead forward to JSP pages. The session id is the key for the list of metaspaces a
 * user has connected, so connect, disconnect and accordion calls for one session see each other's
 * effects, while the metaspace map returned by getConnectedMetaspaceMap is read without any
 * session filter. init must run before any handler, because every handler goes through the
 * monitorRPC field that init fills.
 */
package com.tibco.as.admin.console.mm.servlet;

import com.tibco.as.admin.console.mm.service.MonitorRPC;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.AdvisoryLevel;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.LastTime;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.Series;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.SpaceLeftOption;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.SpaceMemberDropdownOption;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.SpacePageTableOption;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.SpaceRightOption;
import com.tibco.as.admin.console.mm.service.impl.MonitorRPCImpl;
import com.tibco.as.admin.console.mm.service.impl.RPCServiceManager;
import com.tibco.as.admin.console.mm.util.BaseUtils;
import com.tibco.as.admin.console.mm.util.JsonUtil;
import com.tibco.as.admin.server.stats.beans.SpaceNotReadyException;
import com.tibco.as.admin.server.stats.spaceDef.ConsoleSpaceDef.FieldTypeEnum;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.space.ASException;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.IndexDef;
import com.tibco.as.space.KeyDef;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceDef.PersistenceType;
import com.tibco.as.space.SpaceDef.SpaceState;
import com.tibco.as.space.Tuple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Most handlers build a plain map or list, serialize it once and print it, catching and printing
 * IOException from the writer instead of passing it to the container.
 */
public class RpcServlet extends BaseServlet {

    /**
     * Used for errors from the space API that are caught while space, member or metaspace details
     * are being read, so a partial result can still be returned.
     */
    private static final Logger logger = Logger.getLogger(RpcServlet.class.getName());

    /**
     * Serialization version of the servlet class.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Short status codes written as the whole response body; connectMS writes "2" and "3", and
     * disConnMS writes "0" and "-1".
     */
    final static String FAILURE_CONNECT = "1";
    /**
     * Written by connectMS when the session already holds a connection to the requested metaspace;
     * no new connection is tried in that case.
     */
    final static String FAILURE_CONNECT_REPEAT = "2";
    /**
     * Written by connectMS when connectMetaspace returns false.
     */
    final static String FAILURE_CONNECT_INVALID = "3";
    /**
     * Written by disConnMS when the requested disconnect succeeds.
     */
    final static String SUCCESS = "0";
    final static String FAILURE = "-1";

    /**
     * HTML non-breaking space entities for indenting text shown in the page.
     */
    final static String TAB_SPACES_AT_HTML = "&nbsp;&nbsp;&nbsp;&nbsp;";
    final static String ONE_SPACES_AT_HTML = "&nbsp;";

    /**
     * Service shared by all requests that reach this servlet instance; set once in init and only
     * read afterwards.
     */
    private MonitorRPC monitorRPC;

    /**
     * Calls the base class's init first and only then looks up the service, so all handlers see a
     * monitorRPC that is already set.
     */
    @Override
    public void init() {
        super.init();
        // The service instance is looked up by its implementation class.
        monitorRPC = RPCServiceManager.get(MonitorRPCImpl.class);
    }

    /**
     * Forwards to the home page JSP with the same request and response; forward errors are printed
     * and not rethrown.
     */
    public void home(HttpServletRequest request, HttpServletResponse response) {
        try {
            request.getRequestDispatcher("/home.jsp")
                    .forward(request, response);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServletException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the JSON for the first page load: the session's accordion list, the about block and
     * the preload options.
     */
    public void getConnectedMS(HttpServletRequest req, HttpServletResponse res) {

        try {
            String by = req.getParameter("by");
            String json = "";
            // isBySpace is true only when "by" is missing or empty, so a request with any "by"
            // value gets accordions whose children lists stay empty.
            json = getConnectedMetaspaceData(req.getSession().getId(),
                BaseUtils.isNullOrEmptyStr(by));
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the summary list from getMSSummary(String) for this session as JSON.
     */
    public void getMSSummary(HttpServletRequest req, HttpServletResponse res) {

        try {
            String id = req.getSession().getId();
            String json = JsonUtil.getJsonString(getMSSummary(id));
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the JSON list of metaspace names into the "mss" request attribute before forwarding, so
     * the login JSP can read it.
     */
    public void login(HttpServletRequest req, HttpServletResponse res) {
        try {
            req.setAttribute("mss", this.getAllMetaspaceNames());
            req.getRequestDispatcher("/login.jsp").forward(req, res);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServletException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the metaspaces in the service's connected map that this session has not connected yet,
     * each as a name and security flag.
     */
    public void getUnConnMS(HttpServletRequest req, HttpServletResponse res) {
        try {
            String json = "";
            // The session's connected names are used only to filter the metaspace map below; a
            // null list filters nothing.
            List<String> userConnectedMetaspaceNames = monitorRPC.getConnectedMSByID(req.getSession().
                getId());
            if (userConnectedMetaspaceNames == null || userConnectedMetaspaceNames.size() == 0) {
                json = this.getAllMetaspaceNames();
            }

            List<Map<String, String>> names = new ArrayList<Map<String, String>>();
            Map<String, Metaspace> metaspaceMap = monitorRPC.getConnectedMetaspaceMap();
            Set<Entry<String, Metaspace>> msEntrySet = metaspaceMap.entrySet();
            for (Entry<String, Metaspace> entry : msEntrySet) {
                String msName = entry.getKey();
                // Skips metaspaces already in the session's list; for example, with {ms1, ms2} in
                // the map and [ms1] for the session, only ms2 is returned.
                if (userConnectedMetaspaceNames != null && userConnectedMetaspaceNames.contains(msName)) {
                    continue;
                }
                names.add(this.getMSNamesMap(msName));
            }
            // json is always taken from the names list built in the loop.
            json = JsonUtil.getJsonString(names);
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries a connection with the given credentials and answers {"res": true} or {"res": false};
     * unlike connectMS, it does not check for an existing connection and records no login.
     */
    public void connectMSBySecu(HttpServletRequest req, HttpServletResponse res) {
        String msName = req.getParameter("mn");
        String username = req.getParameter("un");
        String password = req.getParameter("pw");
        // A missing or empty "dm" domain becomes ".".
        String domain = BaseUtils.isNullOrEmptyStr(req.getParameter("dm")) ? "." : req.
            getParameter("dm");
        String json = null;
        // The result of the connection attempt is the only value that goes into the JSON reply.
        boolean isConnectSuccess = monitorRPC.connectMetaspace(msName, domain, username, password);
        Map<String, Boolean> result = new HashMap<String, Boolean>(1);
        result.put("res", isConnectSuccess);
        json = JsonUtil.getJsonString(result);
        try {
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the session to a metaspace and replies with the metaspace's accordion JSON on
     * success, or with a status code otherwise.
     */
    public void connectMS(HttpServletRequest req, HttpServletResponse res) {
        String msName = req.getParameter("mn");
        String username = req.getParameter("un");
        String password = req.getParameter("pw");
        String domain = BaseUtils.isNullOrEmptyStr(req.getParameter("dm")) ? "." : req.
            getParameter("dm");
        String json = null;
        // Always true here, so the reply holds the sorted user space names with their states.
        boolean isBySpace = true;
        String id = req.getSession().getId();
        // The already-connected check comes first, so a repeat request returns "2" without calling
        // connectMetaspace again.
        if (monitorRPC.isConnected(id, msName)) {
            json = FAILURE_CONNECT_REPEAT;
        } else if (monitorRPC.connectMetaspace(msName, domain, username, password)) {
            // success , record login user
            boolean isSecurity = monitorRPC.isSecurity(msName);
            // The user name is saved only for metaspaces that report security; otherwise an empty
            // name is saved, which getMSSummary later reads back through the cache.
            if (isSecurity) {
                monitorRPC.saveLoginRecord(id, msName, true, username);
            } else {
                monitorRPC.saveLoginRecord(id, msName, false, "");
            }

            // Built after the login record is saved, so the accordion describes the metaspace that
            // was just connected.
            String ret = JsonUtil.
                getJsonString(this.getMetaspaceAccordionData(msName, isBySpace));
            json = ret;
            // If the serializer gives back null, a plain text message naming the metaspace is sent
            // instead of JSON.
            if (ret == null) {
                json = "no such metaspace " + msName;
            }
        } else {
            // Reached when connectMetaspace returns false.
            json = FAILURE_CONNECT_INVALID;
        }
        try {
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns property sections for one element; "type" chooses which one and "name" names the
     * space or member.
     */
    public void getProps(HttpServletRequest req, HttpServletResponse res) {
        String msName = req.getParameter("mn");
        String name = req.getParameter("name");
        String type = req.getParameter("type");
        String json = null;
        // With no type, json stays null and the writer prints the text "null".
        if (BaseUtils.isNullOrEmptyStr(type)) {
            // ignore
        } else {
            Object ret = null;
            // "ms" selects metaspace info, "s" selects space info; any other non-empty type is
            // read as a member name lookup.
            if (type.equals("ms")) {
                ret = this.getMetaspaceInfo(msName);
            } else if (type.equals("s")) {
                ret = this.getSpaceInfo(msName, name);
            } else {
                ret = this.getMemberInfo(msName, name);
            }
            // Each branch returns a map of section names to key/value maps, so the JSON shape is
            // the same whatever type was chosen.
            json = JsonUtil.getJsonString(ret);
        }

        try {
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects one metaspace, or every metaspace when "clear" holds any non-empty value, and
     * replies "0" or "-1" from the service result.
     */
    public void disConnMS(HttpServletRequest req, HttpServletResponse res) {
        String msName = req.getParameter("mn");
        String clearAll = req.getParameter("clear");
        String json = "";
        String id = req.getSession().getId();
        // When "clear" is set, "mn" is ignored and all of the session's connections are passed to
        // disconnectAllMSByID.
        if (BaseUtils.isNullOrEmptyStr(clearAll)) {
            if (monitorRPC.disconnectMSByID(id, msName)) {
                json = SUCCESS;
            } else {
                json = FAILURE;
            }
        } else {
            if (monitorRPC.disconnectAllMSByID(id)) {
                json = SUCCESS;
            } else {
                json = FAILURE;
            }
        }
        try {
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the refreshed accordion list together with the properties for the metaspace ("pmn")
     * or, when "spn" is given, for that space.
     */
    public void getPropsAndAccordion(HttpServletRequest req, HttpServletResponse res) {
        String id = req.getSession().getId();
        String msName = req.getParameter("pmn");
        String spName = req.getParameter("spn");
        try {
            Object ret = this.refreshAccordionAddMSProp(id, msName, spName);
            String json = JsonUtil.getJsonString(ret);
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the first-load JSON object; its keys keep insertion order: accordions, about, then
     * the keys added by putPreloadData.
     */
    private String getConnectedMetaspaceData(String id,
                                            boolean isBySpace) throws SpaceNotReadyException {
        // A LinkedHashMap keeps the JSON keys in the order they are put.
        Map<String, Object> retMap = new LinkedHashMap<String, Object>();
        retMap.put("accordions", this.getAccordionList(id, isBySpace));
        retMap.put("about", this.getAboutMsg());
        this.putPreloadData(retMap);
        return JsonUtil.getJsonString(retMap);
    }

    /**
     * Builds one accordion entry per metaspace name held for the session, in the order the service
     * returns them.
     */
    private List<Map<String, Object>> getAccordionList(String id, boolean isBySpace) {
        List<Map<String, Object>> accordionList = new ArrayList<Map<String, Object>>();
        List<String> userConnectedMetaspaceNames = monitorRPC.getConnectedMSByID(id);
        Map<String, Object> map = null;
        // A null or empty session list gives an empty accordion list, not null.
        if (userConnectedMetaspaceNames != null && userConnectedMetaspaceNames.size() > 0) {
            for (String metaspaceKey : userConnectedMetaspaceNames) {
                map = this.getMetaspaceAccordionData(metaspaceKey, isBySpace);
                // Disconnected metaspaces still pass this check, because their map holds name and
                // connectState, so they appear with connectState "Disconnect".
                if (map != null && map.size() > 0) {
                    accordionList.add(map);
                }
            }
        }
        return accordionList;
    }

    private Map<String, String> getAboutMsg() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("edition", "Enterprise");
        map.put("versionNumber", "2.3.0.021");
        map.put("versionDate", "10-Feb-2019");
        map.put("revisionNumber", "SVN Rev.30753");

        map.put("copyright",
            "Copyright(c) 2009-2019 TIBCO Software Inc. All rights reserved");
        return map;
    }

    /**
     * Adds dropdown options, summary data and the UI configuration to the first-load map.
     */
    private void putPreloadData(Map<String, Object> retMap) {
        // dropdown options
        this.putDropdownOptions(retMap);
        // metaspace summary
        this.putAllMetaspaceSummary(retMap);
        // UI config
        this.putUIConfig(retMap);

    }

    /**
     * The UI configuration is taken from the Configure singleton at request time and placed under
     * "uiCfg".
     */
    private void putUIConfig(Map<String, Object> retMap) {
        retMap.put("uiCfg", Configure.getInstance().getUIConfig());
    }

    /**
     * Builds one accordion entry: name, connection state, security and browse flags, and a
     * children list of user spaces with lower-case state names.
     */
    private Map<String, Object> getMetaspaceAccordionData(String metaspaceKey,
                                                          boolean isBySpace) {
        Map<String, Object> accordionMap = new HashMap<String, Object>(3);
        Metaspace ms = monitorRPC.getMetaspace(metaspaceKey);
        // A null metaspace from the service means it is not connected; the entry then has only
        // name and connectState.
        if (ms != null) {

            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            // The children list is put into the map before it is filled, so spaces added before an
            // ASException still show in the result.
            accordionMap.put("name", metaspaceKey);
            accordionMap.put("connectState", "Connected");
            accordionMap.put("children", list);
            accordionMap.put("security", monitorRPC.isSecurity(metaspaceKey));

            // The browse flag comes from the service for each metaspace, next to the security
            // flag.
            accordionMap.put("canBrowse", monitorRPC.canBrowse(metaspaceKey));

            try {
                // Without isBySpace the children list stays empty and no space names are read.
                if (isBySpace) {
                    // User Spaces
                    Collection<String> names = ms.getUserSpaceNames();
                    if (names != null && names.size() > 0) {
                        List<String> spaceNames = new ArrayList<String>(ms.getUserSpaceNames());
                        // Names are sorted in natural String order, so "Orders" sorts before
                        // "items" because upper-case letters come first.
                        Collections.sort(spaceNames);
                        for (String spaceName : spaceNames) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name", spaceName);
                            // The status is the enum name in lower case, for example READY becomes
                            // "ready".
                            map.put("status",
                                ms.getSpaceState(spaceName).toString().toLowerCase());
                            list.add(map);
                        }
                    }
                }
            } catch (ASException e) {
                // Only the message is logged; the entry built so far is still returned.
                logger.error("[" + ms.getName() +
                    "] failed to retrieve user space names: " + e.getMessage());
            }
        } else {
            // Disconnected entries carry no children, security or canBrowse keys.
            accordionMap.put("name", metaspaceKey);
            accordionMap.put("connectState", "Disconnect");
        }
        return accordionMap;
    }

    private void putAllMetaspaceSummary(Map<String, Object> retMap) {
    }

    /**
     * Adds the options for all dropdown menus: expand menu, metaspace history charts, space tables
     * and charts, advisories and browser operation types.
     */
    private void putDropdownOptions(Map<String, Object> retMap) {
        Map<String, String> dropdownMap = DropdownOptions.expandDropdownOperations;
        // Sized to the source map; insertion order follows the iteration order of
        // expandDropdownOperations.
        Map<String, String[]> dropdownJson = new LinkedHashMap<String, String[]>(dropdownMap.size());
        for (Entry<String, String> entry : dropdownMap.entrySet()) {
            String key = entry.getKey();
            // Each entry becomes a three-element array [label from the source map, distribution
            // group, statistics section], with the group and section chosen by key.
            if ("p3".equals(key)) {
                dropdownJson.put(key, new String[]{entry.getValue(), "Space Distribution",
                    "Member Operation Statistics"});
            } else if ("p6".equals(key)) {
                dropdownJson.put(key,
                    new String[]{entry.getValue(), "Space Distribution", "System Statistics"});
            } else if ("p7".equals(key)) {
                dropdownJson.put(key,
                    new String[]{entry.getValue(), "Space Distribution", "Member Statistics"});
            } else if ("p8".equals(key)) {
                dropdownJson.put(key,
                    new String[]{entry.getValue(), "Space Distribution", "Member Details"});
            } else if ("p1".equals(key)) {
                dropdownJson.put(key,
                    new String[]{entry.getValue(), "Member Distribution", "Space Seeder Statistics"});
            } else if ("p2".equals(key)) {
                // "p1" and "p2" get the same group and section labels.
                dropdownJson.put(key,
                    new String[]{entry.getValue(), "Member Distribution", "Space Seeder Statistics"});
            } else {
                // Any key not matched above falls into the member distribution group with the
                // space statistics section.
                dropdownJson.put(key,
                    new String[]{entry.getValue(), "Member Distribution", "Space Statistics"});
            }
        }

        // The JSON object maps each key to its three-element array.
        retMap.put("expandDropdown", dropdownJson);

        // metaspace history options
        Map<String, Object> hisMsOpts = new LinkedHashMap<String, Object>();
        // Series and timeline lists are flat index/description pairs, as built by the option
        // getters below.
        hisMsOpts.put("series", this.getMSSeriesOption());
        hisMsOpts.put("timeline", this.getMSLastTimeOption());
        retMap.put("hisMsOpts", hisMsOpts);

        // space options
        Map<String, Object> spaceOpts = new LinkedHashMap<String, Object>();
        spaceOpts.put("memberOpts", this.getSpacePageTableOption());
        // History Statistics Charts Options
        Map<String, Object> spaceCOpts = new LinkedHashMap<String, Object>();
        // spaceCOpts is put into spaceOpts before it is filled; the entries added after this point
        // still appear in the JSON because the same map object is stored.
        spaceOpts.put("hisCOpts", spaceCOpts);
        spaceCOpts.put("series", this.getSpaceSeriesOption());
        spaceCOpts.put("timeline", this.getSpaceLastTimeOption());

        retMap.put("spaceOpts", spaceOpts);

        // Advisories data
        Map<String, Object> advOpts = new LinkedHashMap<String, Object>();
        advOpts.put("level", this.getAdvLevelOption());
        advOpts.put("timeline", this.getAdvLastTimeOption());
        retMap.put("advOpts", advOpts);

        // space browser operation types
        retMap.put("spBrOpTypes", monitorRPC.getBrowserOperationTypes());
    }

    /**
     * Returns general metaspace properties as named sections, filled by ASUtil from the metaspace
     * and its "$globals" and "$site_state" spaces and site definitions.
     */
    public Map<String, Map<String, String>> getMetaspaceInfo(String metaspaceKey) {
        Map<String, Map<String, String>> generalInfo = new LinkedHashMap<String, Map<String, String>>();
        Map<String, Metaspace> metaspaceMap = monitorRPC.getConnectedMetaspaceMap();
        // The metaspace is looked up in the service's connected map; an unknown key gives an empty
        // result map.
        Metaspace ms = metaspaceMap.get(metaspaceKey);
        if (ms != null) {

            // Either system space is null when the service's space map has no entry under that
            // name, and it is passed on that way.
            Space spaceGlobals = monitorRPC.getConnectedSpaceMap(ms.getName()).get("$globals");
            Space spaceSiteState = monitorRPC.getConnectedSpaceMap(ms.getName()).get("$site_state");
            Map<String, RemoteSiteDef> remoteSiteDefMap = monitorRPC.getRemoteSiteDefMap(ms.getName());
            LocalSiteDef localSiteDef = monitorRPC.getLocalSiteDef(ms.getName());
            try {
                // ASUtil fills generalInfo in place, so sections added before an exception stay in
                // the returned map.
                ASUtil.buildMetaspaceInfo(generalInfo, ms, spaceGlobals, spaceSiteState,
                    remoteSiteDefMap, localSiteDef);
            } catch (Exception ex) {
                logger.error("[" + ms.getName() +
                    "] failed to build metaspace info: " + ex.getMessage());
            }
        }

        // Never null; empty when the metaspace is not connected.
        return generalInfo;
    }

    /**
     * Returns the space definition as ordered sections of label/value strings, ready for display;
     * an unknown metaspace or space gives an empty map.
     */
    public Map<String, Map<String, String>> getSpaceInfo(String metaspaceKey, String spaceName) {
        Map<String, Map<String, String>> spaceInfoMap = new LinkedHashMap<String, Map<String, String>>();
        try {
            Metaspace metaspace = monitorRPC.getMetaspace(metaspaceKey);
            // A null metaspace skips the getSpaceDef call, so both cases end with spaceDef null
            // and an empty result.
            SpaceDef spaceDef = metaspace == null ? null : metaspace.getSpaceDef(spaceName);
            if (spaceDef != null) {
                // data in memory
                Map<String, String> dataInMemoryMap = new LinkedHashMap<String, String>();
                spaceInfoMap.put("Data In Memory", dataInMemoryMap);
                SpaceState spaceState = monitorRPC.getSpaceState(metaspaceKey, spaceName);
                if (spaceState != null) {
                    String spaceStateStr = spaceState.name().toLowerCase();
                    // Only READY is shown plain; every other state is wrapped in an HTML font tag
                    // in red, so the page must render values as HTML.
                    if (spaceState == SpaceState.READY) {
                        dataInMemoryMap.put("Space State", spaceStateStr);
                    } else {
                        dataInMemoryMap.put("Space State", "<font color=\"#FF0000\">" +
                            spaceStateStr + "</font>");
                    }
                }
                dataInMemoryMap.put("Distribution Policy",
                    spaceDef.getDistributionPolicy().toString().toLowerCase());
                dataInMemoryMap.put("Min Seeder Count",
                    spaceDef.getMinSeederCount() + "");
                // A TTL of -1 means "indefinite"; other values use grouped digits, for example
                // 30000 gives "30,000 ms" with the default locale's separator.
                dataInMemoryMap.put("Time To Live",
                    spaceDef.getTTL() == -1 ? "indefinite" : (String.format("%,d ms",
                            spaceDef.getTTL())));
                // Capacity and eviction policy are shown only for a positive capacity; for example
                // 1000000 gives "1,000,000".
                if (spaceDef.getCapacity() > 0) {
                    dataInMemoryMap.put("Capacity", String.format("%,d", spaceDef.getCapacity()));
                    dataInMemoryMap.put("Eviction Policy",
                        spaceDef.getEvictionPolicy().toString());
                }
                // persistence
                if (spaceDef.getPersistenceType() != PersistenceType.NONE) {
                    // The Persistence section appears only when the persistence type is not NONE.
                    Map<String, String> persistenceMap = new LinkedHashMap<String, String>();
                    spaceInfoMap.put("Persistence", persistenceMap);
                    persistenceMap.put("Type",
                        spaceDef.getPersistenceType().toString().toLowerCase());
                    persistenceMap.put("Persist Policy",
                        spaceDef.getPersistencePolicy().toString().toLowerCase());

                    // Share-nothing spaces show the file sync interval; share-all spaces show the
                    // cache policy; other types show only type and policy.
                    if (spaceDef.getPersistenceType() == PersistenceType.SHARE_NOTHING) {
                        // Sync Interval
                        persistenceMap.put("Sync Interval",
                            String.format("%,d ms", spaceDef.getFileSyncInterval()));
                    } else if (spaceDef.getPersistenceType() == PersistenceType.SHARE_ALL) {
                        // The cache policy is lower-cased like the other enum values in this
                        // method.
                        persistenceMap.put("Cache Policy",
                            spaceDef.getCachePolicy().toString().toLowerCase());
                    }
                }
                // Replication
                Map<String, String> replicationMap = new LinkedHashMap<String, String>();
                spaceInfoMap.put("Replication", replicationMap);
                // A replication count of 0 is shown as "none" and no policy is listed; any other
                // count also shows the replication policy.
                if (spaceDef.getReplicationCount() == 0) {
                    replicationMap.put("Rep Count", "none");
                } else {
                    replicationMap.put("Rep Count", spaceDef.getReplicationCount() + "");
                    replicationMap.put("Policy",
                        spaceDef.getReplicationPolicy().toString().toLowerCase() +
                            "");
                }
                // Timeouts
                Map<String, String> timeoutMap = new LinkedHashMap<String, String>();
                spaceInfoMap.put("Timeouts", timeoutMap);
                timeoutMap.put("Space Wait",
                    String.format("%,d ms", spaceDef.getSpaceWait()));
                timeoutMap.put("Read Timeout",
                    String.format("%,d ms", spaceDef.getReadTimeout()));
                timeoutMap.put("Write Timeout",
                    String.format("%,d ms", spaceDef.getWriteTimeout()));

                // Query
                Map<String, String> queryMap = new LinkedHashMap<String, String>();
                spaceInfoMap.put("Query", queryMap);
                // -1 is shown as "no limit"; any other value is grouped, for example 5000 gives
                // "5,000".
                queryMap.put("Query Limit",
                    spaceDef.getQueryLimit() == -1 ? "no limit" : String.format(
                        "%,d", spaceDef.getQueryLimit()));
                // -1 gives "indefinite", 0 gives "no wait", any other value gives milliseconds
                // such as "2,000 ms".
                queryMap.put("Query Timeout",
                    spaceDef.getQueryTimeout() == -1 ? "indefinite" : (spaceDef.
                    getQueryTimeout() == 0 ? "no wait" : String.format("%,d ms",
                    spaceDef.getQueryTimeout())));
                // Locks
                Map<String, String> lockMap = new LinkedHashMap<String, String>();
                spaceInfoMap.put("Locks", lockMap);
                // Only -1 is special for the lock TTL, so 0 is shown as "0 ms"; the lock wait
                // below also maps 0 to "no wait".
                lockMap.put("Time To Live",
                    spaceDef.getLockTTL() == -1 ? "indefinite" : String.
                    format("%,d ms", spaceDef.getLockTTL()));
                lockMap.put("Wait Timeout",
                    spaceDef.getLockWait() == -1 ? "indefinite"
                            : (spaceDef.getLockWait() == 0 ? "no wait" : String.
                            format("%,d ms", spaceDef.getLockWait())));
                lockMap.put("Lock Scope",
                    spaceDef.getLockScope().toString().toLowerCase());
                // Field Definition
                Map<String, String> spaceFieldMap = new LinkedHashMap<String, String>();
                // The Field Definition section is always present, even when the space has no field
                // definitions.
                spaceInfoMap.put("Field Definition", spaceFieldMap);
                Collection<FieldDef> fieldDefList = spaceDef.getFieldDefs();
                if (fieldDefList != null && fieldDefList.size() > 0) {
                    for (FieldDef fieldDef : fieldDefList) {
                        spaceFieldMap.put(fieldDef.getName(),
                            fieldDef.getType().toString().toLowerCase() +
                                " (" + (fieldDef.isNullable() ? "nullable" : "not nullable") +
                                ")");
                    }
                }
                // Key Definition
                Map<String, String> spaceKeyMap = new LinkedHashMap<String, String>();
                spaceInfoMap.put("Key Definition", spaceKeyMap);
                KeyDef keyDef = spaceDef.getKeyDef();
                if (keyDef != null) {
                    spaceKeyMap.put("Index Type",
                        keyDef.getIndexType().toString().toLowerCase());
                    // Key fields are numbered from 1 in the order getFieldNames returns them, for
                    // example "Field [1]" and "Field [2]".
                    int i = 1;
                    for (String key : keyDef.getFieldNames()) {
                        spaceKeyMap.put("Field [" + (i++) + "]", key);
                    }
                }
                // Index Definitions
                Collection<IndexDef> indexDefList = spaceDef.getIndexDefList();
                if (indexDefList != null && indexDefList.size() > 0) {
                    for (IndexDef indexDef : indexDefList) {
                        Map<String, String> spaceIndexMap = new LinkedHashMap<String, String>();
                        // Each index gets its own section, named with the index name in brackets
                        // followed by a trailing space, and its fields are numbered from 1.
                        spaceInfoMap.put(
                            "Index Definition [" + indexDef.getName() +
                                "] ",
                            spaceIndexMap);
                        spaceIndexMap.put("Index Type",
                            indexDef.getIndexType().toString().toLowerCase());
                        int i = 1;
                        for (String field : indexDef.getFieldNames()) {
                            spaceIndexMap.put("Field [" + (i++) + "]", field);
                        }
                    }
                }
                // Distribution Fields
                Map<String, String> spaceDistributionFieldMap = new LinkedHashMap<String, String>();
                Collection<String> distributionFields = spaceDef.getDistributionFields();
                // Unlike fields and keys, the Distribution Fields section is added only when there
                // is at least one field.
                if (distributionFields != null && distributionFields.size() > 0) {
                    spaceInfoMap.put("Distribution Fields", spaceDistributionFieldMap);
                    int i = 1;
                    for (String field : distributionFields) {
                        spaceDistributionFieldMap.put("Field [" + (i++) + "]", field);
                    }
                }
                // Context
                Map<String, String> spaceContextMap = new LinkedHashMap<String, String>();
                Tuple context = spaceDef.getContext();
                // The Context section is added only when the context tuple has entries; every key
                // and value is shown through toString.
                if (context != null && context.entrySet().size() > 0) {
                    spaceInfoMap.put("Context", spaceContextMap);
                    for (Entry<String, Object> contextEntry : context.entrySet()) {
                        spaceContextMap.put(contextEntry.getKey().toString(),
                            contextEntry.getValue().toString());
                    }
                }
            }
        } catch (ASException e) {
            // Sections added before the exception stay in the returned map.
            logger.error("[" + metaspaceKey +
                "] failed to get user space info: " + e.getMessage());
        }

        // Never null; the LinkedHashMap keeps sections in the order they were added.
        return spaceInfoMap;
    }

    /**
     * Returns a member's name, listen address as host:port, and context values; an unknown
     * metaspace gives an empty map.
     */
    public Map<String, Map<String, String>> getMemberInfo(String metaspaceKey, String memberName) {
        Map<String, Map<String, String>> memberInfoMap = new LinkedHashMap<String, Map<String, String>>();
        Metaspace metaspace = monitorRPC.getMetaspace(metaspaceKey);
        if (metaspace != null) {
            try {
                // Member Definition
                Map<String, String> memberDefMap = new LinkedHashMap<String, String>();
                // The definition section is added before the lookup, so an unknown member still
                // gives an empty "Member Definition" section.
                memberInfoMap.put("Member Definition", memberDefMap);
                Member member = metaspace.getMember(memberName);
                // The Context section is added only for a found member, and stays empty when the
                // member has no context tuple.
                if (member != null) {
                    memberDefMap.put("Name", member.getName());
                    memberDefMap.put("Listen",
                        member.getHostAddress() + ":" + member.getPort());
                    // Context
                    Map<String, String> memberContextMap = new LinkedHashMap<String, String>();
                    // Context values are shown through toString, like the space context in
                    // getSpaceInfo.
                    memberInfoMap.put("Context", memberContextMap);
                    Tuple context = member.getContext();
                    if (context != null) {
                        for (Entry<String, Object> contextEntry : context.entrySet()) {
                            memberContextMap.put(contextEntry.getKey().toString(),
                                contextEntry.getValue().toString());
                        }
                    }
                }
            } catch (ASException e) {
                logger.error("[" + metaspaceKey +
                    "] failed to get member info: " + e.getMessage());
            }
        }
        return memberInfoMap;
    }

    /**
     * Serializes every metaspace in the service's connected map, whatever the session, as a list
     * of {name, security} objects.
     */
    public String getAllMetaspaceNames() {
        Map<String, Metaspace> metaspaceMap = monitorRPC.getConnectedMetaspaceMap();
        Set<Entry<String, Metaspace>> msEntrySet = metaspaceMap.entrySet();
        List<Map<String, String>> names = new ArrayList<Map<String, String>>();
        for (Entry<String, Metaspace> entry : msEntrySet) {
            String msName = entry.getKey();
            names.add(this.getMSNamesMap(msName));
        }
        return JsonUtil.getJsonString(names);
    }

    /**
     * The security flag is stored as the string "true" or "false", unlike the boolean used in the
     * accordion entries.
     */
    public Map<String, String> getMSNamesMap(String metaspaceKey) {
        Map<String, String> retMap = new HashMap<String, String>();
        retMap.put("name", metaspaceKey);
        retMap.put("security", monitorRPC.isSecurity(metaspaceKey) + "");
        return retMap;
    }

    /**
     * Gives by-space accordions for the session plus properties: metaspace info when spaceName is
     * null or empty, space info otherwise.
     */
    public Map<String, Object> refreshAccordionAddMSProp(String id, String msName, String spaceName) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("accordions", this.getAccordionList(id, true));

        if (spaceName == null || "".equals(spaceName)) {
            map.put("props", this.getMetaspaceInfo(msName));
        } else {
            map.put("props", this.getSpaceInfo(msName, spaceName));
        }
        return map;
    }

    /**
     * Builds one summary map per metaspace in the service's connected map, with security, browse
     * flag, entry and operation totals, top spaces and properties.
     */
    public List<Map<String, Object>> getMSSummary(String sessionId) {
        Map<String, Metaspace> metaspaceMap = monitorRPC.getConnectedMetaspaceMap();
        Set<Entry<String, Metaspace>> msEntrySet = metaspaceMap.entrySet();
        // Sized to the number of metaspaces; each one adds exactly one map, even when it has no
        // totals.
        List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>(msEntrySet.size());
        String userNames = "";
        for (Entry<String, Metaspace> entry : msEntrySet) {
            String userName = "";
            String msName = entry.getKey();
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("msName", msName);
            // For secured metaspaces the user name is read back from a cache string kept per
            // session under the security-for-user type.
            boolean isSecurity = monitorRPC.isSecurity(msName);
            map.put("security", isSecurity);
            if (isSecurity) {
                String type = FieldTypeEnum.SECURITY_FOR_USER.str();
                // A null cache value gives an empty user name.
                userNames = monitorRPC.cacheGet(type, sessionId);
                if (userNames == null) {
                    userName = "";
                } else {
                    int start = ("," + userNames).indexOf("," + msName + ":");
                    // The cached value is read as a run of "name:user," entries, and only a
                    // whole name matches. The user name starts one character past it and ends
                    // at the next comma. For "ms1:alice,ms2:bob," and "ms2", start is 10, so the
                    // substring runs from 14 to 17 and gives "bob".
                    userName = start < 0 ? "" : userNames.substring(start + msName.length() + 1,
                        userNames.indexOf(",", start));
                }
                map.put("security_UserName", userName);
            }
            map.put("canBrowse", monitorRPC.canBrowse(msName));

            List<Tuple> list = monitorRPC.getMetaspaceTotalInfo(msName);
            // Totals, the top-five table and properties are added only when the service returns at
            // least one tuple, and only the first tuple is read.
            if (list.size() > 0) {
                Tuple tuple = list.get(0);
                // Each total is a two-element array [label, formatted number] so the page can show
                // label and value together.
                map.put(
                    "entries",
                    new String[]{
                        "Total number of Entries",
                        BaseUtils
                            .numberFormat(tuple
                                .getLong(StatsSpaceDef.StatsField.total_entries
                                    .str()))});

                map.put(
                    "operations",
                    new String[]{
                        "Total number of Put/Get/Take ",
                        BaseUtils
                            .numberFormat(tuple.getLong(StatsSpaceDef.StatsField.total_client_operations
                                .str()))});

                // The top-five table is taken from the service as it is returned.
                map.put("topTable",
                    monitorRPC.getTop5SpaceByOperations(msName));

                // Reuses getMetaspaceInfo(String), so the props here match those returned by
                // getProps with type "ms".
                map.put("props", this.getMetaspaceInfo(msName));
            }

            ret.add(map);
        }

        return ret;
    }

    /**
     * Each option getter returns a flat list of index, description, index, description, so the
     * client reads it in pairs; here six table options give twelve elements.
     */
    public List<Object> getSpacePageTableOption() {
        List<Object> spacePageOption = new ArrayList<Object>();
        spacePageOption.add(SpacePageTableOption.MEMBER_INFO.index());
        spacePageOption.add(SpacePageTableOption.MEMBER_INFO.description());

        spacePageOption.add(SpacePageTableOption.SEEDER_ENTRIES_AND_REPLICAS
            .index());
        spacePageOption.add(SpacePageTableOption.SEEDER_ENTRIES_AND_REPLICAS
            .description());

        spacePageOption.add(SpacePageTableOption.SEEDER_OPERATIONS.index());
        spacePageOption.add(SpacePageTableOption.SEEDER_OPERATIONS.description());

        spacePageOption
            .add(SpacePageTableOption.SEEDER_LOCKS_AND_UNLOCKS.index());
        spacePageOption
            .add(SpacePageTableOption.SEEDER_LOCKS_AND_UNLOCKS.description());

        spacePageOption.add(SpacePageTableOption.CLIENT_OPERATIONS.index());
        spacePageOption.add(SpacePageTableOption.CLIENT_OPERATIONS.description());

        spacePageOption.add(SpacePageTableOption.CLIENT_PUT_AND_GET_TIME.index());
        spacePageOption
            .add(SpacePageTableOption.CLIENT_PUT_AND_GET_TIME.description());
        return spacePageOption;
    }

    /**
     * Three advisory levels in the order info, warning, error, as index/description pairs.
     */
    public List<Object> getAdvLevelOption() {
        List<Object> advLevel = new ArrayList<Object>();
        advLevel.add(AdvisoryLevel.INFO.index());
        advLevel.add(AdvisoryLevel.INFO.description());
        advLevel.add(AdvisoryLevel.WARNING.index());
        advLevel.add(AdvisoryLevel.WARNING.description());
        advLevel.add(AdvisoryLevel.ERROR.index());
        advLevel.add(AdvisoryLevel.ERROR.description());
        return advLevel;
    }

    /**
     * Advisory timeline choices: five minutes and one hour, as two index/description pairs.
     */
    public List<Object> getAdvLastTimeOption() {
        List<Object> advTimeline = new ArrayList<Object>();
        advTimeline.add(LastTime.FIVE_MINUTES.index());
        advTimeline.add(LastTime.FIVE_MINUTES.description());
        advTimeline.add(LastTime.ONE_HOURS.index());
        advTimeline.add(LastTime.ONE_HOURS.description());
        return advTimeline;
    }

    // get Options
    public List<Object> getMSSeriesOption() {
        // Seven chart series in a fixed order give a fourteen-element list; getSpaceSeriesOption
        // builds the same sequence.
        List<Object> series = new ArrayList<Object>();
        series.add(Series.PUT_AND_TAKE_OPERATIONS.index());
        series.add(Series.PUT_AND_TAKE_OPERATIONS.description());
        series.add(Series.GET_OPERATIONS.index());
        series.add(Series.GET_OPERATIONS.description());
        series.add(Series.PUT_THROUGHPUT.index());
        series.add(Series.PUT_THROUGHPUT.description());
        series.add(Series.GET_THROUGHPUT.index());
        series.add(Series.GET_THROUGHPUT.description());
        series.add(Series.AVE_TIME_PER_CLIENT_PUT.index());
        series.add(Series.AVE_TIME_PER_CLIENT_PUT.description());
        series.add(Series.AVE_TIME_PER_CLIENT_GET.index());
        series.add(Series.AVE_TIME_PER_CLIENT_GET.description());
        series.add(Series.LOCK_AND_UNLOCK_OPERATION.index());
        series.add(Series.LOCK_AND_UNLOCK_OPERATION.description());
        return series;
    }

    /**
     * Metaspace history timeline: ten minutes, one hour, four hours and twenty-four hours, as
     * index/description pairs.
     */
    public List<Object> getMSLastTimeOption() {
        List<Object> timeline = new ArrayList<Object>();
        timeline.add(LastTime.TEN_MINUTES.index());
        timeline.add(LastTime.TEN_MINUTES.description());
        timeline.add(LastTime.ONE_HOURS.index());
        timeline.add(LastTime.ONE_HOURS.description());
        timeline.add(LastTime.FOUR_HOUR.index());
        timeline.add(LastTime.FOUR_HOUR.description());
        timeline.add(LastTime.TWENTY_FOUR_HOUR.index());
        timeline.add(LastTime.TWENTY_FOUR_HOUR.description());
        return timeline;
    }

    /**
     * Space chart series, built from the same constants and in the same order as
     * getMSSeriesOption.
     */
    public List<Object> getSpaceSeriesOption() {
        List<Object> series = new ArrayList<Object>();
        series.add(Series.PUT_AND_TAKE_OPERATIONS.index());
        series.add(Series.PUT_AND_TAKE_OPERATIONS.description());
        series.add(Series.GET_OPERATIONS.index());
        series.add(Series.GET_OPERATIONS.description());
        series.add(Series.PUT_THROUGHPUT.index());
        series.add(Series.PUT_THROUGHPUT.description());
        series.add(Series.GET_THROUGHPUT.index());
        series.add(Series.GET_THROUGHPUT.description());
        series.add(Series.AVE_TIME_PER_CLIENT_PUT.index());
        series.add(Series.AVE_TIME_PER_CLIENT_PUT.description());
        series.add(Series.AVE_TIME_PER_CLIENT_GET.index());
        series.add(Series.AVE_TIME_PER_CLIENT_GET.description());
        series.add(Series.LOCK_AND_UNLOCK_OPERATION.index());
        series.add(Series.LOCK_AND_UNLOCK_OPERATION.description());
        return series;
    }

    /**
     * Space chart timeline, matching the metaspace timeline choices and order.
     */
    public List<Object> getSpaceLastTimeOption() {
        List<Object> timeline = new ArrayList<Object>();
        timeline.add(LastTime.TEN_MINUTES.index());
        timeline.add(LastTime.TEN_MINUTES.description());
        timeline.add(LastTime.ONE_HOURS.index());
        timeline.add(LastTime.ONE_HOURS.description());
        timeline.add(LastTime.FOUR_HOUR.index());
        timeline.add(LastTime.FOUR_HOUR.description());
        timeline.add(LastTime.TWENTY_FOUR_HOUR.index());
        timeline.add(LastTime.TWENTY_FOUR_HOUR.description());
        return timeline;
    }

    /**
     * Two pairs for average client put and get time.
     */
    public List<Object> getSpaceLeftOption() {
        List<Object> series = new ArrayList<Object>();
        series.add(SpaceLeftOption.AVERAGE_TIME__CLIENT_PUT.index());
        series.add(SpaceLeftOption.AVERAGE_TIME__CLIENT_PUT.description());
        series.add(SpaceLeftOption.AVERAGE_TIME__CLIENT_GET.index());
        series.add(SpaceLeftOption.AVERAGE_TIME__CLIENT_GET.description());
        return series;
    }

    /**
     * Two pairs for client put and get counts per interval.
     */
    public List<Object> getSpaceRighttOption() {
        List<Object> series = new ArrayList<Object>();
        series.add(SpaceRightOption.CLIENT_PUT_COUNT__INTERVAL.index());
        series.add(SpaceRightOption.CLIENT_PUT_COUNT__INTERVAL.description());
        series.add(SpaceRightOption.CLIENT_GET_COUNT__INTERVAL.index());
        series.add(SpaceRightOption.CLIENT_GET_COUNT__INTERVAL.description());
        return series;
    }

    /**
     * Two pairs for client operation counts and put/get throughput.
     */
    public List<Object> getSpaceMemberOption() {
        List<Object> series = new ArrayList<Object>();
        series.add(SpaceMemberDropdownOption.CLIENT_OPERATION_COUNTS
            .index());
        series.add(SpaceMemberDropdownOption.CLIENT_OPERATION_COUNTS
            .description());
        series.add(SpaceMemberDropdownOption.CLIENT_PUT_GET_THROUGHPUT
            .index());
        series.add(SpaceMemberDropdownOption.CLIENT_PUT_GET_THROUGHPUT
            .description());
        return series;
    }

}
