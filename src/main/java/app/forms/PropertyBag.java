package app.forms;

import java.util.Enumeration;
import java.util.Hashtable;

/** Keys and values, written one "key=value" a line. */
public class PropertyBag extends Hashtable {
    public Object put(Object key, Object value) {
        return value == null ? remove(key) : super.put(key, value);
    }

    public String serialize() {
        StringBuffer sb = new StringBuffer();
        Enumeration e = keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            sb.append(key).append('=').append(StringUtils.replace(StringUtils.replace(
                    get(key).toString(), "\\", "\\\\"), "\n", "\\n")).append('\n');
        }
        return sb.toString();
    }

    public void load(String text) {
        String[] lines = StringUtils.splitLines(text, '\n');
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0 && lines[i].charAt(0) != '#') {
                StringBuffer value = new StringBuffer();
                String v = lines[i].substring(eq + 1);
                for (int j = 0; j < v.length(); j++) {
                    char c = v.charAt(j);
                    if (c == '\\' && j + 1 < v.length()) c = v.charAt(++j) == 'n' ? '\n' : v.charAt(j);
                    value.append(c);
                }
                put(lines[i].substring(0, eq).trim(), value.toString());
            }
        }
    }
}
