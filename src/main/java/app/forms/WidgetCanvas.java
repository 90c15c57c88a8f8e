package app.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The screen: widgets filling it, the last added on top, taking the keys and the pointer. */
public class WidgetCanvas extends Canvas {
    private Widget root = new Widget();
    private Pointer.Owner owner;

    public WidgetCanvas() {
        setFullScreenMode(true);
    }

    public void add(Widget w) {
        root.add(w);
        root.setFocus(w);
        root.setBounds(0, 0, getWidth(), getHeight());
        w.setBounds(0, 0, getWidth(), getHeight());
        repaint();
    }

    public void remove(Widget w) {
        root.remove(w);
        repaint();
    }

    /** The "direction" setting: right-to-left unless "ltr". */
    public boolean isRightToLeft() {
        return !"ltr".equals(Settings.getInstance().get("direction"));
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        root.paint(g);
    }

    protected void sizeChanged(int w, int h) {
        root.setBounds(0, 0, w, h);
        for (int i = 0; i < root.getChildCount(); i++) root.getChild(i).setBounds(0, 0, w, h);
    }

    private void key(int type, int keyCode) {
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        root.onKeyEvent(type, keyCode, action, false);
        repaint();
    }

    protected void keyPressed(int keyCode) {
        key(1, keyCode);
    }

    protected void keyReleased(int keyCode) {
        key(2, keyCode);
    }

    protected void keyRepeated(int keyCode) {
        key(3, keyCode);
    }

    protected void pointerPressed(int x, int y) {
        owner = new Pointer.Owner(root.widgetAt(x, y), x, y);
        root.onPointerEvent(4, x, y, System.currentTimeMillis(), owner);
        repaint();
    }

    private void pointer(int type, int x, int y) {
        if (owner != null) {
            Widget w = owner.captured != null ? owner.captured : owner.target;
            w.onPointerEvent(type, x, y, System.currentTimeMillis(), owner);
            repaint();
        }
    }

    protected void pointerDragged(int x, int y) {
        pointer(7, x, y);
    }

    protected void pointerReleased(int x, int y) {
        pointer(5, x, y);
        owner = null;
    }
}
