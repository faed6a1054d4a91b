/*
 * Part of the server stand-in for the app's backend: writes the JSON text of its replies
 * (no library; objects keep their key order).
 */
package server;

import java.util.List;

final class Json {

    /** JSON text that goes into an object or array as it is. */
    static final class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    private Json() {
    }

    /** An object from key, value pairs; a value is a String, a number, a Raw or a List. */
    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            str(sb, (String) kv[i]);
            sb.append(':');
            value(sb, kv[i + 1]);
        }
        return sb.append('}').toString();
    }

    /** An array of JSON texts. */
    static String arr(List<String> items) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(items.get(i));
        }
        return sb.append(']').toString();
    }

    private static void value(StringBuilder sb, Object v) {
        if (v instanceof Number) {
            sb.append(v);
        } else if (v instanceof Raw) {
            sb.append(((Raw) v).text);
        } else if (v instanceof List) {
            @SuppressWarnings("unchecked")
            List<String> l = (List<String>) v;
            sb.append(arr(l));
        } else {
            str(sb, String.valueOf(v));
        }
    }

    private static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
    }
}
