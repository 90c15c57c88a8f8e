package app.forms;

import javax.microedition.lcdui.Canvas;

/** Its children one under another, scrolling; up and down move the focus among them. */
public class ContentPanel extends Widget {
    private int scrollY, contentHeight, dragY;

    public void onLayout(int id, Object param) {
        if (id == 8) {
            int y = -scrollY;
            for (int i = 0; i < getChildCount(); i++) {
                Widget c = getChild(i);
                if (c.isVisible()) {
                    int h = c.getHeightForWidth(getWidth());
                    c.setBounds(0, y, getWidth(), h);
                    y += h;
                }
            }
            contentHeight = y + scrollY;
        }
    }

    public int getHeightForWidth(int width) {
        int h = 0;
        for (int i = 0; i < getChildCount(); i++)
            if (getChild(i).isVisible()) h += getChild(i).getHeightForWidth(width);
        return h;
    }

    public void scrollBy(int dy) {
        int y = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        if (y != scrollY) {
            scrollY = y;
            revalidate();
        }
    }

    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        Widget f = getFocus();
        if (type != 2 && (action == Canvas.UP || action == Canvas.DOWN) && (f == null || !f.handleKey(keyCode, action))) {
            int step = action == Canvas.DOWN ? 1 : -1;
            for (int i = children.indexOf(f) + step; i >= 0 && i < getChildCount(); i += step) {
                Widget c = getChild(i);
                if (c.isFocusable() && c.isShown()) {
                    setFocus(c);
                    if (c.getY() < 0) scrollBy(c.getY());
                    else if (c.getY() + c.getHeight() > getHeight())
                        scrollBy(Math.min(c.getY(), c.getY() + c.getHeight() - getHeight()));
                    repaint();
                    return;
                }
                if (c.isVisible() && !c.isShown()) break;
            }
            scrollBy(step * getFont().getHeight() * 2);
            return;
        }
        super.onKeyEvent(type, keyCode, action, flip);
    }

    public void onPointerEvent(int type, int x, int y, long time, Pointer.Owner owner) {
        if (type == 4) {
            dragY = y;
            // a tap focuses the focusable child under it
            for (int i = 0; i < getChildCount(); i++)
                if (getChild(i).contains(x, y) && getChild(i).isFocusable()) setFocus(getChild(i));
        }
        super.onPointerEvent(type, x, y, time, owner);
    }

    public void onDrag(int type, int x, int y, int count) {
        scrollBy(dragY - y);
        dragY = y;
    }
}
