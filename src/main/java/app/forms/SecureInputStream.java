package app.forms;

import java.io.IOException;
import java.io.InputStream;

/** Reads content kept masked: each byte XOR (0x5A + its position) & 0xFF. */
public class SecureInputStream extends InputStream {
    private InputStream in;
    private int position;

    public SecureInputStream(InputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        int b = in.read();
        return b < 0 ? b : (b ^ (0x5A + position++)) & 0xFF;
    }

    public void close() throws IOException {
        in.close();
    }
}
