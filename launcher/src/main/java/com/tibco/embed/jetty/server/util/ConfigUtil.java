/*
 * Reads an XML launcher configuration file into one ConfigInfo that lists applications and
 * servers. getConfigInfo parses the file with external entities turned off. It then walks each
 * application element to fill an ApplicationInfo with jar path, main class, method name and init
 * parameters. Next it walks each server element to fill a ServerInfo with HTTP and HTTPS settings
 * and a list of webapps. Path-like values are joined to the caller's prefix, and only the
 * application "data-store" parameter is resolved through getAbsolutePath. The finished result is
 * logged at debug level and returned.
 */
package com.tibco.embed.jetty.server.util;

import com.tibco.embed.jetty.server.config.ApplicationInfo;
import com.tibco.embed.jetty.server.config.ConfigInfo;
import com.tibco.embed.jetty.server.config.HttpConfiguration;
import com.tibco.embed.jetty.server.config.HttpsConfiguration;
import com.tibco.embed.jetty.server.config.ServerInfo;
import com.tibco.embed.jetty.server.config.WebappInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Has only static members, so callers need no instance and no call order; each getConfigInfo call
 * builds its own result.
 */
public class ConfigUtil {
	/**
	 * Used only to write the finished ConfigInfo at debug level.
	 */
	private static Logger logger = LoggerFactory.getLogger(ConfigUtil.class);

	/**
	 * Parses fileName as XML into one ConfigInfo. Every "application" and "server" element is
	 * collected wherever it sits in the tree, in document order. Path values are joined to
	 * prefixPath as-is, with no separator added: "/opt/app/" plus "lib/a.jar" gives
	 * "/opt/app/lib/a.jar".
	 */
	public static ConfigInfo getConfigInfo(String prefixPath, String fileName) throws ParserConfigurationException, SAXException, IOException {
		// 创建一个DocumentBuilderFactory的对象
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁用外部实体
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// setFeature throws ParserConfigurationException if the parser does not support these
		// features, so parsing never starts without them.
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Entity references stay as reference nodes in the tree instead of being replaced by their
		// text.
		dbf.setExpandEntityReferences(false);
		// 创建DocumentBuilder对象
		DocumentBuilder db = dbf.newDocumentBuilder();
		// 解析文件
		Document document = db.parse(fileName);
		
		// The code below adds to the lists from getApplications and getServers directly, so a new
		// ConfigInfo must hand out non-null, modifiable lists.
		ConfigInfo configInfo = new ConfigInfo();
		
		// The document is never changed while it is read, so the indexes into this list stay
		// stable through the loop.
		NodeList applications = document.getElementsByTagName("application");

		for (int i = 0; i < applications.getLength(); i++) {
			// Each application element gets its own ApplicationInfo, and it is added even if none
			// of the expected children appear; any field not set keeps the ApplicationInfo
			// default.
			ApplicationInfo applicationInfo = new ApplicationInfo();
			Node application = applications.item(i);
			// Child lists include whitespace text nodes; the name checks below skip them.
			NodeList applicationNodeList = application.getChildNodes();
			// Only direct children are checked, so a jarPath or mainClass nested one level deeper
			// is not seen.
			for (int j = 0; j < applicationNodeList.getLength(); j++) {
				Node node = applicationNodeList.item(j);
				if (node != null) {
					// Names are compared case-sensitively with the full node name, so "JarPath" or
					// a prefixed name like "x:jarPath" is ignored.
					if (node.getNodeName().equals("jarPath")) {
						String jarPath = node.getTextContent().trim();
						// jarPath is not checked for an empty value, so an empty element still
						// yields prefixPath alone.
						applicationInfo.setJarPath(prefixPath + jarPath);
					} else if (node.getNodeName().equals("mainClass")) {
						// Unlike parameter keys and values, an empty mainClass or methodName is
						// stored as an empty string rather than skipped.
						String mainClass = node.getTextContent().trim();
						applicationInfo.setMainClass(mainClass);
					} else if (node.getNodeName().equals("methodName")) {
						String methodName = node.getTextContent().trim();
						applicationInfo.setMethodName(methodName);
					} else if(node.getNodeName().equals("initParameter")) {
						// A second initParameter element in the same application replaces this map
						// rather than merging with it.
						Map<String, String> initParameter = new HashMap<String, String>();
						NodeList initParameterNodeList = node.getChildNodes();
						for (int k = 0; k < initParameterNodeList.getLength(); k++) {
							Node initParameterNode = initParameterNodeList.item(k);
							if (initParameterNode != null) {
								if(initParameterNode.getNodeName().equals("parameter")) {
                                    NodeList parameterNodeList = initParameterNode.getChildNodes();
                                    // Reset for each parameter element so a key or value from an
                                    // earlier parameter never carries over.
                                    String key = null, value = null;
                                    for(int r = 0; r < parameterNodeList.getLength(); r++) {
                                        Node parameterNode = parameterNodeList.item(r);
                                        if(parameterNode != null) {
                                            String parameterValue = parameterNode.getTextContent().trim();
                                            // Blank key or value children are ignored, and a
                                            // repeated key or value child overwrites the earlier
                                            // one.
                                            if (!parameterValue.equals("")) {
                                                if(parameterNode.getNodeName().equals("key")){
                                                    key = parameterValue;
                                                } else if(parameterNode.getNodeName().equals("value")){
                                                    value = parameterValue;
                                                }
                                            }
                                        }
                                    }
                                    // A parameter lacking a non-blank key or value is dropped. A
                                    // duplicate key replaces the earlier entry.
                                    if (key != null && value != null) {
				        				 // Only the application "data-store" value is resolved
				        				 // against the working directory; webapp parameters are
				        				 // kept as written.
				        				 if(key.equals("data-store")) {
				                             // Example: "/var/store" is already absolute and comes
				                             // back unchanged, while "store" gets the working
				                             // directory put in front of it.
				                             value = getAbsolutePath(value);
				                         }
										initParameter.put(key, value);
									}
                                }
							}
						}
						// Set even when no parameter survived, so an initParameter element with no
						// valid pairs gives an empty map rather than leaving the field unset.
						applicationInfo.setInitParameter(initParameter);
					}
				}
			}
			// Applications keep document order, so the first application element is at index 0.
			configInfo.getApplications().add(applicationInfo);
		}
		
		NodeList servers = document.getElementsByTagName("server");
		for (int i = 0; i < servers.getLength(); i++) {
			// A repeated http, https or webapps element inside one server replaces the earlier
			// one.
			ServerInfo serverInfo =  new ServerInfo();
			// Starts with an empty list so a server with no webapps element still has a non-null
			// webapp list; http and https stay at the ServerInfo default when their elements are
			// absent.
			serverInfo.setWebappInfos(new ArrayList<WebappInfo>());
			Node server = servers.item(i);
			NodeList serverNodeList = server.getChildNodes();
			for (int j = 0; j < serverNodeList.getLength(); j++) {
				Node node = serverNodeList.item(j);
				if (node != null) {
					if (node.getNodeName().equals("http")) {
						// Only settings that appear are applied, and the rest keep
						// HttpConfiguration defaults; for example, <http><port>8080</port></http>
						// sets just the port to 8080.
						HttpConfiguration http =  new HttpConfiguration();
						NodeList httpNodeList = node.getChildNodes();
						for (int k = 0; k < httpNodeList.getLength(); k++) {
							Node httpNode = httpNodeList.item(k);
							if (httpNode != null) {
								// A blank value is skipped before any parsing, so "<port> </port>"
								// leaves the port at its default instead of throwing.
								String httpValue = httpNode.getTextContent().trim();
								if (!httpValue.equals("")) {
									if(httpNode.getNodeName().equals("port")) {
										// Integer.parseInt throws NumberFormatException on a
										// non-numeric value, which escapes this method undeclared.
										http.setPort(Integer.parseInt(httpValue));
									} else if(httpNode.getNodeName().equals("idleTimeout")) {
										// Values outside int range also throw
										// NumberFormatException; "3000000000" fails even though it
										// is numeric.
										http.setIdleTimeout(Integer.parseInt(httpValue));
									} else if(httpNode.getNodeName().equals("outputBufferSize")) {
										http.setOutputBufferSize(Integer.parseInt(httpValue));
									}
								}
							}
						}
						serverInfo.setHttp(http);
					} else if (node.getNodeName().equals("https")) {
					    HttpsConfiguration https = new HttpsConfiguration();
						NodeList httpsNodeList = node.getChildNodes();
						for (int k = 0; k < httpsNodeList.getLength(); k++) {
							Node httpsNode = httpsNodeList.item(k);
							if (httpsNode != null) {
								// getTextContent joins all descendant text, so only leaf elements
								// give meaningful values here.
								String httpsValue = httpsNode.getTextContent().trim();
								if (!httpsValue.equals("")) {
									if(httpsNode.getNodeName().equals("port")) {
										https.setPort(Integer.parseInt(httpsValue));
									} else if(httpsNode.getNodeName().equals("idleTimeout")) {
										https.setIdleTimeout(Integer.parseInt(httpsValue));
									} else if(httpsNode.getNodeName().equals("outputBufferSize")) {
										https.setOutputBufferSize(Integer.parseInt(httpsValue));
                                    } else if(httpsNode.getNodeName().equals("keyStorePath")) {
                                        // The prefix is added even to absolute values: "/opt/app/"
                                        // plus "/etc/ks.jks" gives "/opt/app//etc/ks.jks".
                                        https.setKeyStorePath(prefixPath + httpsValue);
                                    } else if(httpsNode.getNodeName().equals("keyStorePassword")) {
                                        // Passwords are trimmed like every other value, so leading
                                        // or trailing spaces in the file are not kept.
                                        https.setKeyStorePassword(httpsValue);
                                    } else if(httpsNode.getNodeName().equals("keyManagerPassword")) {
                                        https.setKeyManagerPassword(httpsValue);
                                    }
								}
							}
						}
						serverInfo.setHttps(https);
					} else if (node.getNodeName().equals("webapps")) {
						// Replaces the empty list set when the ServerInfo was created.
						List<WebappInfo> webappInfos = new ArrayList<WebappInfo>();
						NodeList webappsNodeList = node.getChildNodes();
						for (int k = 0; k < webappsNodeList.getLength(); k++) {
							Node webappsNode = webappsNodeList.item(k);
							if (webappsNode != null) {
								// Each webapp child becomes a WebappInfo even if it has no
								// contextPath or warPath; children of webapps with other names are
								// skipped.
								if (webappsNode.getNodeName().equals("webapp")) {
									NodeList webappNodeList = webappsNode.getChildNodes();
									WebappInfo webappInfo = new WebappInfo();
									for (int t = 0; t < webappNodeList.getLength(); t++) {
										Node webappNode = webappNodeList.item(t);
										if (webappNode != null) {
											if (webappNode.getNodeName().equals("contextPath")) {
												String webappValue = webappNode.getTextContent().trim();
												if (!webappValue.equals("")) {
													// A blank contextPath is skipped and leaves the
													// WebappInfo default in place.
													webappInfo.setContextPath(webappValue);
												}
											} else if(webappNode.getNodeName().equals("warPath")) {
												String webappValue = webappNode.getTextContent().trim();
												if (!webappValue.equals("")) {
													// Joined to the prefix only when non-blank;
													// "/opt/app/" plus "webapps/x.war" gives
													// "/opt/app/webapps/x.war".
													webappInfo.setWarPath(prefixPath + webappValue);
												}
											} else if(webappNode.getNodeName().equals("initParameter")) {
												// Built under the same rules as the application
												// parameters: blank parts are ignored, pairs missing
												// a key or value are dropped, and a later duplicate
												// key wins.
												Map<String, String> initParameter = new HashMap<String, String>();
												NodeList initParameterNodeList = webappNode.getChildNodes();
												for (int y = 0; y < initParameterNodeList.getLength(); y++) {
													Node initParameterNode = initParameterNodeList.item(y);
													if (initParameterNode != null) {
														if(initParameterNode.getNodeName().equals("parameter")) {
																NodeList parameterNodeList = initParameterNode.getChildNodes();
																String key = null, value = null;
																for(int r = 0; r < parameterNodeList.getLength(); r++) {
																	Node parameterNode = parameterNodeList.item(r);
																	if(parameterNode != null) {
																		String parameterValue = parameterNode.getTextContent().trim();
																		if (!parameterValue.equals("")) {
																			if(parameterNode.getNodeName().equals("key")){
																				key = parameterValue;
																			} else if(parameterNode.getNodeName().equals("value")){
																				value = parameterValue;
																			}
																		}
																	}
																}
																if (key != null && value != null) {
																	initParameter.put(key, value);
																}
														}
													}
												}
												webappInfo.setInitParameter(initParameter);
											} else if(webappNode.getNodeName().equals("security")) {
												// The map only ever holds the keys "name" and
												// "realmPath".
												Map<String, String> security = new HashMap<String, String>();
												NodeList securityNodeList = webappNode.getChildNodes();
                                                for (int y = 0; y < securityNodeList.getLength(); y++) {
                                                    Node securityNode = securityNodeList.item(y);
                                                    if(securityNode != null){
                                                        String securityValue = securityNode.getTextContent().trim();
		                                                if (!securityValue.equals("")) {
                                                            if(securityNode.getNodeName().equals("name")){
			                                                    security.put("name", securityValue);
                                                            } else if(securityNode.getNodeName().equals("realmPath")){
                                                                // The realm path is prefixed like the other paths,
                                                                // while "name" is stored as written after trimming.
                                                                security.put("realmPath", prefixPath + securityValue);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Set even when empty, so a security element with
                                                // only blank or unknown children gives an empty map.
                                                webappInfo.setSecurity(security);
                                            }
										}
									}
									// Webapps keep document order within their server.
									webappInfos.add(webappInfo);
								}
							}
						}
						serverInfo.setWebappInfos(webappInfos);
					}
				}
			}
			// Servers keep document order, so the first server element is at index 0.
			configInfo.getServers().add(serverInfo);
		}
		// The whole ConfigInfo is rendered through its toString, including any HTTPS settings it
		// carries.
		logger.debug(configInfo.toString());
		return configInfo;
	}
	
	/**
	 * Relative paths are prefixed with the JVM working directory: "data" with user.dir "/home/x"
	 * gives "/home/x/data". The result is not normalized.
	 */
	private static String getAbsolutePath(String path) {
        // The File is used only to ask whether the path is absolute, and the file system is not
        // touched; the answer depends on the platform, so "C:\data" is absolute on Windows but
        // "/data" is not.
        File f = new File(path);
        if (f.isAbsolute()) {
            return path;
        }else {
            // file.separator is "\" on Windows, so "data" with user.dir "C:\work" gives
            // "C:\work\data".
            return System.getProperty("user.dir") + System.getProperty("file.separator") + path;
        }
    }
}
