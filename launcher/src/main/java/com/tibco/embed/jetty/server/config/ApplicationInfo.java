package com.tibco.embed.jetty.server.config;

import java.util.Map;

/**
 * One application entry: the deployer loads jarPath, creates mainClass and calls methodName, with
 * initParameter as its one Map argument, or with no argument when initParameter is null.
 */
public class ApplicationInfo extends BaseObject {
    private String jarPath;
    private String mainClass;
    private String methodName;
    private Map<String, String> initParameter;

    public String getJarPath() {
        return jarPath;
    }

    public void setJarPath(String jarPath) {
        this.jarPath = jarPath;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Map<String, String> getInitParameter() {
        return initParameter;
    }

    public void setInitParameter(Map<String, String> initParameter) {
        this.initParameter = initParameter;
    }
}
