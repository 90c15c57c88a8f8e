package app.forms;

import java.util.Vector;

public class StringUtils {
    public static String replace(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) return s;
        StringBuffer sb = new StringBuffer();
        int start = 0, i;
        while ((i = s.indexOf(from, start)) > -1) {
            sb.append(s.substring(start, i)).append(to);
            start = i + from.length();
        }
        return sb.append(s.substring(start)).toString();
    }

    public static String[] split(String s, String separator) {
        Vector parts = new Vector();
        int start = 0, i;
        while ((i = s.indexOf(separator, start)) > -1) {
            parts.addElement(s.substring(start, i));
            start = i + separator.length();
        }
        parts.addElement(s.substring(start));
        return toArray(parts);
    }

    public static String[] split(String s, int ch) {
        return split(s, String.valueOf((char) ch));
    }

    public static String[] splitLines(String s, char separator) {
        String[] lines = split(s, separator);
        for (int i = 0; i < lines.length; i++)
            if (lines[i].endsWith("\r")) lines[i] = lines[i].substring(0, lines[i].length() - 1);
        return lines;
    }

    public static String[] toArray(Vector v) {
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    public static String toString(byte[] data) {
        if (data == null) return "";
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return new String(data);
        }
    }

    public static int parseInt(String s) {
        return Integer.parseInt(normalizeNumber(s).trim());
    }

    /** Persian and Arabic digits become 0-9. */
    public static String normalizeNumber(String s) {
        StringBuffer sb = new StringBuffer(s);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') sb.setCharAt(i, (char) (c - '\u06F0' + '0'));
            else if (c >= '\u0660' && c <= '\u0669') sb.setCharAt(i, (char) (c - '\u0660' + '0'));
        }
        return sb.toString();
    }

    /** Keeps the digits of a phone number and a leading '+'. */
    public static String cleanNumber(String s) {
        s = normalizeNumber(s);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0)) sb.append(c);
        }
        return sb.toString();
    }

    public static String urlEncode(String s) throws java.io.UnsupportedEncodingException {
        byte[] data = s.getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) > -1)
                sb.append((char) b);
            else if (b == ' ')
                sb.append('+');
            else
                sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
        }
        return sb.toString();
    }
}
