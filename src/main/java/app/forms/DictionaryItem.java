package app.forms;

/** A word to find in a file: the pattern searched, the file's url, its title, and an index (-1: unknown). */
public class DictionaryItem {
    public String pattern, url, title;
    public int index;

    public DictionaryItem(String pattern, String url, String title, int index) {
        this.pattern = pattern;
        this.url = url;
        this.title = title;
        this.index = index;
    }
}
