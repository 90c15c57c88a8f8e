package app.forms;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A text read a screen at a time: up and down scroll a line, left and right a page. With a
 * sticky header its first line stays on top.
 */
public class TextView extends Widget {
    private String text;
    private int headerEnd;
    private String[] lines = new String[0];
    private int[] starts = new int[0];
    private int top, highlightStart, highlightEnd, dragY;

    public TextView(String text, boolean stickyHeader) {
        this.text = text;
        headerEnd = stickyHeader && text.indexOf('\n') > -1 ? text.indexOf('\n') + 1 : 0;
    }

    public String getText() {
        return text;
    }

    public void onLayout(int id, Object param) {
        if (id == 8 && getWidth() > 0) {
            int index = top < starts.length ? starts[top] : headerEnd;
            Vector lineList = new Vector(), startList = new Vector();
            int start = headerEnd;
            String[] paragraphs = StringUtils.split(text.substring(headerEnd), '\n');
            for (int p = 0; p < paragraphs.length; p++) {
                String[] wrapped = getFont().wrap(paragraphs[p], getWidth() - 6, isRtl(), null, false, false);
                for (int i = 0; i < wrapped.length; i++) {
                    lineList.addElement(wrapped[i]);
                    startList.addElement(new Integer(start));
                    start += wrapped[i].length();
                }
                start++;
            }
            lines = StringUtils.toArray(lineList);
            starts = new int[lines.length];
            for (int i = 0; i < starts.length; i++) starts[i] = ((Integer) startList.elementAt(i)).intValue();
            scrollTo(index);
        }
    }

    private int headerHeight() {
        return headerEnd == 0 ? 0 : getFont().getHeight() + 4;
    }

    private int rows() {
        return Math.max(1, (getHeight() - headerHeight()) / getFont().getHeight());
    }

    private void setTop(int line) {
        top = Math.max(0, Math.min(line, lines.length - rows()));
        repaint();
    }

    /** Shows the line that holds the character at index first. */
    public void scrollTo(int index) {
        int line = 0;
        while (line + 1 < starts.length && starts[line + 1] <= index) line++;
        setTop(line);
    }

    public void scrollDown() {
        setTop(top + 1);
    }

    public void highlight(int index, int length) {
        highlightStart = index;
        highlightEnd = index + length;
        repaint();
    }

    /** 1 where the whole text is on one screen (pages, no scrolling), else 0. */
    public int getLayoutMode() {
        return lines.length <= rows() ? 1 : 0;
    }

    /** The text on screen now. */
    public String getPageText() {
        if (starts.length == 0) return text.substring(0, headerEnd);
        int last = Math.min(lines.length, top + rows()) - 1;
        return text.substring(0, headerEnd) + text.substring(starts[top], starts[last] + lines[last].length());
    }

    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        if (type == 2) return;
        if (action == Canvas.DOWN) setTop(top + 1);
        else if (action == Canvas.UP) setTop(top - 1);
        else if (action == Canvas.RIGHT || action == Canvas.LEFT)
            setTop(top + ((action == Canvas.LEFT) == isRtl() ? rows() : -rows()));
    }

    public void onPointerEvent(int type, int x, int y, long time, Pointer.Owner owner) {
        if (type == 4) dragY = y;
        super.onPointerEvent(type, x, y, time, owner);
    }

    public void onDrag(int type, int x, int y, int count) {
        int step = (dragY - y) / getFont().getHeight();
        if (step != 0 && getLayoutMode() == 0) {
            setTop(top + step);
            dragY = y;
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        int h = getFont().getHeight(), y = headerHeight();
        boolean rtl = isRtl();
        g.setColor(getForegroundColor());
        if (headerEnd > 0) {
            getFont().drawString(g, text.substring(0, headerEnd).trim(), 3, 1, getWidth() - 6, rtl);
            g.drawLine(0, y - 2, getWidth(), y - 2);
        }
        for (int i = top; i < lines.length && y < getHeight(); i++, y += h) {
            int s = starts[i], e = s + lines[i].length();
            if (highlightEnd > s && highlightStart < e) {
                int a = Math.max(highlightStart, s) - s, b = Math.min(highlightEnd, e) - s;
                int x0 = getFont().stringWidth(lines[i].substring(0, a)), x1 = getFont().stringWidth(lines[i].substring(0, b));
                int left = rtl ? getWidth() - 3 - getFont().stringWidth(lines[i]) : 3;
                int c = 0;
                while (c < lines[i].length() && lines[i].charAt(c) < '\u0590' && Character.toLowerCase(lines[i].charAt(c)) == Character.toUpperCase(lines[i].charAt(c))) c++;
                boolean rtlText = c < lines[i].length() && lines[i].charAt(c) >= '\u0590';
                g.setColor(0xFFE066);
                g.fillRect(rtlText ? left + getFont().stringWidth(lines[i]) - x1 : left + x0, y, x1 - x0, h);
                g.setColor(getForegroundColor());
            }
            getFont().drawString(g, lines[i], 3, y, getWidth() - 6, rtl);
        }
    }
}
