package app.forms;

import javax.microedition.lcdui.Graphics;

public interface Icon {
    int getWidth();

    int getHeight();

    void paint(Graphics g, int x, int y);
}
