package app.forms;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import ketabche.sayehichkas;

/**
 * The base of every widget: a box in its parent, holding children. Painting is in the
 * widget's own coordinates; pointer events carry screen coordinates.
 */
public class Widget {
    protected Vector children = new Vector();
    private Widget parent, focus;
    private int x, y, width, height;
    private boolean visible = true, focusable = true;
    private int style = 1, direction = -1;
    private Integer background;
    private Object action;
    private Vector actionListeners = new Vector(), propertyListeners = new Vector();

    public void add(Widget w) {
        if (w.parent != null) w.parent.remove(w);
        w.parent = this;
        children.addElement(w);
        if (focus == null && w.focusable) setFocus(w);
    }

    public void remove(Widget w) {
        children.removeElement(w);
        w.parent = null;
        if (focus == w) {
            focus = null;
            for (int i = 0; focus == null && i < children.size(); i++)
                if (getChild(i).focusable) focus = getChild(i);
        }
    }

    public void removeAll() {
        while (children.size() > 0) remove(getChild(0));
    }

    public Enumeration getChildren() {
        return children.elements();
    }

    public int getChildCount() {
        return children.size();
    }

    public Widget getChild(int i) {
        return (Widget) children.elementAt(i);
    }

    public Widget getParent() {
        return parent;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        onLayout(8, null);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    int getScreenX() {
        return parent == null ? x : x + parent.getScreenX();
    }

    int getScreenY() {
        return parent == null ? y : y + parent.getScreenY();
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, getHeightForWidth(width));
    }

    public int getHeightForWidth(int w) {
        return getFont().getHeight();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    public boolean isVisible() {
        return visible;
    }

    /** Visible, and inside its parent's visible area. */
    public boolean isShown() {
        if (!visible) return false;
        if (parent == null) return true;
        return parent.isShown() && x + width > 0 && y + height > 0 && x < parent.width && y < parent.height;
    }

    public void revalidate() {
        onLayout(8, null);
        repaint();
    }

    public void repaint() {
        if (sayehichkas.controller != null && sayehichkas.controller.getCanvas() != null)
            sayehichkas.controller.getCanvas().repaint();
    }

    public void paint(Graphics g) {
        if (style != 0 && background != null) {
            g.setColor(background.intValue());
            g.fillRect(0, 0, width, height);
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        for (int i = 0; i < children.size(); i++) {
            Widget c = getChild(i);
            if (c.visible && c.width > 0 && c.height > 0) {
                g.clipRect(c.x, c.y, c.width, c.height);
                g.translate(c.x, c.y);
                c.paint(g);
                g.translate(-c.x, -c.y);
                g.setClip(cx, cy, cw, ch);
            }
        }
    }

    public WidgetFont getFont() {
        return WidgetFont.getInstance();
    }

    public StyleSheet getStyleSheet() {
        return StyleSheet.getInstance();
    }

    /** 0 paints no background. */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setBackgroundColor(int color) {
        background = new Integer(color);
    }

    public void setBackgroundColor(Integer color) {
        background = color;
    }

    public int getBackgroundColor() {
        if (background != null) return background.intValue();
        return parent == null ? 0xFFFFFF : parent.getBackgroundColor();
    }

    /** Text is drawn black; a button's style may give it another colour. */
    public int getForegroundColor() {
        return 0;
    }

    /** 0 left-to-right, 1 right-to-left. */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDirection(Integer direction) {
        setDirection(direction.intValue());
    }

    public boolean isRtl() {
        if (direction != -1) return direction == 1;
        return parent == null ? sayehichkas.controller.getCanvas().isRightToLeft() : parent.isRtl();
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable && visible;
    }

    public boolean isFocused() {
        return parent != null && parent.focus == this && (parent.parent == null || parent.isFocused());
    }

    /** Moves the focus among the children, telling both of the change. */
    void setFocus(Widget child) {
        Widget old = focus;
        focus = child;
        if (old != child) {
            if (old != null) old.firePropertyChange("Focused");
            if (child != null) child.firePropertyChange("Focused");
        }
    }

    Widget getFocus() {
        return focus;
    }

    /** The deepest focused widget inside this one. */
    public Widget getFocusedWidget() {
        Widget f = focus;
        while (f != null && f.focus != null) f = f.focus;
        return f;
    }

    /** True where the widget uses the key itself. */
    public boolean handleKey(int keyCode, int action) {
        return false;
    }

    public void addActionListener(ActionListener l) {
        actionListeners.addElement(l);
    }

    public void addPropertyListener(PropertyListener l) {
        propertyListeners.addElement(l);
    }

    public void firePropertyChange(String property) {
        for (int i = 0; i < propertyListeners.size(); i++)
            ((PropertyListener) propertyListeners.elementAt(i)).onPropertyChanged(this, property);
    }

    protected void fireAction(String label) {
        ActionEvent e = new ActionEvent(this, label, action);
        for (int i = 0; i < actionListeners.size(); i++)
            ((ActionListener) actionListeners.elementAt(i)).onAction(e);
    }

    public void setAction(Object action) {
        this.action = action;
    }

    public Object getAction() {
        return action;
    }

    public void click() {
        fireAction(null);
    }

    public void onLayout(int id, Object param) {
    }

    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        if (focus != null && focus.visible) focus.onKeyEvent(type, keyCode, action, flip);
    }

    /** Screen coordinates. A press goes on to the child under it; a drag becomes onDrag. */
    public void onPointerEvent(int type, int x, int y, long time, Pointer.Owner owner) {
        if (type == 4) {
            for (int i = children.size() - 1; i >= 0; i--) {
                Widget c = getChild(i);
                if (c.contains(x, y)) {
                    c.onPointerEvent(type, x, y, time, owner);
                    return;
                }
            }
        } else if (type == 7) {
            onDrag(type, x, y, 1);
        }
    }

    boolean contains(int sx, int sy) {
        int ax = getScreenX(), ay = getScreenY();
        return visible && sx >= ax && sy >= ay && sx < ax + width && sy < ay + height;
    }

    /** The deepest visible widget at a screen point. */
    Widget widgetAt(int sx, int sy) {
        for (int i = children.size() - 1; i >= 0; i--)
            if (getChild(i).contains(sx, sy)) return getChild(i).widgetAt(sx, sy);
        return this;
    }

    public void onDrag(int type, int x, int y, int count) {
        if (parent != null) parent.onDrag(type, x, y, count);
    }
}
