/*
 * Builds a MemberDef for a metaspace name from the file root/<metaName>.metahome/conf.meta.txt.
 * MetaconfHandler receives the top-level entries that DefaultPathParser reads and fills a
 * MetaExchang with the connection type, the tcp discovery list and the member context. get then
 * adds host, pid and process role to that context and applies type-specific discovery or security
 * file settings. The metahome folder becomes the member's data store.
 */
package com.tibco.as.util.conn.def;

import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.util.parser.iface.PathDocHandler;
import com.tibco.as.util.parser.impl.DefaultPathParser;
import com.tibco.as.util.ppattern.DefUtil;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ConfFileFolderResolver implements MemberDefResolver {
	private static Logger logger = LogManager
			.getLogger(ConfFileFolderResolver.class);

	public static final String HOSTMACHINE = "hostmachine";
	public static final String PID = "pid";
	public static final String PROCROLE = "process_role";
	//	<启动参数>
	public static final String SYSP_INSROOT = "meta.app.root";
	public static final String SYSP_MBNAME = "meta.ins.mbname";
	public static final String SYSP_PROCROL = "app.ins.role";
	//	</启动参数>

	HashMap<String, String> propmap;

	@Override
	public MemberDef get(String metaName) {
		MemberDef mdf = MemberDef.create();
		HashMap<String, String> parammap = null;
		// Once setPropMap has been called, only its pairs are used and system properties are
		// ignored entirely.
		if (propmap == null) {
			parammap = new HashMap<String, String>();
			parammap.put(SYSP_PROCROL, System.getProperty(SYSP_PROCROL));
			parammap.put(SYSP_MBNAME, System.getProperty(SYSP_MBNAME));
			parammap.put(SYSP_INSROOT, System.getProperty(SYSP_INSROOT));
		} else {
			parammap = propmap;
		}

		String root = parammap.get(SYSP_INSROOT);
		logger.debug("asmetautil:___" + root);
		if (root == null) {
			throw new RuntimeException("root dir must be set.");
		}

		File froot = new File(root);

		// With root /opt/app and name ms1, this reads /opt/app/ms1.metahome/conf.meta.txt, and the
		// data store is that metahome folder's absolute path.
		File fmetahome = new File(froot, metaName + ".metahome");
		File fmetaconf = new File(fmetahome, "conf.meta.txt");
		if (fmetaconf.exists() == false) {
			throw new RuntimeException(
					"metahome conf file for connection information not exsit.");
		}

		String dataStore = fmetahome.getAbsolutePath();
		MetaconfHandler methdl = new MetaconfHandler();
		DefaultPathParser.instance.parse(fmetaconf, methdl);
		MetaExchang mexch = methdl.getMetaInfo();

		mdf.setDataStore(dataStore);
		logger.debug("!!!!!!!!!!!!!!!datastore:___" + dataStore);

		//	逻辑属性名
		String mbname = parammap.get(SYSP_MBNAME);
		if (mbname != null) {
			mdf.setMemberName(mbname);
		} else {
			mdf.setMemberName(null);
		}

		//	这个环境key肯定不能与系统属性相冲突。
		String hostMachine = null;
		String[] sysMXBeanName = ManagementFactory.getRuntimeMXBean().getName()
				.split("@");
		String pid = sysMXBeanName[0];
		String hostname = sysMXBeanName[1];
		String hostAddr = null;
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			hostAddr = localhost.getHostAddress();
			hostMachine = hostname + "_" + hostAddr;
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
		// These keys go into the tuple parsed from the file's context section, so they overwrite
		// any same-named entries there.
		mexch.mbcontext.put(HOSTMACHINE, hostMachine);
		mexch.mbcontext.put(PID, pid);

		String procrole = parammap.get(SYSP_PROCROL);
		procrole = procrole == null ? "blank" : procrole;

		mexch.mbcontext.put(PROCROLE, procrole);

		mdf.setContext(mexch.mbcontext);

		// tibpgm and reg_meta leave discovery and security unset. token and policyfile point at
		// fixed file names inside the metahome folder.
		switch (mexch.type) {
		case tcplist:
			mdf.setDiscovery(mexch.discoverylist);
			break;
		case token:
			mdf.setSecurityTokenFile(fmetahome.getAbsolutePath()
					+ File.separatorChar + "meta.token");
			break;
		case policyfile:
			mdf.setSecurityPolicyFile(fmetahome.getAbsolutePath()
					+ File.separatorChar + "meta.policy");
			break;
		default:
			break;
		}
		return mdf;
	}

	public void setPropMap(String... keyvaluepairs) {
		HashMap<String, String> parammap = new HashMap<String, String>();
		// Replaces any earlier map. get reads only this map from then on.
		this.propmap = DefUtil.instance.makeMap(parammap, keyvaluepairs);
	}

	class MetaExchang {
		/**
		 * Stays tibpgm when the file has no selectConnType entry.
		 */
		ConnType type = ConnType.tibpgm;
		String discoverylist;
		Tuple mbcontext = Tuple.create();
	}

	enum ConnType {
		tibpgm, tcplist, token, policyfile, reg_meta;
		private static HashMap<String, ConnType> strTypeMap;
		static {
			HashMap<String, ConnType> strmap = new HashMap<String, ConnType>();
			strmap.put("tibpgm", tibpgm);
			strmap.put("tcplist", tcplist);
			strmap.put("token", token);
			strmap.put("policyfile", policyfile);
			strmap.put("reg.meta", reg_meta);
			strTypeMap = strmap;
		}

		/**
		 * Config text "reg.meta" maps to reg_meta, and any unknown string maps to null.
		 */
		public static ConnType mapType(String str) {
			return strTypeMap.get(str);
		}
	}

	enum Elm {
		e_selectConntype, e_tcplist, e_context;
		/**
		 * Keys keep their leading slash and are matched against the first token of a top-level
		 * entry.
		 */
		static final HashMap<String, Elm> strmap;
		static {
			strmap = new HashMap<String, Elm>();
			strmap.put("/selectConnType", e_selectConntype);
			strmap.put("/tcplist", e_tcplist);
			strmap.put("/context", e_context);
		}
	}

	public class MetaconfHandler implements PathDocHandler {

		MetaExchang mexch = new MetaExchang();

		@Override
		public Object processRelation(LinkedList<?> pathOfdata,
				LinkedList<?> children) {
			// Only top-level entries are handled. Deeper paths yield null and change nothing.
			if (pathOfdata.size() != 1) {
				return null;
			}

			String last = (String) pathOfdata.getLast();
			// "/selectConnType tcplist" splits into the key "/selectConnType" and the value
			// "tcplist". Any further tokens are ignored.
			String[] comps = last.split("\\s+");
			String val = null;
			if (comps.length > 1) {
				val = comps[1];
			}

			Elm cuelm = Elm.strmap.get(comps[0].trim());

			if (cuelm != null) {
				switch (cuelm) {
				case e_selectConntype:
					// A missing or unknown type value is fatal.
					ConnType lconntp = ConnType.mapType(val);
					if (lconntp != null) {
						mexch.type = lconntp;
					} else {
						throw new RuntimeException(
								"no connection type provided.");
					}
					break;
				case e_tcplist:
					if (mexch.type == null) {
						throw new RuntimeException(
								"no connection type provided.");
					}

					if (mexch.type.equals(ConnType.tcplist)) {
						if (children == null || children.size() == 0) {
							throw new RuntimeException(
									"not tcp discovery address:port list provided.");
						}
					}

					String olist = "tcp://";
					String sep = "";
					for (Object i : children) {
						String stri = (String) i;
						if (stri.indexOf(":") > 0) {
							olist += sep + stri;
							sep = ";";
						}
					}
					mexch.discoverylist = olist;

					break;
				case e_context:
					if (children == null || children.size() == 0) {
						// An empty context section returns the parser's EscapeStructure marker and
						// leaves the default empty tuple in place.
						return PathDocHandler.EscapeStructure;
					}

					Tuple tp = Tuple.create();
					for (Object i : children) {
						String stri = (String) i;
						// "region east" stores region=east. A single-token line is dropped, and
						// extra tokens are ignored.
						String[] icomps = stri.split("\\s+");
						if (icomps.length > 1) {
							tp.put(icomps[0], icomps[1]);
						}
					}
					mexch.mbcontext = tp;
					break;
				}
			} else {
				return PathDocHandler.EscapeStructure;
			}
			return null;
		}

		@Override
		public Object createNode(LinkedList<?> pathOfdata) {
			return null;
		}

		@Override
		public void overAll() {

		}

		/**
		 * Hands over the parsed result and starts a fresh one, so a later parse carries nothing
		 * over.
		 */
		public MetaExchang getMetaInfo() {
			MetaExchang rtmt = mexch;
			mexch = new MetaExchang();
			return rtmt;
		}
	}
}
