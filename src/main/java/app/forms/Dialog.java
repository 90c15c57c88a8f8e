package app.forms;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A message over the page view: one that closes itself after its time (-1 stays), or one
 * with up to two buttons, whose clicks come as ActionEvents with the dialog as source and
 * the button's label; with no buttons it is a wait box.
 */
public class Dialog extends Widget implements ActionListener {
    private String message;
    private String[] lines = new String[0];
    private int time = -1;
    private Button[] buttons = new Button[0];

    public Dialog(String message, int time) {
        this.message = message;
        this.time = time;
    }

    public Dialog(String message, String button1, String button2) {
        this.message = message;
        buttons = new Button[button1 == null ? 0 : button2 == null ? 1 : 2];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(i == 0 ? button1 : button2);
            buttons[i].addActionListener(this);
            add(buttons[i]);
        }
    }

    public void onAction(ActionEvent e) {
        fireAction(e.getLabel());
    }

    public void showOn(Widget view) {
        view.add(this);
        view.setFocus(this);
        int w = view.getWidth() * 9 / 10, fh = getFont().getHeight();
        lines = getFont().wrap(message, w - 12, isRtl(), null, true, true);
        int h = lines.length * fh + 12 + (buttons.length > 0 ? fh + 10 : 0);
        setBounds((view.getWidth() - w) / 2, (view.getHeight() - h) / 2, w, h);
        if (time > 0) {
            new Timer().schedule(new TimerTask() {
                public void run() {
                    close();
                }
            }, time);
        }
        repaint();
    }

    public void close() {
        if (getParent() != null) getParent().remove(this);
        repaint();
    }

    /** Hidden, it is closed. */
    public void setVisible(boolean visible) {
        if (visible) super.setVisible(true);
        else close();
    }

    public void onLayout(int id, Object param) {
        if (id == 8 && buttons.length > 0) {
            int bw = (getWidth() - 12) / buttons.length, bh = getFont().getHeight() + 6;
            for (int i = 0; i < buttons.length; i++) {
                int x = isRtl() ? getWidth() - 6 - (i + 1) * bw : 6 + i * bw;
                buttons[i].setBounds(x, getHeight() - bh - 4, bw, bh);
            }
        }
    }

    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        if (type != 1 || buttons.length == 0) return;
        if (keyCode == -6 || keyCode == -7) buttons[keyCode == -6 || buttons.length == 1 ? 0 : 1].click();
        else if (action == Canvas.LEFT || action == Canvas.RIGHT)
            setFocus(buttons[getFocus() == buttons[0] ? buttons.length - 1 : 0]);
        else super.onKeyEvent(type, keyCode, action, flip);
        repaint();
    }

    public void paint(Graphics g) {
        g.setColor(0xF4F4F4);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x444444);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.setColor(0);
        for (int i = 0; i < lines.length; i++)
            getFont().drawString(g, lines[i], 6, 6 + i * getFont().getHeight(), getWidth() - 12, isRtl());
        super.paint(g);
    }
}
