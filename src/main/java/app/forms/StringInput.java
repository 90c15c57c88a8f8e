package app.forms;

import java.io.Reader;

/** Reads the characters of a string. */
public class StringInput extends Reader {
    private String text;
    private int position;

    public StringInput(String text) {
        this.text = text;
    }

    public int read(char[] buffer, int offset, int length) {
        if (position >= text.length()) return -1;
        int n = Math.min(length, text.length() - position);
        text.getChars(position, position + n, buffer, offset);
        position += n;
        return n;
    }

    public void close() {
    }
}
