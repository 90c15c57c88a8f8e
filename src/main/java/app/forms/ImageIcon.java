package app.forms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageIcon implements Icon {
    private Image image;

    public ImageIcon(Image image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void paint(Graphics g, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
