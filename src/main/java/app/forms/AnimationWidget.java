package app.forms;

import javax.microedition.lcdui.Graphics;

/** Its icons shown in turn, each for the interval. */
public class AnimationWidget extends Widget implements Runnable {
    private Icon[] icons;
    private int current;
    private Animator animator;

    public AnimationWidget(Icon[] icons, int interval) {
        this.icons = icons;
        setFocusable(false);
        if (icons.length > 1) animator = new Animator(this, interval, interval);
    }

    public void run() {
        current = (current + 1) % icons.length;
        if (isShown()) repaint();
    }

    public int getHeightForWidth(int width) {
        int h = 0;
        for (int i = 0; i < icons.length; i++) h = Math.max(h, icons[i].getHeight());
        return h;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (animator != null) animator.painted();
        if (icons.length > 0) icons[current].paint(g, (getWidth() - icons[current].getWidth()) / 2, 0);
    }
}
