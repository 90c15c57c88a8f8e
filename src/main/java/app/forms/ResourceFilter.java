package app.forms;

/** Which lines of a folder's list name its files: not empty, not a '#' comment. */
public class ResourceFilter {
    public boolean accept(String name) {
        return name.length() > 0 && name.charAt(0) != '#';
    }
}
