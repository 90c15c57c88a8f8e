package app.forms;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/** A reader that also gives its text a line at a time. */
public class LineReader extends Reader {
    private Reader in;
    private int next = -2;

    public LineReader(InputStream is, String encoding) throws IOException {
        this(new InputStreamReader(is, encoding));
    }

    public LineReader(Reader in) {
        this.in = in;
    }

    public int read(char[] buffer, int offset, int length) throws IOException {
        if (length == 0) return 0;
        if (next != -2) {
            if (next == -1) return -1;
            buffer[offset] = (char) next;
            next = -2;
            int n = in.read(buffer, offset + 1, length - 1);
            return n < 0 ? 1 : n + 1;
        }
        return in.read(buffer, offset, length);
    }

    /** The next line without its end, or null at the end of the text. */
    public String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        int c = read();
        if (c == -1) return null;
        while (c != -1 && c != '\n') {
            if (c == '\r') {
                next = in.read();
                if (next == '\n') next = -2;
                break;
            }
            sb.append((char) c);
            c = read();
        }
        return sb.toString();
    }

    public void close() throws IOException {
        in.close();
    }
}
