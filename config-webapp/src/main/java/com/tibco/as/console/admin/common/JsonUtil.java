package com.tibco.as.console.admin.common;

/**
 * The monitoring backend's JSON helpers (getJsonString, readJson2Obj, readJson2Array). The beans of
 * this web app are written field by field (see their JsonAutoDetect).
 */
public class JsonUtil extends com.tibco.as.admin.console.mm.util.JsonUtil {
}
