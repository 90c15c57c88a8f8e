package app.forms;

import java.io.IOException;
import java.io.InputStream;

/** Opens the addresses of one kind for DataResource. */
public interface UrlHandler {
    boolean accepts(String url);

    /** The content, or null where there is none. */
    InputStream openInputStream(String url) throws IOException;
}
