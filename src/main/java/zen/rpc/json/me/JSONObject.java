/*
 * Holds keys and values in insertion order and turns them to and from JSON text. Parsing goes
 * through the nested Parser, which walks the text with one shared cursor and fills nested
 * containers through put. Printing goes through the static write, which JSONArray also uses,
 * recursing into nested containers.
 */
package zen.rpc.json.me;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object, as org.json's: NULL stands for a JSON null, put(key, null) removes the key,
 * opt* give defaults for a missing key. keys() is an Enumeration.
 */
public class JSONObject {

    /** JSON null: equals null and itself, prints as null. */
    public static final Object NULL = new Object() {
        // Equal to null as well as itself, so optString and write treat a missing value and a JSON
        // null alike.
        public boolean equals(Object o) {
            return o == null || o == this;
        }

        public int hashCode() {
            return 0;
        }

        public String toString() {
            return "null";
        }
    };

    /**
     * LinkedHashMap keeps keys in insertion order, so printed keys follow the order they were put
     * or parsed.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    public JSONObject(String source) {
        new Parser(source).fill(this);
    }

    public Object opt(String key) {
        return key == null ? null : map.get(key);
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public String getString(String key) {
        Object o = opt(key);
        if (o == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        return o.toString();
    }

    public JSONArray getJSONArray(String key) {
        Object o = opt(key);
        if (!(o instanceof JSONArray)) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
        }
        return (JSONArray) o;
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object o = opt(key);
        // A missing key gives null, which NULL.equals accepts, so missing keys and JSON nulls both
        // yield defaultValue; other values, numbers too, come back as their toString.
        return NULL.equals(o) ? defaultValue : o.toString();
    }

    public Enumeration<String> keys() {
        return Collections.enumeration(map.keySet());
    }

    public JSONObject put(String key, Object value) {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        // A null value deletes the key, so the map never holds Java null; NULL is stored to keep a
        // JSON null.
        if (value == null) {
            map.remove(key);
        } else {
            testValidity(value);
            map.put(key, value);
        }
        return this;
    }

    public String toString() {
        return toString(0);
    }

    /** Each level indented by indent more spaces; 0 gives the compact form. */
    public String toString(int indent) {
        StringBuilder sb = new StringBuilder();
        write(sb, this, indent, 0);
        return sb.toString();
    }

    static void testValidity(Object o) {
        if ((o instanceof Double && (((Double) o).isInfinite() || ((Double) o).isNaN()))
                || (o instanceof Float && (((Float) o).isInfinite() || ((Float) o).isNaN()))) {
            throw new JSONException("JSON does not allow non-finite numbers.");
        }
    }

    /**
     * factor is the number of spaces added per level and indent the spaces of the current level;
     * factor 0 writes everything on one line.
     */
    static void write(StringBuilder sb, Object v, int factor, int indent) {
        if (v instanceof JSONObject || v instanceof JSONArray) {
            boolean obj = v instanceof JSONObject;
            // Objects are walked as map entries and arrays as list elements, so one loop writes
            // both.
            Iterable<?> items = obj ? ((JSONObject) v).map.entrySet() : ((JSONArray) v).list;
            sb.append(obj ? '{' : '[');
            boolean comma = false;
            for (Object item : items) {
                if (comma) {
                    sb.append(',');
                }
                newline(sb, factor, indent + factor);
                if (obj) {
                    Map.Entry<?, ?> e = (Map.Entry<?, ?>) item;
                    sb.append(quote((String) e.getKey())).append(factor > 0 ? ": " : ":");
                    item = e.getValue();
                }
                write(sb, item, factor, indent + factor);
                comma = true;
            }
            // Only a container with items gets a line break before its closing bracket, so empty
            // ones print as {} or [].
            if (comma) {
                newline(sb, factor, indent);
            }
            sb.append(obj ? '}' : ']');
        } else if (v == null || v.equals(null)) {
            sb.append("null");
        } else if (v instanceof Number) {
            String s = v.toString();
            // Trailing zeros of a decimal are dropped: 3.0 prints as 3 and 100.0 as 100. Requiring
            // a dot keeps the integer 100 from becoming 1, and exponent forms are skipped.
            if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                s = s.replaceAll("\\.?0+$", "");
            }
            sb.append(s);
        } else if (v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append(quote(v.toString()));
        }
    }

    private static void newline(StringBuilder sb, int factor, int indent) {
        if (factor > 0) {
            sb.append('\n');
            for (int i = 0; i < indent; i++) {
                sb.append(' ');
            }
        }
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The two strings line up by position, so each of these seven characters becomes a
            // backslash and its letter, e.g. a tab becomes \t.
            int esc = "\"\\\b\t\n\f\r".indexOf(c);
            if (esc >= 0) {
                sb.append('\\').append("\"\\btnfr".charAt(esc));
            } else if (c < ' ') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Reads a JSON text (with org.json's leniency: single quotes, unquoted words). */
    static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            if (s == null) {
                throw new JSONException("Null JSON text.");
            }
            this.s = s;
        }

        /**
         * Reads one container starting at the cursor and leaves the cursor just past its closing
         * bracket; anything not a JSONObject is filled as a JSONArray.
         */
        void fill(Object into) {
            boolean obj = into instanceof JSONObject;
            expect(obj ? '{' : '[');
            char close = obj ? '}' : ']';
            if (next() == close) {
                i++;
                return;
            }
            while (true) {
                if (obj) {
                    char c = next();
                    // Keys may be quoted with either quote character or written as bare words,
                    // which word() trims.
                    String key = c == '"' || c == '\'' ? string() : word();
                    // A repeated key keeps its last value because put replaces it, and a JSON null
                    // is stored as NULL since value() never returns null.
                    expect(':');
                    ((JSONObject) into).put(key, value());
                } else {
                    ((JSONArray) into).put(value());
                }
                // The next non-blank character is consumed: a closing bracket ends the container
                // and a comma asks for another member, so [1,] fails with "Missing value".
                char c = next();
                i++;
                if (c == close) {
                    return;
                }
                if (c != ',') {
                    throw error("Expected ',' or '" + close + "'");
                }
            }
        }

        private Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Object o = c == '{' ? new JSONObject() : new JSONArray();
                fill(o);
                return o;
            }
            if (c == '"' || c == '\'') {
                return string();
            }
            String w = word();
            if (w.equalsIgnoreCase("null")) {
                return NULL;
            }
            if (w.equalsIgnoreCase("true") || w.equalsIgnoreCase("false")) {
                return Boolean.valueOf(w);
            }
            try {
                // A word with a dot or exponent letter becomes a Double; others are parsed as long
                // and narrowed to Integer when they fit: 42 is an Integer, 3000000000 a Long.
                if (w.indexOf('.') >= 0 || w.indexOf('e') >= 0 || w.indexOf('E') >= 0) {
                    return Double.valueOf(w);
                }
                long l = Long.parseLong(w);
                return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
            } catch (NumberFormatException e) {
                // Words that are not numbers stay strings; hello contains an e, fails as a Double
                // and lands here.
                return w;
            }
        }

        private String string() {
            char q = s.charAt(i++);
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = i < s.length() ? s.charAt(i++) : 0;
                // Running out of text (read as 0) or a raw line break ends the string with an
                // error.
                if (c == 0 || c == '\n' || c == '\r') {
                    throw error("Unterminated string");
                }
                if (c == q) {
                    return sb.toString();
                }
                if (c == '\\') {
                    c = i < s.length() ? s.charAt(i++) : 0;
                    int esc = "btnfr".indexOf(c);
                    if (esc >= 0) {
                        c = "\b\t\n\f\r".charAt(esc);
                    } else if (c == 'u') {
                        try {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        } catch (RuntimeException e) {
                            throw error("Illegal escape.");
                        }
                        i += 4;
                    } else if ("\"'\\/".indexOf(c) < 0) {
                        throw error("Illegal escape.");
                    }
                }
                sb.append(c);
            }
        }

        private String word() {
            int start = i;
            // A bare word runs until a structural or control character, so inner spaces stay in it
            // and only its ends are trimmed.
            while (i < s.length() && ",:]}/\\\"[{;=#".indexOf(s.charAt(i)) < 0 && s.charAt(i) >= ' ') {
                i++;
            }
            String w = s.substring(start, i).trim();
            if (w.length() == 0) {
                throw error("Missing value");
            }
            return w;
        }

        private char next() {
            // Skips whitespace without consuming the character found; 0 marks the end of text and
            // matches no expected character, so truncated text fails.
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i < s.length() ? s.charAt(i) : 0;
        }

        private void expect(char c) {
            if (next() != c) {
                throw error("Expected '" + c + "'");
            }
            i++;
        }

        private JSONException error(String message) {
            return new JSONException(message + " at character " + i);
        }
    }
}
