/*
 * Stand-in for the admin command interpreter of the grid engine's native library (as-common):
 * the work behind NativeImpl.adminCreate/adminConnect/adminHelp/adminExecute/adminFree, reached
 * through Engine. It reads the typed command lines of the admin console (the grammar its
 * completors and help spell out) and the commands the agent plug-in and the web apps send, and
 * answers with text computed from this engine's state, read and changed through the public
 * client API (Metaspace, SpaceDef, Member) on the caller's metaspace handle.
 */
package standin.ascommon;

import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.FileLogOptions;
import com.tibco.as.space.IndexDef;
import com.tibco.as.space.KeyDef;
import com.tibco.as.space.LogLevel;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RecoveryOptions;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.ASMetaspace;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AdminInterpreter {

	private static final AtomicLong nextAdminHandle = new AtomicLong(1);
	private static final Map<Long, Boolean> admins = new ConcurrentHashMap<Long, Boolean>();

	private static final String HELP = "\n"
			+ "command: connect [name <string>] [discovery <string>] [listen <string>] [membername <string>]\n\n"
			+ "command: disconnect\n\n"
			+ "command: (show | describe) members\n\n"
			+ "command: (show | describe) member <string>\n\n"
			+ "command: (show | describe) spaces\n\n"
			+ "command: (show | describe) space <string>\n\n"
			+ "command: show threads [format json]\n\n"
			+ "command: (define | create) space name <string>\n"
			+ "\t(field name <string> type <string> [nullable <boolean>] [encrypted <boolean>] (, field name <string> type <string> [nullable <boolean>] [encrypted <boolean>])*)\n"
			+ "\tkey ( [type <string>] fields (<string> (, <string>)*))\n"
			+ "\t[distribution_def (<string> (, <string>)*)]\n"
			+ "\t(index ( name <string> [type <string>] fields (<string> (, <string>)*)))*\n"
			+ "\t[<option> <value>]*  options: distribution_policy, persistence_type, persistence_policy, update_transport,\n"
			+ "\t  replication_policy, replication_count, min_seeders, capacity, eviction_policy, cache_policy, ttl, lock_ttl,\n"
			+ "\t  lock_wait, lock_scope, space_wait, write_timeout, read_timeout, query_timeout, virtual_node_count,\n"
			+ "\t  phase_count, phase_interval, phase_ratio, forget_old_value, routed, host_aware_replication, query_limit,\n"
			+ "\t  file_sync_interval\n\n"
			+ "command: alter space name <string> add (field name <string> type <string> [nullable <boolean>] (, field name <string> type <string> [nullable <boolean>])*)\n"
			+ "| alter space name <string> add index ( name <string> [type <string>] fields (<string> (, <string>)*))\n"
			+ "| alter space name <string> drop index (<index_name> (, <index_name>)*)\n\n"
			+ "command: drop space <string>\n\n"
			+ "command: recover space <string> (with|without) data\n\n"
			+ "command: export metaspace [to <string>]\n\n"
			+ "command: execute on (member <string> | members) (set (console_log | file_log) log_level <string> [log_size <integer>] [log_count <integer>] [log_append <boolean>] [log_file <string>]\n"
			+ "\t| disconnect | show threads [format json])\n\n"
			+ "command: help\n\n"
			+ "command: (quit | exit | bye)\n\n";

	private final Metaspace metaspace;
	private final List<String> tokens;
	private int pos;

	private AdminInterpreter(Metaspace metaspace, String line) throws ASException {
		this.metaspace = metaspace;
		this.tokens = tokenize(line);
	}

	public static long adminCreate() throws ASException {
		long handle = nextAdminHandle.getAndIncrement();
		admins.put(handle, Boolean.TRUE);
		return handle;
	}

	public static void adminFree(long handle) {
		admins.remove(handle);
	}

	public static String adminHelp(long adminHandle) throws ASException {
		checkAdmin(adminHandle);
		return HELP;
	}

	/**
	 * Connects through the client API's own connect path and returns the new connection's handle.
	 */
	public static long adminConnect(long adminHandle, String url) throws ASException {
		checkAdmin(adminHandle);
		AdminInterpreter in = new AdminInterpreter(null, url);
		in.expect("connect");
		String name = null;
		MemberDef memberDef = MemberDef.create();
		while (!in.atEnd()) {
			String key = in.next().toLowerCase();
			String value = in.next();
			if (key.equals("name"))
				name = value;
			else if (key.equals("discovery"))
				memberDef.setDiscovery(value);
			else if (key.equals("listen"))
				memberDef.setListen(value);
			else if (key.equals("membername"))
				memberDef.setMemberName(value);
			else
				throw error(ASStatus.INVALID_ARG, "invalid connect parameter: " + key);
		}
		ASMetaspace ms;
		try {
			ms = (ASMetaspace) ASCommon.connectMetaspace(name, memberDef);
		} catch (RuntimeASException e) {
			throw error(e.getStatus(), e.getMessage());
		}
		// The caller wraps the handle returned here in its own client object, so it gets a handle
		// of its own and this one is released.
		try {
			return Engine.memberHandle(ms.getHandle(), Engine.metaspaceGetLocalMember(ms.getHandle()));
		} finally {
			ms.close();
		}
	}

	/**
	 * Runs the command on a handle of its own on the caller's member, released afterwards (the
	 * caller's handle stays the caller's).
	 */
	public static String adminExecute(long adminHandle, long metaspaceHandle, String command) throws ASException {
		checkAdmin(adminHandle);
		if (metaspaceHandle == 0)
			throw error(ASStatus.INVALID_OBJECT, "Metaspace invalid");
		ASMetaspace ms = new ASMetaspace(Engine.memberHandle(metaspaceHandle, Engine.metaspaceGetLocalMember(metaspaceHandle)));
		try {
			return new AdminInterpreter(ms, command).command();
		} catch (RuntimeASException e) {
			throw error(e.getStatus(), e.getMessage());
		} finally {
			if (ms.getHandle() != 0)
				ms.close();
		}
	}

	private static void checkAdmin(long adminHandle) throws ASException {
		if (!admins.containsKey(adminHandle))
			throw error(ASStatus.INVALID_OBJECT, "Admin invalid");
	}

	private static ASException error(ASStatus status, String message) {
		return new ASException(status, message);
	}

	// ---------------------------------------------------------------- commands

	private String command() throws ASException {
		if (atEnd())
			return "";
		String word = next().toLowerCase();
		String answer;
		if (word.equals("show") || word.equals("describe"))
			answer = show();
		else if (word.equals("create") || word.equals("define")) {
			expect("space");
			SpaceDef spaceDef = spaceDef();
			metaspace.defineSpace(spaceDef);
			answer = "Space " + spaceDef.getName() + " defined";
		}
		else if (word.equals("alter"))
			answer = alter();
		else if (word.equals("drop")) {
			expect("space");
			accept("name");
			String spaceName = next();
			metaspace.dropSpace(spaceName);
			answer = "Space " + spaceName + " dropped";
		}
		else if (word.equals("recover")) {
			expect("space");
			accept("name");
			String spaceName = next();
			boolean withData = accept("with");
			if (!withData)
				expect("without");
			expect("data");
			metaspace.recoverSpace(spaceName, RecoveryOptions.create().setLoadWithData(withData));
			answer = "Space " + spaceName + " recovered " + (withData ? "with" : "without") + " data";
		}
		else if (word.equals("export")) {
			expect("metaspace");
			answer = exportMetaspace();
			if (accept("to")) {
				String file = next();
				try {
					Writer writer = new FileWriter(file);
					try {
						writer.write(answer + "\n");
					} finally {
						writer.close();
					}
				} catch (IOException e) {
					throw error(ASStatus.SYS_ERROR, "cannot write to file " + file + ": " + e.getMessage());
				}
				answer = "Metaspace " + metaspace.getName() + " exported to " + file;
			}
		}
		else if (word.equals("execute"))
			return executeOn();
		else if (word.equals("disconnect")) {
			String name = metaspace.getName();
			metaspace.closeAll();
			answer = "Disconnected from metaspace " + name;
		}
		else if (word.equals("help"))
			return HELP;
		else
			throw error(ASStatus.INVALID_ARG, "Invalid command: " + String.join(" ", tokens));
		end();
		return answer;
	}

	private String show() throws ASException {
		String what = next().toLowerCase();
		StringBuilder out = new StringBuilder();
		if (what.equals("members")) {
			end();
			out.append("Members of metaspace ").append(metaspace.getName()).append(":");
			for (Member member : metaspace.getMetaspaceMembers())
				out.append("\n  ").append(member.getName()).append("  id=").append(member.getId())
						.append("  address=").append(member.getHostAddress()).append(':').append(member.getPort())
						.append("  role=").append(member.getManagementRole());
		}
		else if (what.equals("member")) {
			Member member = member(next());
			end();
			out.append("Member ").append(member.getName())
					.append("\n  id           : ").append(member.getId())
					.append("\n  address      : ").append(member.getHostAddress()).append(':').append(member.getPort())
					.append("\n  process      : ").append(member.getProcessName()).append(" (").append(member.getProcessId()).append(')')
					.append("\n  role         : ").append(member.getManagementRole())
					.append("\n  join time    : ").append(member.getJoinTime());
			for (String spaceName : metaspace.getUserSpaceNames())
				for (Member spaceMember : metaspace.getSpaceMembers(spaceName))
					if (spaceMember.getName().equals(member.getName()))
						out.append("\n  space ").append(spaceName).append(" : ").append(member.getDistributionRole(spaceName));
		}
		else if (what.equals("spaces")) {
			end();
			out.append("Spaces of metaspace ").append(metaspace.getName()).append(":");
			for (String spaceName : metaspace.getUserSpaceNames())
				out.append("\n  ").append(spaceName).append("  state=").append(metaspace.getSpaceState(spaceName))
						.append("  members=").append(metaspace.getSpaceMembers(spaceName).size());
		}
		else if (what.equals("space")) {
			accept("name");
			String spaceName = next();
			end();
			SpaceDef spaceDef = metaspace.getSpaceDef(spaceName);
			if (spaceDef == null)
				throw error(ASStatus.NOT_FOUND, "space " + spaceName + " not found");
			out.append(((ASFullSpaceDef) spaceDef).export().trim())
					.append("\n  state   : ").append(metaspace.getSpaceState(spaceName))
					.append("\n  members : ").append(metaspace.getSpaceMembers(spaceName).size());
		}
		else if (what.equals("threads"))
			return threads();
		else
			throw error(ASStatus.INVALID_ARG, "Invalid command: " + String.join(" ", tokens));
		return out.toString();
	}

	private String alter() throws ASException {
		expect("space");
		expect("name");
		String spaceName = next();
		SpaceDef spaceDef = metaspace.getSpaceDef(spaceName);
		if (spaceDef == null)
			throw error(ASStatus.NOT_FOUND, "space " + spaceName + " not found");
		if (accept("add")) {
			if (peek("index")) {
				while (accept("index"))
					spaceDef.addIndexDef(indexDef());
			} else {
				fieldDefs(spaceDef);
			}
		} else {
			expect("drop");
			expect("index");
			for (String indexName : nameList())
				if (spaceDef.removeIndexDef(indexName) == null)
					throw error(ASStatus.NOT_FOUND, "index " + indexName + " not found in space " + spaceName);
		}
		end();
		metaspace.alterSpace(spaceDef);
		return "Space " + spaceName + " altered";
	}

	/**
	 * The same text as the monitoring backend's own export: the connect line, then one
	 * create-space statement per user space.
	 */
	private String exportMetaspace() throws ASException {
		MemberDef memberDef = metaspace.getMemberDef();
		StringBuilder out = new StringBuilder("connect name '" + metaspace.getName() + "'");
		out.append(" discovery '").append(memberDef.getDiscovery()).append("'");
		out.append(" listen '").append(memberDef.getListen()).append("'");
		out.append(" membername '").append(memberDef.getMemberName()).append("'");
		for (String spaceName : metaspace.getUserSpaceNames())
			out.append("\n").append(((ASFullSpaceDef) metaspace.getSpaceDef(spaceName)).export());
		return out.toString();
	}

	/**
	 * execute on (member <m> | members) <command>. Every member of this engine lives in this
	 * process, so each command runs here once per addressed member; each member's answer starts
	 * with a line holding just its name (the monitor reads a member's threads after its name).
	 */
	private String executeOn() throws ASException {
		expect("on");
		List<Member> members = new ArrayList<Member>();
		if (accept("members"))
			members.addAll(metaspace.getMetaspaceMembers());
		else {
			expect("member");
			members.add(member(next()));
		}
		int start = pos;
		StringBuilder out = new StringBuilder();
		for (Member member : members) {
			pos = start;
			if (out.length() > 0)
				out.append("\n");
			out.append(member.getName()).append("\n").append(memberCommand(member));
		}
		return out.toString();
	}

	private String memberCommand(Member member) throws ASException {
		String word = next().toLowerCase();
		if (word.equals("set")) {
			String log = next().toLowerCase();
			if (!log.equals("console_log") && !log.equals("file_log"))
				throw error(ASStatus.INVALID_ARG, "expected console_log or file_log at '" + log + "'");
			expect("log_level");
			LogLevel level = logLevel(next());
			FileLogOptions options = FileLogOptions.create().setLogLevel(level);
			while (!atEnd()) {
				String key = next().toLowerCase();
				String value = next();
				if (key.equals("log_size"))
					options.setLimit((int) number(value));
				else if (key.equals("log_count"))
					options.setFileCount((int) number(value));
				else if (key.equals("log_append"))
					options.setAppend(bool(value));
				else if (key.equals("log_file"))
					options.setFile(new File(value));
				else
					throw error(ASStatus.INVALID_ARG, "invalid log option: " + key);
			}
			if (log.equals("console_log")) {
				ASCommon.setLogLevel(level);
				return "console_log log_level set to " + level;
			}
			ASCommon.setFileLogging(options);
			return "file_log log_level set to " + level
					+ (options.getFile() == null ? "" : ", log_file " + options.getFile().getAbsolutePath());
		}
		if (word.equals("disconnect")) {
			end();
			return disconnectMember(member);
		}
		if (word.equals("show")) {
			expect("threads");
			return threads();
		}
		throw error(ASStatus.INVALID_ARG, "Invalid command: " + String.join(" ", tokens));
	}

	/**
	 * Every member of this engine is a connection in this process: it is disconnected at once.
	 */
	private String disconnectMember(Member member) throws ASException {
		long handle = Engine.memberHandle(((ASMetaspace) metaspace).getHandle(), member.getId());
		if (handle == 0)
			throw error(ASStatus.MEMBER_NOT_FOUND, "member " + member.getName() + " not found");
		new ASMetaspace(handle).closeAll();
		return "disconnect started...";
	}

	/**
	 * The threads of this process (every member of this engine runs in it). The engine keeps no
	 * per-thread work queues, so their counters are 0.
	 */
	private String threads() throws ASException {
		boolean json = false;
		if (accept("format")) {
			String format = next().toLowerCase();
			if (!format.equals("json") && !format.equals("text"))
				throw error(ASStatus.INVALID_ARG, "invalid format: " + format);
			json = format.equals("json");
		}
		end();
		StringBuilder out = new StringBuilder(json ? "{\"Threads\":[" : "Threads:");
		boolean first = true;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (json) {
				out.append(first ? "" : ",").append("{\"thread_name\":\"").append(jsonEscape(thread.getName()))
						.append("\",\"thread_id\":").append(thread.getId())
						.append(",\"hex_id\":\"0x").append(Long.toHexString(thread.getId()))
						.append("\",\"state\":\"").append(thread.getState())
						.append("\",\"is_detached\":").append(thread.isDaemon())
						.append(",\"priority\":").append(thread.getPriority())
						.append(",\"PriorityQueue\":{\"object_max\":0,\"priority_max\":0,\"object_cnt\":0,\"hi_watermark\":0}}");
			} else {
				out.append("\n  ").append(thread.getId()).append("  ").append(thread.getName())
						.append("  ").append(thread.getState()).append("  priority=").append(thread.getPriority());
			}
			first = false;
		}
		return out.append(json ? "]}" : "").toString();
	}

	private static String jsonEscape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private Member member(String memberName) throws ASException {
		for (Member member : metaspace.getMetaspaceMembers())
			if (member.getName().equals(memberName))
				return member;
		throw error(ASStatus.MEMBER_NOT_FOUND, "member " + memberName + " not found");
	}

	// ---------------------------------------------------------------- space definitions

	private SpaceDef spaceDef() throws ASException {
		expect("name");
		SpaceDef spaceDef = SpaceDef.create(next());
		fieldDefs(spaceDef);
		expect("key");
		expect("(");
		KeyDef keyDef = KeyDef.create();
		if (accept("type"))
			keyDef.setIndexType(indexType(next()));
		expect("fields");
		keyDef.setFieldNames(nameList());
		expect(")");
		spaceDef.setKeyDef(keyDef);
		while (!atEnd()) {
			String option = next().toLowerCase();
			if (option.equals("distribution_def"))
				spaceDef.setDistributionFields(nameList());
			else if (option.equals("index"))
				spaceDef.addIndexDef(indexDef());
			else
				option(spaceDef, option, next());
		}
		return spaceDef;
	}

	/** ( field ... (, field ...)* ) */
	private void fieldDefs(SpaceDef spaceDef) throws ASException {
		expect("(");
		do {
			spaceDef.putFieldDef(fieldDef());
		} while (accept(","));
		expect(")");
	}

	private FieldDef fieldDef() throws ASException {
		expect("field");
		expect("name");
		String name = next();
		expect("type");
		String type = next();
		FieldDef.FieldType fieldType = FieldDef.FieldType.getFieldType(type);
		if (fieldType == null)
			throw error(ASStatus.INVALID_ARG, "invalid field type: " + type);
		FieldDef fieldDef = FieldDef.create(name, fieldType);
		while (true) {
			if (accept("nullable"))
				fieldDef.setNullable(bool(next()));
			else if (accept("encrypted"))
				fieldDef.setEncrypted(bool(next()));
			else
				return fieldDef;
		}
	}

	private IndexDef indexDef() throws ASException {
		expect("(");
		expect("name");
		IndexDef indexDef = IndexDef.create(next());
		if (accept("type"))
			indexDef.setIndexType(indexType(next()));
		expect("fields");
		indexDef.setFieldNames(nameList());
		expect(")");
		return indexDef;
	}

	private static IndexDef.IndexType indexType(String type) throws ASException {
		IndexDef.IndexType indexType = IndexDef.IndexType.getIndexType(type.toLowerCase());
		if (indexType == null)
			throw error(ASStatus.INVALID_ARG, "invalid index type: " + type);
		return indexType;
	}

	private static void option(SpaceDef d, String option, String v) throws ASException {
		switch (option) {
		case "distribution_policy": d.setDistributionPolicy(choice(SpaceDef.DistributionPolicy.class, v)); break;
		case "persistence_type": d.setPersistenceType(choice(SpaceDef.PersistenceType.class, v)); break;
		case "persistence_policy": d.setPersistencePolicy(choice(SpaceDef.PersistencePolicy.class, v)); break;
		case "replication_policy": d.setReplicationPolicy(choice(SpaceDef.ReplicationPolicy.class, v)); break;
		case "update_transport": d.setUpdateTransport(choice(SpaceDef.UpdateTransport.class, v)); break;
		case "eviction_policy": d.setEvictionPolicy(choice(SpaceDef.EvictionPolicy.class, v)); break;
		case "cache_policy": d.setCachePolicy(choice(SpaceDef.CachePolicy.class, v)); break;
		case "lock_scope": d.setLockScope(choice(SpaceDef.LockScope.class, v)); break;
		case "replication_count": d.setReplicationCount((int) number(v)); break;
		case "min_seeders": d.setMinSeederCount((int) number(v)); break;
		case "capacity": d.setCapacity(number(v)); break;
		case "ttl": d.setTTL(number(v)); break;
		case "lock_ttl": d.setLockTTL(number(v)); break;
		case "lock_wait": d.setLockWait(number(v)); break;
		case "space_wait": d.setSpaceWait(number(v)); break;
		case "write_timeout": d.setWriteTimeout(number(v)); break;
		case "read_timeout": d.setReadTimeout(number(v)); break;
		case "query_timeout": d.setQueryTimeout(number(v)); break;
		case "virtual_node_count": d.setVirtualNodeCount((int) number(v)); break;
		case "phase_count": d.setPhaseCount((int) number(v)); break;
		case "phase_interval": d.setPhaseInterval(number(v)); break;
		case "phase_ratio": d.setPhaseRatio((int) number(v)); break;
		case "query_limit": d.setQueryLimit(number(v)); break;
		case "file_sync_interval": d.setFileSyncInterval(number(v)); break;
		case "forget_old_value": d.setForgetOldValue(bool(v)); break;
		case "routed": d.setRouted(bool(v)); break;
		// The console's help spells this option "host_aware_replicaton".
		case "host_aware_replication": case "host_aware_replicaton": d.setHostAwareReplication(bool(v)); break;
		default: throw error(ASStatus.INVALID_ARG, "invalid space option: " + option);
		}
	}

	/**
	 * A constant by its name in any case; the completor's long forms ('synchronous',
	 * 'asynchronous') name the constant they start with.
	 */
	private static <E extends Enum<E>> E choice(Class<E> type, String value) throws ASException {
		for (E e : type.getEnumConstants())
			if (e.name().equalsIgnoreCase(value))
				return e;
		for (E e : type.getEnumConstants())
			if (value.toUpperCase().startsWith(e.name()))
				return e;
		throw error(ASStatus.INVALID_ARG, "invalid value " + value + " for " + type.getSimpleName());
	}

	private static LogLevel logLevel(String value) throws ASException {
		for (LogLevel level : LogLevel.values())
			if (level.name().equalsIgnoreCase(value))
				return level;
		throw error(ASStatus.INVALID_ARG, "invalid log level: " + value);
	}

	private static long number(String value) throws ASException {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw error(ASStatus.INVALID_ARG, "not a number: " + value);
		}
	}

	private static boolean bool(String value) throws ASException {
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
			return Boolean.parseBoolean(value);
		throw error(ASStatus.INVALID_ARG, "not a boolean: " + value);
	}

	// ---------------------------------------------------------------- tokens

	/**
	 * Words, quoted strings ('..' or "..", quotes removed) and the punctuation ( ) , as tokens. A
	 * ';' ends the command only at the end of the line: inside a word it stays (discovery URLs
	 * list addresses with ';').
	 */
	private static List<String> tokenize(String line) throws ASException {
		line = line.trim();
		if (line.endsWith(";"))
			line = line.substring(0, line.length() - 1);
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (Character.isWhitespace(c))
				i++;
			else if (c == '(' || c == ')' || c == ',') {
				tokens.add(String.valueOf(c));
				i++;
			} else if (c == '\'' || c == '"') {
				int end = line.indexOf(c, i + 1);
				if (end < 0)
					throw error(ASStatus.INVALID_ARG, "unterminated quote in: " + line);
				tokens.add(line.substring(i + 1, end));
				i = end + 1;
			} else {
				int start = i;
				while (i < line.length() && !Character.isWhitespace(line.charAt(i)) && "(),'\"".indexOf(line.charAt(i)) < 0)
					i++;
				tokens.add(line.substring(start, i));
			}
		}
		return tokens;
	}

	private String[] nameList() throws ASException {
		List<String> names = new ArrayList<String>();
		expect("(");
		do {
			names.add(next());
		} while (accept(","));
		expect(")");
		return names.toArray(new String[names.size()]);
	}

	private boolean atEnd() {
		return pos >= tokens.size();
	}

	private String next() throws ASException {
		if (atEnd())
			throw error(ASStatus.INVALID_ARG, "incomplete command: " + String.join(" ", tokens));
		return tokens.get(pos++);
	}

	private boolean peek(String word) {
		return !atEnd() && tokens.get(pos).equalsIgnoreCase(word);
	}

	private boolean accept(String word) {
		if (!peek(word))
			return false;
		pos++;
		return true;
	}

	private void expect(String word) throws ASException {
		if (!accept(word))
			throw error(ASStatus.INVALID_ARG, "expected '" + word + "' at "
					+ (atEnd() ? "end of command" : "'" + tokens.get(pos) + "'") + ": " + String.join(" ", tokens));
	}

	private void end() throws ASException {
		if (!atEnd())
			throw error(ASStatus.INVALID_ARG, "unexpected '" + tokens.get(pos) + "' in: " + String.join(" ", tokens));
	}
}
