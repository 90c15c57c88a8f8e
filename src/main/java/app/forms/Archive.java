package app.forms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A content package: entries one after another, each its name (writeUTF), its length
 * (writeInt) and its bytes. The entry "properties" holds the archive's "key=value" lines.
 */
public class Archive {
    private Hashtable entries = new Hashtable();
    private PropertyBag properties = new PropertyBag();

    public Archive(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        try {
            while (true) {
                String name = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                entries.put(name, data);
            }
        } catch (EOFException end) {
        }
        byte[] props = (byte[]) entries.get("properties");
        if (props != null) properties.load(StringUtils.toString(props));
    }

    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    public InputStream openEntry(String name) {
        byte[] data = (byte[]) entries.get(name);
        return data == null ? null : new ByteArrayInputStream(data);
    }
}
