/*
 * Stands in for the filter language of the grid engine (native library as-common): parses the
 * filters the project's code builds (comparisons, and/or/not, between, in, like, is [not] null)
 * and evaluates them against a tuple.
 */
package standin.ascommon;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

/** A parsed filter; a null or blank text gives a filter that matches every tuple. */
final class Filter {

    /** One node of the parsed expression. */
    private interface Node {
        boolean eval(ASHashMap tuple);
    }

    /** Matches every tuple. */
    static final Filter ANY = new Filter();

    private final String text;
    private final Node root;
    private int pos;

    private Filter() {
        text = "";
        root = t -> true;
    }

    private Filter(String text) throws ASException {
        this.text = text;
        root = or();
        skip();
        if (pos < text.length()) {
            throw error("unexpected text");
        }
    }

    static Filter parse(String text) throws ASException {
        return text == null || text.trim().isEmpty() ? ANY : new Filter(text);
    }

    boolean matches(ASHashMap tuple) {
        return root.eval(tuple);
    }

    // --- parser ------------------------------------------------------------------------------

    private Node or() throws ASException {
        Node left = and();
        while (word("or")) {
            Node a = left, b = and();
            left = t -> a.eval(t) || b.eval(t);
        }
        return left;
    }

    private Node and() throws ASException {
        Node left = not();
        while (word("and")) {
            Node a = left, b = not();
            left = t -> a.eval(t) && b.eval(t);
        }
        return left;
    }

    private Node not() throws ASException {
        if (word("not")) {
            Node a = not();
            return t -> !a.eval(t);
        }
        return primary();
    }

    private Node primary() throws ASException {
        if (symbol("(")) {
            Node inner = or();
            expect(")");
            return inner;
        }
        if (word("true")) {
            return t -> true;
        }
        if (word("false")) {
            return t -> false;
        }
        String field = identifier();
        if (word("is")) {
            boolean negate = word("not");
            if (!word("null")) {
                throw error("null expected");
            }
            return t -> (t.getRaw(field) == null) != negate;
        }
        boolean negate = word("not");
        if (word("between")) {
            Object low = literal();
            if (!word("and")) {
                throw error("and expected");
            }
            Object high = literal();
            return t -> {
                Object v = t.getRaw(field);
                return v != null && (compare(v, low) >= 0 && compare(v, high) <= 0) != negate;
            };
        }
        if (word("in")) {
            expect("(");
            List<Object> values = new ArrayList<>();
            do {
                values.add(literal());
            } while (symbol(","));
            expect(")");
            return t -> {
                Object v = t.getRaw(field);
                if (v == null) {
                    return false;
                }
                for (Object value : values) {
                    if (compare(v, value) == 0) {
                        return !negate;
                    }
                }
                return negate;
            };
        }
        if (word("like")) {
            Object pattern = literal();
            Pattern regex = like(String.valueOf(pattern));
            return t -> {
                Object v = t.getRaw(field);
                return v != null && regex.matcher(plain(v).toString()).matches() != negate;
            };
        }
        if (negate) {
            throw error("between, in or like expected");
        }
        String op = operator();
        Object value = literal();
        return t -> {
            Object v = t.getRaw(field);
            if (v == null || value == null) {
                return op.equals("!=") ? v != value : op.equals("=") && v == value;
            }
            int c = compare(v, value);
            switch (op) {
                case "=":
                    return c == 0;
                case "!=":
                    return c != 0;
                case "<":
                    return c < 0;
                case "<=":
                    return c <= 0;
                case ">":
                    return c > 0;
                default:
                    return c >= 0;
            }
        };
    }

    private String operator() throws ASException {
        skip();
        for (String op : new String[] { "==", "!=", "<>", "<=", ">=", "=", "<", ">" }) {
            if (text.startsWith(op, pos)) {
                pos += op.length();
                return op.equals("==") ? "=" : op.equals("<>") ? "!=" : op;
            }
        }
        throw error("operator expected");
    }

    /** A quoted string, a number, true/false or null. */
    private Object literal() throws ASException {
        skip();
        if (pos >= text.length()) {
            throw error("value expected");
        }
        char c = text.charAt(pos);
        if (c == '"' || c == '\'') {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < text.length() && text.charAt(pos) != c) {
                char ch = text.charAt(pos++);
                if (ch == '\\' && pos < text.length()) {
                    ch = text.charAt(pos++);
                }
                sb.append(ch);
            }
            if (pos >= text.length()) {
                throw error("unterminated string");
            }
            pos++;
            return sb.toString();
        }
        if (word("true")) {
            return Boolean.TRUE;
        }
        if (word("false")) {
            return Boolean.FALSE;
        }
        if (word("null")) {
            return null;
        }
        int start = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        String number = text.substring(start, pos);
        try {
            if (number.matches("[-+]?\\d+")) {
                return Long.parseLong(number);
            }
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            pos = start;
            throw error("value expected");
        }
    }

    private String identifier() throws ASException {
        skip();
        int start = pos;
        while (pos < text.length()
                && (Character.isLetterOrDigit(text.charAt(pos)) || "_$.".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        if (start == pos) {
            throw error("field name expected");
        }
        return text.substring(start, pos);
    }

    /** Consumes the keyword (any case) when it stands next as a whole word. */
    private boolean word(String keyword) {
        skip();
        int end = pos + keyword.length();
        if (text.regionMatches(true, pos, keyword, 0, keyword.length())
                && (end == text.length() || !(Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_'))) {
            pos = end;
            return true;
        }
        return false;
    }

    private boolean symbol(String s) {
        skip();
        if (text.startsWith(s, pos)) {
            pos += s.length();
            return true;
        }
        return false;
    }

    private void expect(String s) throws ASException {
        if (!symbol(s)) {
            throw error("'" + s + "' expected");
        }
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private ASException error(String what) {
        return new ASException(ASStatus.INVALID_ARG, "invalid filter, " + what + " at " + pos + ": " + text);
    }

    // --- evaluation --------------------------------------------------------------------------

    /** SQL like: % any run, _ one character. */
    private static Pattern like(String pattern) {
        StringBuilder sb = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            sb.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(sb.toString(), Pattern.DOTALL);
    }

    /** The stored value as a plain Java value. */
    private static Object plain(Object v) {
        if (v instanceof ASString) {
            return ((ASString) v).getValue();
        }
        if (v instanceof DateTime) {
            return ((DateTime) v).getTimeInMillis();
        }
        return v;
    }

    /** Orders a stored field value against a literal or another stored value. */
    static int compare(Object stored, Object literal) {
        Object a = plain(stored);
        Object b = plain(literal);
        if (stored instanceof DateTime && b instanceof String) {
            b = parseDate((String) b);
        }
        if (a instanceof Character && b instanceof String && ((String) b).length() == 1) {
            b = ((String) b).charAt(0);
        }
        if (a instanceof Boolean && b instanceof String) {
            b = Boolean.valueOf((String) b);
        }
        if (a instanceof Number && b instanceof String) {
            try {
                b = Double.parseDouble((String) b);
            } catch (NumberFormatException e) {
                return a.toString().compareTo((String) b);
            }
        }
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float)) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof ASBlob || b == null) {
            return a.equals(b) ? 0 : 1;
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            @SuppressWarnings("unchecked")
            int c = ((Comparable<Object>) a).compareTo(b);
            return c;
        }
        return a.toString().compareTo(b.toString());
    }

    private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss.SSS'GMT'", "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd" };

    private static Object parseDate(String s) {
        for (String f : DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(f);
            format.setLenient(false);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(s.trim()).getTime();
            } catch (ParseException e) {
                // next format
            }
        }
        return s;
    }
}
