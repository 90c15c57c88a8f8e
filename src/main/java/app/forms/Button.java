package app.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A button: type 0 plain (an ActionEvent on click), 1 checkbox, 2 radio (their clicks
 * change the state and fire "State"). The style names pick the stylesheet's styles.
 */
public class Button extends Widget {
    public String style, pressedStyle, checkedStyle, checkedPressedStyle;
    protected IconInfo icon;
    private Style[] styles = new Style[4];
    private String text;
    private int type, alignment = Graphics.HCENTER;
    private boolean checked, pressed;
    ButtonGroup group;

    public Button() {
        this("");
    }

    public Button(String text) {
        this(text, 0);
    }

    public Button(String text, int type) {
        this.text = text == null ? "" : text;
        this.type = type;
    }

    /** Takes the styles that the style names now give. */
    public void applyStyles() {
        String[] names = {style, pressedStyle, checkedStyle, checkedPressedStyle};
        for (int i = 0; i < names.length; i++) styles[i] = getStyleSheet().getStyle(names[i], false);
        repaint();
    }

    /** Graphics.LEFT (the start side), RIGHT or else centered. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        if (checked && group != null) group.select(this);
        firePropertyChange("State");
        repaint();
    }

    public void click() {
        if (type == 1) setChecked(!checked);
        else if (type == 2) setChecked(true);
        else fireAction(text);
    }

    public Dimension getPreferredSize() {
        int h = getHeightForWidth(0);
        return new Dimension(Math.max(h, getFont().stringWidth(text) + 8 + (icon == null ? 0 : h)), h);
    }

    public int getHeightForWidth(int width) {
        IconInfo i = currentIcon();
        return Math.max(getFont().getHeight() + 6, i == null ? 0 : i.image.getHeight());
    }

    private Style currentStyle() {
        Style s = styles[(checked ? 2 : 0) + (pressed ? 1 : 0)];
        return s == null ? styles[0] : s;
    }

    /** The current style's icon, else the button's own. */
    private IconInfo currentIcon() {
        Style s = currentStyle();
        return s != null && s.icon != null ? s.icon : icon;
    }

    public void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        Style s = currentStyle();
        if (s != null && s.background != null) g.setColor(s.background.intValue());
        else g.setColor(pressed ? 0xBBBBBB : isFocused() ? 0xDDE8FF : getBackgroundColor());
        g.fillRect(0, 0, w, h);
        super.paint(g);
        boolean rtl = isRtl();
        int x = 2;
        IconInfo i = currentIcon();
        if (i != null) {
            int size = i.image.getHeight();
            int ix = text.length() == 0 ? (w - size) / 2 : rtl ? w - size - 2 : 2;
            g.drawRegion(i.image, i.index * size, 0, size, size, Sprite.TRANS_NONE, ix, (h - size) / 2, Graphics.TOP | Graphics.LEFT);
            x += size;
        }
        g.setColor(s != null && s.foreground != null ? s.foreground.intValue() : getForegroundColor());
        int box = getFont().getHeight() * 2 / 3;
        if (type != 0 && w < getFont().stringWidth(text) + box + 12) {
            if (checked) g.drawRect(1, 1, w - 3, h - 3);
        } else if (type != 0) {
            int bx = rtl ? w - x - box : x, by = (h - box) / 2;
            if (type == 2) g.drawArc(bx, by, box, box, 0, 360);
            else g.drawRect(bx, by, box, box);
            if (checked) g.fillRect(bx + 3, by + 3, box - 5, box - 5);
            x += box + 4;
        }
        int tw = getFont().stringWidth(text), left;
        if ((alignment & Graphics.LEFT) != 0) left = rtl ? w - x - tw : x;
        else if ((alignment & Graphics.RIGHT) != 0) left = rtl ? 2 : w - tw - 2;
        else left = rtl ? (w - x - tw) / 2 : x + (w - x - tw) / 2;
        getFont().drawString(g, text, left, 3, tw, false);
        if (isFocused()) {
            g.setColor(0x3366CC);
            g.drawRect(0, 0, w - 1, h - 1);
        }
    }

    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        if (type == 1 && (action == Canvas.FIRE || keyCode == -5)) click();
    }

    public void onPointerEvent(int type, int x, int y, long time, Pointer.Owner owner) {
        super.onPointerEvent(type, x, y, time, owner);
        if (type == 4) pressed = true;
        else if (type == 5 && pressed) {
            pressed = false;
            if (contains(x, y)) click();
        }
        repaint();
    }
}
