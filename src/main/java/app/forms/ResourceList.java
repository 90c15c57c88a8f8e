package app.forms;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/** The files of a content folder, as its "list.txt" names them, a line each. */
public class ResourceList {
    private DataResource folder;
    private Vector names = new Vector();

    public ResourceList(DataResource folder, ResourceFilter filter) throws IOException {
        this.folder = folder;
        InputStream is = folder.openInputStream("list.txt");
        if (is == null) throw new IOException("No list.txt in " + folder);
        LineReader lines = new LineReader(is, "UTF-8");
        String line;
        while ((line = lines.readLine()) != null)
            if (filter.accept(line.trim())) names.addElement(line.trim());
        lines.close();
    }

    public int size() {
        return names.size();
    }

    public Enumeration names() {
        return names.elements();
    }

    public InputStream open(String name) throws IOException {
        InputStream is = folder.openInputStream(name);
        if (is == null) throw new IOException("Not found: " + name + " in " + folder);
        return is;
    }
}
