/*
 * Supplies tab completion for an admin shell, with one static factory per command form that builds
 * a new jline completor on each call and shares no state with any other call. Every method except
 * the last fills a LinkedList with one completor per word and wraps it in an ArgumentCompletor.
 * The last method, getMainCommandsCompletor, instead merges single-word commands in a
 * MultiCompletor. Alternative spellings such as show/describe or create/define share one slot
 * within a method, while the singular and plural forms of a noun get separate methods. No method
 * registers its completor with a console; each only builds and returns it.
 */
package com.tibco.as.grammar;

import jline.ArgumentCompletor;
import jline.Completor;
import jline.MultiCompletor;
import jline.NullCompletor;
import jline.SimpleCompletor;

import java.util.LinkedList;

/**
 * Builds the completors for the admin shell commands. In each ArgumentCompletor, list order is
 * argument order: the n-th entry supplies candidates for the n-th whitespace-separated word.
 * Inserting or removing an entry therefore shifts every later suggestion. SimpleCompletor offers
 * its strings literally, so placeholders such as "<space-name>" and quoted values such as
 * "'string'" appear exactly as written.
 */
public class AdminCompletors {

    /**
     * Builds the two-word form "disconnect ;". Because the command takes no arguments, ";" is
     * already the second word.
     */
    public static Completor getDisconnectMetaspaceCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "disconnect" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        // The trailing NullCompletor offers no candidates, so nothing is suggested after the
        // closing ";". Every sequence in this class ends the same way.
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds "connect" followed by exactly three key/value pairs, with ";" in the eighth slot:
     * "connect" is word 1, the pairs fill words 2 to 7, and ";" is word 8. Four keys are listed,
     * but there are only three key slots, so suggestions cover at most three keys per statement.
     */
    public static Completor getConnectMetaspaceCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "connect" }));
        // Key and value slots alternate for three pairs, and any key is offered in any slot
        // without filtering repeats. After three pairs only ";" is offered.
        completorLinkedList.add(new SimpleCompletor(new String[] { "name", "discovery", "listen", "membername" }));
        // Every key shares the same "<value>" placeholder, so a value slot gives no hint of which
        // key it belongs to.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<value>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name", "discovery", "listen", "membername" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<value>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name", "discovery", "listen", "membername" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<value>" }));
        // With fewer than three pairs typed, the end of the statement falls in a key or value
        // slot. For example, after "connect name foo " the fourth slot offers the four keys rather
        // than ";".
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds the four-word form "show member <member-name> ;" or its "describe" variant.
     */
    public static Completor getDescribeMemberCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        // "show" and "describe" are alternatives for the same position. The singular "member"
        // takes a name, while "members" takes none.
        completorLinkedList.add(new SimpleCompletor(new String[] { "show", "describe" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "member" }));
        // Only this placeholder text is offered; no actual member names are listed.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<member-name>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds the plural form with no name slot, so ";" is the third word here rather than the
     * fourth.
     */
    public static Completor getDescribeMembersCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "show", "describe" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "members" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds "export metaspace to <filepath:syntax> ;", where the path is word 4 and ";" is word
     * 5.
     */
    public static Completor getExportMetaspaceCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "export" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "metaspace" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "to" }));
        // Only a placeholder is offered; the path itself is free text.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<filepath:syntax>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds "alter space name <space-name> add" followed by a clause. The two clause candidates
     * are alternatives for the sixth word: one adds fields and the other adds indexes.
     */
    public static Completor getAlterSpaceAddCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "alter" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "space" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<space-name>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "add" }));
        // The whole clause, spaces included, is a single candidate for the sixth word.
        completorLinkedList
                .add(new SimpleCompletor(new String[] { "(field name <field_name> type <field_type>, field name <field_name2> type <field_type>)",
                        "index (name <index_name> type <index_type> fields(<field_name> , <field_name2>)) index (name <index_name2> type <index_type> fields(<field_name> , <field_name2>)) " }));
        // The clause is followed directly by the NullCompletor. There is no ";" slot here, unlike
        // the commands that end with one.
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Has the same shape as the add form, with "drop" in the fifth slot and only an index-dropping
     * clause after it. Like the add form, it offers no ";".
     */
    public static Completor getAlterSpaceDropCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "alter" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "space" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<space-name>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "drop" }));
        // The drop clause is likewise a single candidate for the sixth word.
        completorLinkedList.add(new SimpleCompletor(new String[] { "index (<index_name>, <index_name>)" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds the create/define space statement, the longest sequence in the class, using the fixed
     * template described inside the method.
     */
    public static Completor getCreateSpaceCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        // This follows one fixed template: two fields, the key, the distribution fields, two
        // indexes, then eighteen option/value pairs in the order listed. Counting positions, ";"
        // is the 101st word: 4 for the header, 17 for the field list, 11 for the key, 6 for
        // distribution, 26 for the indexes and 36 for the options. Suggestions line up only when
        // every clause is typed in exactly this order and none is skipped.
        completorLinkedList.add(new SimpleCompletor(new String[] { "create", "define" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "space" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<space-name>" }));
        //fields
        completorLinkedList.add(new SimpleCompletor(new String[] { "(" }));
        //field_def
        completorLinkedList.add(new SimpleCompletor(new String[] { "field" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name" }));
        // The field-name placeholders are numbered. The key, distribution and index clauses below
        // refer back to the same two names.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<field-name1>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "type" }));
        // "'string'" is the only type offered; any other type has to be typed in full.
        completorLinkedList.add(new SimpleCompletor(new String[] { "'string'" }));
        // Each field definition ends with the pair "nullable false", and "false" is the only value
        // offered for it.
        completorLinkedList.add(new SimpleCompletor(new String[] { "nullable" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "false" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "," }));
        //field_def
        completorLinkedList.add(new SimpleCompletor(new String[] { "field" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<field-name2>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "type" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'string'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "nullable" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "false" }));
        //end fields
        completorLinkedList.add(new SimpleCompletor(new String[] { ")" }));
        //key_def
        completorLinkedList.add(new SimpleCompletor(new String[] { "key" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "(" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "type" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<index-type>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "fields" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "(" }));
        // Here the field names are offered in quotes, as 'field-name1', while the definitions
        // above offer the unquoted <field-name1>. Both are inserted exactly as written.
        completorLinkedList.add(new SimpleCompletor(new String[] { "'field-name1'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "," }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'field-name2'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ")" }));
        //end key_def
        completorLinkedList.add(new SimpleCompletor(new String[] { ")" }));
        //distribution_def
        completorLinkedList.add(new SimpleCompletor(new String[] { "distribution_def" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "(" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'field-name1'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "," }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'field-name2'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ")" }));
        //end distribution_def
        //index_def
        completorLinkedList.add(new SimpleCompletor(new String[] { "index " }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "(" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<index-name1>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "type" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<index-type>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "fields" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "(" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'field-name1'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "," }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'field-name2'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ")" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ")" }));
        
        //index_def
        completorLinkedList.add(new SimpleCompletor(new String[] { "index " }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "(" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "name" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<index-name2>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "type" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<index-type>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "fields" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "(" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'field-name1'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "," }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'field-name2'" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ")" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ")" }));
        // From here on, each option keyword is followed by its value slot. Where a list is given,
        // only those values are suggested; otherwise a placeholder is shown.
        completorLinkedList.add(new SimpleCompletor(new String[] { "distribution_policy" }));
        // The option section begins at word 65. Every option keyword falls on an odd word from 65
        // to 99 and its value on the following even word, so the value of phase_interval is word
        // 100.
        completorLinkedList.add(new SimpleCompletor(new String[] { "'distributed'", "'non_distributed'" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "persistence_policy" }));
        // "'synchronous'" is the only persistence policy suggested.
        completorLinkedList.add(new SimpleCompletor(new String[] { "'synchronous'" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "replication_policy" }));
        // These replication values are offered unquoted, while the distribution_policy and
        // update_transport values are quoted. Each string is inserted exactly as listed.
        completorLinkedList.add(new SimpleCompletor(new String[] { "sync", "async" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "update_transport" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "'unicast'", "'multicast'" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "replication_count" }));
        // A numeric option gets only a placeholder, so any count has to be typed.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<replication_count>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "persistence_type" }));
        // The three persistence types are offered unquoted as alternatives for word 76.
        completorLinkedList.add(new SimpleCompletor(new String[] { "none", "share_all", "share_nothing" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "min_seeders" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<min_seeders>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "eviction_policy" }));
        // The eviction policies are quoted, like the distribution and transport values.
        completorLinkedList.add(new SimpleCompletor(new String[] { "'none'", "'lru'" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "capacity" }));
        // The capacity slot is word 82, right after the eviction policy pair.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<capacity>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "ttl" }));
        // For the time-based options, the unit is named in the placeholder text, here
        // milliseconds.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<ttl-milliseconds>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "lock_ttl" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<lockttl-milliseconds>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "lock_wait" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<lockwait-milliseconds>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "lock_scope" }));
        // "process" and "thread" are the only lock scopes suggested, and they are unquoted.
        completorLinkedList.add(new SimpleCompletor(new String[] { "process", "thread" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "space_wait" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<spacewait-milliseconds>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "write_timeout" }));
        // write_timeout and read_timeout use the same placeholder text, so the suggestion alone
        // does not tell the two slots apart.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<timeout-milliseconds>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "read_timeout" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<timeout-milliseconds>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "phase_count" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<phase_count>" }));
        
        completorLinkedList.add(new SimpleCompletor(new String[] { "phase_interval" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<interval-milliseconds>" }));
        
        // The ";" is reached only after all eighteen pairs. Ending after the key clause at word
        // 32, for example, puts the next word in the distribution slot, where "distribution_def"
        // is offered instead of ";".
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        // Any word typed after ";" gets no suggestions.
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds the four-word form "drop space <space-name> ;".
     */
    public static Completor getDropSpaceCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "drop" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "space" }));
        // Unlike create and alter, drop takes the space name directly, without the "name" keyword.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<space-name>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds "recover space <space-name> with data ;" or the "without" variant, with ";" as word
     * 6.
     */
    public static Completor getRecoverSpaceCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "recover" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "space" }));
        // The space name goes straight after "space" here, as it does in the drop form.
        completorLinkedList.add(new SimpleCompletor(new String[] { "<space-name>" }));
        // Either word is followed by "data".
        completorLinkedList.add(new SimpleCompletor(new String[] { "with", "without" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "data" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds the four-word form with a space name. The plural form without a name is built
     * separately below.
     */
    public static Completor getDescribeSpaceCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "show", "describe" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "space" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "<space-name>" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Builds the three-word form "show spaces ;" or "describe spaces ;".
     */
    public static Completor getDescribeSpacesCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        completorLinkedList.add(new SimpleCompletor(new String[] { "show", "describe" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "spaces" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { ";" }));
        completorLinkedList.add(new NullCompletor());
        return new ArgumentCompletor(completorLinkedList);
    }

    /**
     * Unlike every other method here, this one returns a MultiCompletor, so the list order sets no
     * word positions.
     */
    public static Completor getMainCommandsCompletor() {
        LinkedList<Completor> completorLinkedList = new LinkedList<Completor>();
        // Each command has its own one-word SimpleCompletor, and quit, exit and bye appear as
        // separate candidates.
        completorLinkedList.add(new SimpleCompletor(new String[] { "help" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "clear" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "quit" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "exit" }));
        completorLinkedList.add(new SimpleCompletor(new String[] { "bye" }));
        completorLinkedList.add(new NullCompletor());
        // MultiCompletor merges the candidates of all its members at the same position, so these
        // single-word commands are alternatives rather than a sequence. The NullCompletor adds
        // nothing here.
        return new MultiCompletor(completorLinkedList);
    }
}
