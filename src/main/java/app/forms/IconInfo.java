package app.forms;

import javax.microedition.lcdui.Image;

/** One square cell, at index, of a strip of icons. */
public class IconInfo {
    public Image image;
    public int index;
}
