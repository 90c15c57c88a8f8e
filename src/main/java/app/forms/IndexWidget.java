package app.forms;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The words of a dictionary index (a line a word: word, tab, its files, tab-separated),
 * chosen by keys or a tap; choosing one fires an ActionEvent whose command is its files.
 */
public class IndexWidget extends Widget {
    private static final int ROWS = 8;
    private String[] words, files;
    private int selected, top;

    public IndexWidget(String url) throws java.io.IOException {
        byte[] data = new DataResource(url).getData();
        if (data == null) throw new java.io.IOException("No index " + url);
        String[] lines = StringUtils.splitLines(StringUtils.toString(data), '\n');
        Vector w = new Vector(), f = new Vector();
        for (int i = 0; i < lines.length; i++) {
            int tab = lines[i].indexOf('\t');
            if (tab > 0) {
                w.addElement(lines[i].substring(0, tab));
                f.addElement(lines[i].substring(tab + 1));
            }
        }
        words = StringUtils.toArray(w);
        files = StringUtils.toArray(f);
    }

    public String getWord() {
        return words[selected];
    }

    private void choose() {
        setAction(files[selected]);
        fireAction(words[selected]);
    }

    private void select(int index) {
        selected = index;
        if (selected < top) top = selected;
        if (selected >= top + ROWS) top = selected - ROWS + 1;
        repaint();
    }

    public boolean handleKey(int keyCode, int action) {
        return (action == Canvas.DOWN && selected + 1 < words.length) || (action == Canvas.UP && selected > 0)
                || action == Canvas.FIRE;
    }

    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        if (type == 2 || !handleKey(keyCode, action)) return;
        if (action == Canvas.FIRE) choose();
        else select(selected + (action == Canvas.DOWN ? 1 : -1));
    }

    public void onPointerEvent(int type, int x, int y, long time, Pointer.Owner owner) {
        int row = top + (y - getScreenY()) / getFont().getHeight();
        if (type == 5 && row >= 0 && row < words.length) {
            select(row);
            choose();
        }
    }

    public int getHeightForWidth(int width) {
        return Math.min(ROWS, Math.max(1, words.length)) * getFont().getHeight();
    }

    public void paint(Graphics g) {
        int h = getFont().getHeight();
        for (int i = top; i < words.length && i < top + ROWS; i++) {
            if (i == selected) {
                g.setColor(isFocused() ? 0xDDE8FF : 0xEEEEEE);
                g.fillRect(0, (i - top) * h, getWidth(), h);
            }
            g.setColor(getForegroundColor());
            getFont().drawString(g, words[i], 4, (i - top) * h, getWidth() - 8, isRtl());
        }
    }
}
