package app.forms;

import javax.microedition.lcdui.Graphics;

/** A line of text moving across while it is on screen. */
public class Marquee extends Widget implements Runnable {
    private String text;
    private int offset;
    private Animator animator;

    public Marquee(String text) {
        this.text = text;
        setFocusable(false);
        animator = new Animator(this, 0, 100);
    }

    public void run() {
        if (isShown()) {
            offset = (offset + 3) % (getWidth() + getFont().stringWidth(text));
            repaint();
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        animator.painted();
        g.setColor(getForegroundColor());
        int x = isRtl() ? offset - getFont().stringWidth(text) : getWidth() - offset;
        getFont().drawString(g, text, x, 0, getFont().stringWidth(text), false);
    }
}
