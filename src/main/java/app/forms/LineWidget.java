package app.forms;

import javax.microedition.lcdui.Graphics;

/** Lines of text, or, made with a height, a rule of that height. */
public class LineWidget extends Widget {
    private String[] lines;
    private int ruleHeight;

    public LineWidget(int height) {
        ruleHeight = height;
        setFocusable(false);
    }

    public LineWidget(String[] lines, boolean focusable) {
        this.lines = lines;
        setFocusable(focusable);
    }

    public void setLines(String[] lines) {
        this.lines = lines;
    }

    public int getHeightForWidth(int width) {
        return lines == null ? ruleHeight + 4 : lines.length * getFont().getHeight();
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(getForegroundColor());
        if (lines == null) {
            g.fillRect(4, 2, getWidth() - 8, ruleHeight);
            return;
        }
        int h = getFont().getHeight();
        for (int i = 0; i < lines.length; i++)
            getFont().drawString(g, lines[i], 2, i * h, getWidth() - 4, isRtl());
    }
}
