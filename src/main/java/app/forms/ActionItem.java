package app.forms;

import javax.microedition.lcdui.Image;

/** An item of a list or a link: a button drawn as a line of text. */
public class ActionItem extends Button {
    public ActionItem(String text, int alignment, boolean checkable) {
        super(text, checkable ? 1 : 0);
        setAlignment(alignment);
    }

    /** The square cell at index of a strip of icons. */
    public void setIcon(Image image, int index) {
        icon = new IconInfo();
        icon.image = image;
        icon.index = index;
    }

    public int getHeightForWidth(int width) {
        return super.getHeightForWidth(width) + 2;
    }
}
