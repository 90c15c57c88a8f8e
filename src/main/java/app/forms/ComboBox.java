package app.forms;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** One of its items shown; fire, left/right or a tap choose another and fire "Value". */
public class ComboBox extends Widget {
    private Vector items = new Vector();
    private int selected = -1;

    public void addItem(ComboItem item) {
        items.addElement(item);
        if (selected < 0) selected = 0;
    }

    public void clear() {
        items.removeAllElements();
        selected = -1;
    }

    public int size() {
        return items.size();
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) selected = index;
        repaint();
    }

    public Object getValue() {
        return selected < 0 ? null : items.elementAt(selected);
    }

    private void step(int by) {
        if (items.size() > 1) {
            selected = (selected + by + items.size()) % items.size();
            firePropertyChange("Value");
            repaint();
        }
    }

    public boolean handleKey(int keyCode, int action) {
        return action == Canvas.LEFT || action == Canvas.RIGHT;
    }

    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        if (type == 1 && (action == Canvas.FIRE || action == Canvas.RIGHT)) step(isRtl() && action == Canvas.RIGHT ? -1 : 1);
        else if (type == 1 && action == Canvas.LEFT) step(isRtl() ? 1 : -1);
    }

    public void onPointerEvent(int type, int x, int y, long time, Pointer.Owner owner) {
        if (type == 5) step(1);
    }

    public int getHeightForWidth(int width) {
        return getFont().getHeight() + 8;
    }

    public void paint(Graphics g) {
        g.setColor(isFocused() ? 0x3366CC : 0x888888);
        g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
        g.setColor(getForegroundColor());
        String text = getValue() == null ? "" : ((ComboItem) getValue()).text;
        getFont().drawString(g, "\u25C4 " + text + " \u25BA", 6, 4, getWidth() - 12, isRtl());
    }
}
