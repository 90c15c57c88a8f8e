package app.forms;

/** The characters of each phone key, 0 to 9, in one language: /layout_<language>.txt, a line a key. */
public class KeyboardLayout {
    private String language;
    private String[] keys;

    public KeyboardLayout(String language) throws java.io.IOException {
        this.language = language;
        byte[] data = new DataResource("/layout_" + language + ".txt").getData();
        if (data == null) throw new java.io.IOException("No /layout_" + language + ".txt");
        keys = StringUtils.splitLines(StringUtils.toString(data), '\n');
    }

    public String getLanguage() {
        return language;
    }

    public String getChars(int key) {
        return key < keys.length && keys[key].length() > 0 ? keys[key] : String.valueOf((char) ('0' + key));
    }
}
