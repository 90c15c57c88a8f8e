package app.forms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

/** Content at an address: through the registered handlers, then the program's resources, then Connector. */
public class DataResource {
    private static Vector handlers = new Vector();
    private String url;

    public DataResource(String url) {
        this.url = url;
    }

    public static void register(UrlHandler handler) {
        handlers.addElement(handler);
    }

    /** The content, or null where the address opens nothing. */
    public InputStream openInputStream() throws IOException {
        return open(url);
    }

    /** A file inside a folder address. */
    public InputStream openInputStream(String name) throws IOException {
        if (url == null) return null;
        return open(url.endsWith("/") || url.length() == 0 ? url + name : url + "/" + name);
    }

    private static InputStream open(String address) throws IOException {
        if (address == null || address.length() == 0) return null;
        for (int i = 0; i < handlers.size(); i++) {
            UrlHandler handler = (UrlHandler) handlers.elementAt(i);
            if (handler.accepts(address)) {
                InputStream is = handler.openInputStream(address);
                if (is != null) return is;
            }
        }
        if (address.indexOf("://") > -1) return Connector.openInputStream(address);
        if (address.endsWith("/") || address.indexOf(':') > -1) return null;
        return DataResource.class.getResourceAsStream(address.startsWith("/") ? address : "/" + address);
    }

    public byte[] getData() throws IOException {
        InputStream is = openInputStream();
        return is == null ? null : readAll(is);
    }

    /** All the bytes of a stream, which is closed after. */
    public static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            is.close();
        }
    }

    public String toString() {
        return url;
    }
}
