package app.forms;

import java.util.Vector;

import ketabche.sayehichkas;

/** The page view: the current page with the pages before it, and dialogs over it. */
public class Navigator extends Widget {
    private Vector history = new Vector();
    private Widget current;

    /** Puts the page view on the canvas. */
    public void show() {
        if (getParent() == null) sayehichkas.controller.getCanvas().add(this);
        repaint();
    }

    public void show(Widget page) {
        if (page == null) return;
        if (current != null) {
            history.addElement(current);
            remove(current);
        }
        setPage(page);
    }

    private void setPage(Widget page) {
        current = page;
        add(page);
        children.removeElement(page);
        children.insertElementAt(page, 0);
        if (getFocus() == null || getFocus() == page) setFocus(page);
        page.setBounds(0, 0, getWidth(), getHeight());
        repaint();
    }

    public Widget getCurrentPage() {
        return current;
    }

    /** The pages shown so far, the current one with them: a page made now can go back to them. */
    public int getHistorySize() {
        return history.size() + (current == null ? 0 : 1);
    }

    /** Shows the page before; false where there is none. */
    public boolean back() {
        if (history.size() == 0) return false;
        remove(current);
        Widget page = (Widget) history.lastElement();
        history.removeElementAt(history.size() - 1);
        setPage(page);
        return true;
    }

    public void onLayout(int id, Object param) {
        if (id == 8 && current != null) current.setBounds(0, 0, getWidth(), getHeight());
    }
}
