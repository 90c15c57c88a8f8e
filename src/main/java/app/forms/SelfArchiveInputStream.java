package app.forms;

import java.io.IOException;
import java.io.InputStream;

/**
 * The archive carried inside the program, as resources in parts: name + "0", name + "1", ...
 * read as one stream; the name is "/archive" when none is given.
 */
public class SelfArchiveInputStream extends InputStream {
    private String name;
    private int part;
    private InputStream current;

    public SelfArchiveInputStream(String name) {
        this.name = name == null ? "/archive" : name;
        current = getClass().getResourceAsStream(this.name + part);
    }

    public int read() throws IOException {
        while (current != null) {
            int b = current.read();
            if (b >= 0) return b;
            current.close();
            current = getClass().getResourceAsStream(name + (++part));
        }
        return -1;
    }
}
