/*
 * Resolves address strings to input streams by scheme. It handles inline content, secure-wrapped
 * resources, the self archive, a list of fallback addresses, or else an entry looked up in the
 * controller's archives. accepts claims these schemes plus any address with no slash.
 * openInputStream returns null when nothing yields a stream.
 */
package app.forms;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import ketabche.sayehichkas;

public class CompositeUrlHandler implements UrlHandler {
    /**
     * Log tag used when one of a multiurl's addresses fails to open.
     */
    private final String tag = "BelvoVikUrlHandler";

    public CompositeUrlHandler() {
    }

    public boolean accepts(String url) {
        return
            (url.startsWith("content:") ||
             url.startsWith("secure:") ||
             url.startsWith("multiurl:") ||
             url.indexOf("/") == -1);
    }

    public InputStream openInputStream(String url) throws IOException {

        if (url != null) {
            if (url.startsWith("content:")) {
                // The text after the 8-character "content:" prefix is served as its UTF-8 bytes.
                String s = url.substring(8);
                byte[] data = null;
                try {
                    data = s.getBytes("UTF-8");
                } catch(Exception ex) {}
                return new ByteArrayInputStream(data);
            } else if (url.startsWith("secure:")) {
                DataResource u = new DataResource(url.substring(7));
                InputStream is = u.openInputStream();
                if (is != null) {
                    return new SecureInputStream(is);
                }
            } else if (url.equals("selfarchive")) {
                return new SelfArchiveInputStream(null);
            }

            // The 9-character "multiurl:" prefix is dropped and the rest is split on ';'. Each
            // address is expanded and tried in order; a failure is logged and the next one is
            // tried, and the result is null if all fail.
            if(url.startsWith("multiurl:")) {
                // the first address that can be opened wins
                String[] addresses = sayehichkas.controller.split(url.substring(9), ';');

                for(int j = 0; j < addresses.length; j++) {
                    try {
                        DataResource u = new DataResource(sayehichkas.controller.expand(addresses[j]));
                        InputStream is = u.openInputStream();
                        if(is != null) {
                            return is;
                        }
                    } catch(Exception ex) {
                        Logger.log(tag, null, ex);
                    }
                }
            } else {
                // An optional "archive:" prefix is stripped, then the archives are asked in order,
                // skipping null slots.
                url = (url.startsWith("archive:") ? url.substring("archive:".length()) : url);

                Archive[] archives = sayehichkas.controller.getArchives();
                for (int i = 0; i < archives.length; i++) {
                    if (archives[i] != null) {
                        InputStream is = archives[i].openEntry(url);
                        if (is != null) {
                            return is;
                        }
                    }
                }
            }
        }

        return null;
    }
}
