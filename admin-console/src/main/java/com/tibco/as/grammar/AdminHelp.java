/*
 * Builds, once at class load, a sorted map from help topics to command syntax text; some entries
 * include lists of allowed enum values made from the EnumHelper arrays. getHelp prints every entry
 * and moves the editing-keys entry to the end. getContextSensitiveHelp takes up to the first two
 * words of the user's input, returns the syntax of every topic whose name starts with them, and
 * falls back to the full help when nothing matches. Because the map is a TreeMap, topics always
 * come out in alphabetical key order.
 */
package com.tibco.as.grammar;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.serializer.EnumHelper;

import java.util.TreeMap;

public class AdminHelp {
    /**
     * Keys are topic labels, not always the command's own words; for example, "show member" also
     * covers describe. Keys must be unique, because a second put with the same key would replace
     * the first text.
     */
    private static final TreeMap<String, String> m_treeMap = new TreeMap<String, String>();
    static {
        m_treeMap.put("connect metaspace",
                "connect [name <string>] [discovery <string>] [listen <string>] [membername <string>] [security_token <string>] [security_policy <string>] [identity_password <string>] [authentication_domain <string>] [authentication_username <string>] [authentication_password <string>] [authentication_keyfile <string>]");
        
        m_treeMap.put("disconnect metaspace", "disconnect");
        
        m_treeMap.put("export metaspace", "export metaspace [to <string>]");
        
        // Joins the lowercase enum names with ", " and then cuts off the last two characters; for
        // types A and B this gives "a, b, " and then "a, b". Each list needs at least one entry,
        // because with none substring(0, -2) throws during class initialization.
        String fTypes = "";
        for (FieldDef.FieldType fieldType : EnumHelper.FieldTypes) {
            fTypes += fieldType.name().toLowerCase() + ", ";
        }
        fTypes = fTypes.substring(0, fTypes.length() - 2);  // remove last ", "
        String dPolicies = "";
        for (SpaceDef.DistributionPolicy dPolicy : EnumHelper.DistributionPolicies) {
            // ADDRESSED is left out of the listed distribution policies.
            if (dPolicy != SpaceDef.DistributionPolicy.ADDRESSED) { // no addressed distribution policy support
                dPolicies += dPolicy.name().toLowerCase() + ", ";
            }
        }
        dPolicies = dPolicies.substring(0, dPolicies.length() - 2);
        
        String pPolicies = "";
        for (SpaceDef.PersistencePolicy pPolicy : EnumHelper.PersistencePolicies) {
            pPolicies += pPolicy.name().toLowerCase() + ", ";
        }
        pPolicies = pPolicies.substring(0, pPolicies.length() - 2);
        
        String rPolicies = "";
        for (SpaceDef.ReplicationPolicy rPolicy : EnumHelper.ReplicationPolicies) {
            rPolicies += rPolicy.name().toLowerCase() + ", ";
        }
        rPolicies = rPolicies.substring(0, rPolicies.length() - 2);
        
        String pTypes = "";
        for (SpaceDef.PersistenceType pType : EnumHelper.PersistenceTypes) {
            pTypes += pType.name().toLowerCase() + ", ";
        }
        pTypes = pTypes.substring(0, pTypes.length() - 2);
        
        String uTransport = "";
        for (SpaceDef.UpdateTransport updateTransport : EnumHelper.UpdateTransportPolicies) {
            uTransport += updateTransport.name().toLowerCase() + ", ";
        }
        uTransport = uTransport.substring(0, uTransport.length() - 2);
        
        String ePolicies = "";
        for (SpaceDef.EvictionPolicy ePolicy : EnumHelper.EvictionPolicies) {
            ePolicies += ePolicy.name().toLowerCase() + ", ";
        }
        ePolicies = ePolicies.substring(0, ePolicies.length() - 2);
        
        String lScopes = "";
        for (SpaceDef.LockScope lScope : EnumHelper.lockScopes) {
            // NONE is left out of the listed lock scopes.
            if (lScope != SpaceDef.LockScope.NONE) {
                lScopes += lScope.name().toLowerCase() + ", ";
            }
        }
        lScopes = lScopes.substring(0, lScopes.length() - 2);

        // The "Supported" section appends the lists built above, so it follows the enum arrays at
        // load time.
        m_treeMap
                .put("create space",
                        "(define | create) space name <string> \n\t(field name <string> type <string> [nullable <boolean>] [encrypted <boolean>] (, field name <string> type <string> [nullable <boolean>] [encrypted <boolean>])*) "
                                + "\n\tkey ( [type <string>] fields (<string> (, <string>)*)) \n\t[distribution_def (<string> (, <string>)*)]\n\t(index ( name <string> [type <string>] fields (<string> (, <string>)*)))*\n\t[distribution_policy <string>] \n\t[persistence_type <string>]"
                                + "\n\t[persistence_policy <string>]\n\t[update_transport <string>]\n\t[replication_policy <string>]\n\t[replication_count <integer>]\n\t[min_seeders <integer>]\n\t[capacity <long>]"
                                + "\n\t[eviction_policy <string>]\n\t[ttl <long>]\n\t[lock_ttl <long>]\n\t[lock_wait <long>]\n\t[lock_scope <string>]"
                                + "\n\t[space_wait <long>]\n\t[write_timeout <long>]\n\t[read_timeout <long>]"
                                + "\n\t[phase_count <int>]\n\t[routed <boolean>]\n\t[phase_interval <long>]\n\t[host_aware_replicaton <boolean>]"
                                + "\n\n\tSupported"
                                + "\n\t- Field types          : " + fTypes + "\n\t- Distribution policies: " + dPolicies + "\n\t- Persistence types    : " + pTypes
                                + "\n\t- Persistence policies : " + pPolicies + "\n\t- Update transports    : " + uTransport + "\n\t- Replication policies : " + rPolicies
                                + "\n\t- Eviction policies    : " + ePolicies + "\n\t- lock scopes          : " + lScopes);

        // The alternative forms are joined with "\n| " so they read as choices.
        m_treeMap.put("alter space",
                " alter space name <string> add (field name <string> type <string> [nullable <boolean>] (, field name <string> type <string> [nullable <boolean>])*)"
                        + "\n| alter space name <string> add index ( name <string> [type <string>] fields (<string> (, <string>)*)) "
                + "\n| alter space name <string> drop index (<index_name> (, <index_name>)*)");
        
        m_treeMap.put("drop space", "drop space <string>");
        
        m_treeMap.put("show member", "(show | describe) member <string>");
        
        m_treeMap.put("show members", "(show | describe) members");
        
        m_treeMap.put("show space", "(show | describe) space <string>");
        
        m_treeMap.put("recover space", "recover space <string> (with|without) data");
        
        m_treeMap.put("show spaces", "(show | describe) spaces");
        
        m_treeMap.put("create security_policy", "(define | create) security_policy"
                        + "\n\t[policy_name <string>]"
                + "\n\t[encrypt <boolean>]"
                + "\n\t[validity_days <integer>]"
                + "\n\t[identity_password <string>]"
                        + "\n\tpolicy_file <string>");
        
        m_treeMap.put("create security_token", "(define | create) security_token"
                        + "\n\tdomain_name <string>"
                + "\n\tpolicy_file <string>"
                + "\n\t[domain_identity_password <string>]"
                + "\n\t[create_identity"
                + "\n\t\t[common_name <string>]"
                + "\n\t\t[encrypt <boolean>]"
                + "\n\t\t[token_identity_password <string>]"
                + "\n\t\t[validity_days <integer>]]"
                        + "\n\ttoken_file <string>");
        
        // The policy and token password entries start with the same syntax, so they use distinct
        // keys to keep both in the map.
        m_treeMap.put("set/clear policy password", "(clear | set) password"
                        + "\n\tdomain_name <string>"
        + "\n\t[old_domain_identity_password <string>]"
        + "\n\t[new_domain_identity_password <string>]"
                + "\n\tpolicy_file <string>"
                + "\n\t[new_policy_file <string>]");
        
        m_treeMap.put("set/clear token password", "(clear | set) password"
                + "\n\t[old_token_identity_password <string>]"
                + "\n\t[new_token_identity_password <string>]"
                + "\n\ttoken_file <string>"
                + "\n\t[new_token_file <string>]");
        
        m_treeMap.put("validate policy", "validate [policy_name <string>] [domain_identity_password <string>] policy_file <string>");
        
        m_treeMap.put("validate token", "validate [token_identity_password <string>] token_file <string>");
        
        m_treeMap.put("validate truststore", "validate truststore cert_file <string>");
        
        m_treeMap.put("help", "help");
        
        m_treeMap.put("clear", "clear");
        
        // Lists the same three words that AdminConsole treats as leaving.
        m_treeMap.put("quit", "(quit | exit | bye)");
        
        // getHelp handles this entry separately instead of printing it as a command.
        m_treeMap.put("keys", "\n\tCTRL-B (previous char)" + "\n\tINSERT (insert/overwrite mode)"
                + "\n\tCTRL-G (previous word)" + "\n\tCTRL-F (next char)"
                + "\n\tCTRL-A (line beginning)" + "\n\tCTRL-E (line end)"
                + "\n\tCTRL-H (delete previous char)" + "\n\tTAB/CTRL-I (word complete)"
                + "\n\tCTRL-J/CTRL-M (newline)" + "\n\tCTRL-K (start of history)"
                + "\n\tENTER  (newline)" + "\n\tCTRL-L (end of history)"
                + "\n\tCTRL-N (scroll to next element in history)"
                + "\n\tCTRL-P (scroll to previous element in history)"
                + "\n\tCTRL-R (redraw current line)"
                + "\n\tCTRL-U (delete all chars before current position)" + "\n\tCTRL-V (cut & paste)"
                + "\n\tCTRL-W (delete word before cursor)" + "\n\tCTRL-[ (clear current line)"
                + "\n\t?      (context sensitive help)" + "\n\tDELETE (delete next char)"
                + "\n\tBACKSPACE (delete previous char)");

    }

    /**
     * Takes the input up to its second space, or else up to its first, as a prefix and matches it
     * against the topic keys. For "show sp", firstSpace is 4 and secondSpace is -1, so the prefix
     * is "show"; it matches four "show ..." keys, and their texts come back joined by newlines.
     * For "create space name x", the prefix "create space" matches one key, and that text is
     * returned alone. Null, empty or unmatched input returns the full help.
     */
    public static String getContextSensitiveHelp(String initialString) {
        int matchCount = 0;
        Object[] keys = m_treeMap.keySet().toArray();
        String[] matches = new String[20];
        // up to the first two words of the input
        String firstWord = "";
        int firstSpace, secondSpace;
        StringBuilder cmds = new StringBuilder();
        if (initialString != null && initialString.length() > 0) {
            firstSpace = initialString.indexOf(' ');
            // With no space, firstSpace is -1, so this search starts at index 0 and also gives -1.
            secondSpace = initialString.indexOf(' ', firstSpace + 1);

            if (secondSpace != -1)
                firstWord = initialString.substring(0, secondSpace);
            else if (firstSpace != -1)
                firstWord = initialString.substring(0, firstSpace);
            else
                firstWord = initialString;
        }
        for (Object key : keys) {
            // An empty prefix matches nothing, so null or empty input goes to the full help.
            if (firstWord.length() > 0 && ((String) key).startsWith(firstWord))
                matches[matchCount++] = m_treeMap.get((String) key);
        }
        if (matchCount > 1) {
            // Walks every slot and skips the unused null ones, adding each match followed by a
            // newline.
            for (String match : matches) {
                if (match != null)
                    cmds.append(match).append('\n');
            }
            return cmds.toString();
        }
        else if (matchCount == 1)
            return matches[0];
        return getHelp();
    }

    /**
     * Each entry except "keys" becomes "command: <syntax>" followed by a blank line. "keys" is
     * then added last, although it sorts between "help" and "quit".
     */
    public static String getHelp() {
        Object[] keys = m_treeMap.keySet().toArray();
        String output = "\n";
        for (Object key : keys) {
            if (!key.equals("keys")) {   // Skip keys information
                output += "command: ";
                output += m_treeMap.get((String) key);
                output += "\n\n";
            }
        }
        
        // Add keys information at the end
        output += "keys: ";
        output += m_treeMap.get("keys");
        output += "\n\n";
        return output;
    }    
}
