package app.forms;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import ketabche.sayehichkas;

/**
 * A text field typed by multi-tap with its keyboard layouts: '#' switches the layout,
 * the clear key (-8) deletes; the filter refuses characters.
 */
public class TextInput extends Widget {
    private StringBuffer text = new StringBuffer();
    private boolean password;
    private InputFilter filter;
    private Vector layouts = new Vector();
    private int layout, lastKey = -1, tap;
    private long lastTime;

    public void setText(String s) {
        text = new StringBuffer(s);
        repaint();
    }

    public String getText() {
        return text.toString();
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public void setFilter(InputFilter filter) {
        this.filter = filter;
    }

    public void addLayout(KeyboardLayout l) {
        if (l != null) layouts.addElement(l);
    }

    /** Types with the layout where the field has it. */
    public void selectLayout(KeyboardLayout l) {
        if (layouts.indexOf(l) > -1) layout = layouts.indexOf(l);
    }

    public KeyboardLayout getLayout() {
        return layouts.size() == 0 ? null : (KeyboardLayout) layouts.elementAt(layout);
    }

    private String allowed(String chars) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length(); i++)
            if (filter == null || !filter.isFiltered(chars.charAt(i))) sb.append(chars.charAt(i));
        return sb.toString();
    }

    /** Types a string where the filter lets each character through; "\b" deletes. */
    public void insert(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\b') {
                if (text.length() > 0) text.setLength(text.length() - 1);
            } else if (filter == null || !filter.isFiltered(c)) text.append(c);
        }
        lastKey = -1;
        repaint();
    }

    public boolean handleKey(int keyCode, int action) {
        return (keyCode >= '0' && keyCode <= '9') || keyCode == '#' || keyCode == '*' || keyCode == -8;
    }

    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        if (type != 1) return;
        long now = System.currentTimeMillis();
        if (keyCode == -8) insert("\b");
        else if (keyCode == '#' && layouts.size() > 1) {
            layout = (layout + 1) % layouts.size();
            Widget page = sayehichkas.controller.getPageView().getCurrentPage();
            sayehichkas.controller.selectLayout(getLayout().getLanguage(), page instanceof ActionPanel ? (ActionPanel) page : null);
        } else if (keyCode >= '0' && keyCode <= '9') {
            // the key's characters that the filter lets through; a digits field's key types its digit where none
            String chars = allowed(getLayout() == null ? String.valueOf((char) keyCode) : getLayout().getChars(keyCode - '0'));
            if (chars.length() == 0 && filter instanceof NumberFilter) chars = String.valueOf((char) keyCode);
            boolean again = keyCode == lastKey && now - lastTime < 1000 && text.length() > 0 && chars.length() > 1;
            if (chars.length() > 0) {
                tap = again ? (tap + 1) % chars.length() : 0;
                if (again) text.setCharAt(text.length() - 1, chars.charAt(tap));
                else text.append(chars.charAt(tap));
            }
        }
        lastKey = keyCode;
        lastTime = now;
        repaint();
    }

    private String[] lines(int width) {
        String s = text.toString();
        if (password) s = new String(new char[s.length()]).replace('\0', '*');
        return getFont().wrap(s, width - 8, isRtl(), null, true, false);
    }

    public int getHeightForWidth(int width) {
        return lines(width).length * getFont().getHeight() + 8;
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
        g.setColor(isFocused() ? 0x3366CC : 0x888888);
        g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
        g.setColor(0);
        String[] lines = lines(getWidth());
        for (int i = 0; i < lines.length; i++)
            getFont().drawString(g, lines[i], 4, 4 + i * getFont().getHeight(), getWidth() - 8, isRtl());
    }
}
