package app.forms;

/**
 * Finds a word in a text. The scope is the alphabet of word letters (WHOLE_WORD matches only
 * between non-letters); the flags are {extra, notes}: extra pairs make a variant letter match
 * its letter, notes (marks) in the text are passed over.
 */
public class TextSearch {
    public static final int ANYWHERE = 0, WHOLE_WORD = 1;

    public TextPosition find(String text, String pattern, int mode, String scope, String[] flags) {
        String extra = flags != null && flags[0] != null ? flags[0] : "";
        String notes = flags != null && flags[1] != null ? flags[1] : "";
        String p = normalize(pattern, extra);
        for (int start = 0; start < text.length(); start++) {
            int i = start, j = 0;
            while (j < p.length() && i < text.length()) {
                char c = text.charAt(i);
                if (j > 0 && notes.indexOf(c) > -1) i++;
                else if (normalize(String.valueOf(c), extra).charAt(0) == p.charAt(j)) {
                    i++;
                    j++;
                } else break;
            }
            if (j == p.length() && (mode != WHOLE_WORD || (!isLetter(text, start - 1, scope) && !isLetter(text, i, scope))))
                return new TextPosition(start, i - start);
        }
        return null;
    }

    private static boolean isLetter(String text, int i, String alphabet) {
        return i >= 0 && i < text.length() && alphabet != null && alphabet.indexOf(Character.toLowerCase(text.charAt(i))) > -1;
    }

    private static String normalize(String s, String extra) {
        StringBuffer sb = new StringBuffer(s.toLowerCase());
        for (int i = 0; i < sb.length(); i++)
            for (int k = 0; k + 1 < extra.length(); k += 2)
                if (sb.charAt(i) == extra.charAt(k)) sb.setCharAt(i, extra.charAt(k + 1));
        return sb.toString();
    }
}
