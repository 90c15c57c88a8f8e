package app.forms;

/** A match: x its index, y its length. */
public class TextPosition {
    private int x, y;

    public TextPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
