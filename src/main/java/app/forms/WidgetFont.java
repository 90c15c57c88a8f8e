package app.forms;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The widgets' font: MIDP's font at the size that the "font" setting's .bmf name gives
 * ("x_small.bmf", "x.bmf", "x_large.bmf").
 */
public class WidgetFont {
    private static WidgetFont instance;
    private String name;
    private Font font;

    private WidgetFont(String name) {
        this.name = name;
        int size = Font.SIZE_MEDIUM;
        if (name.endsWith("_small.bmf")) size = Font.SIZE_SMALL;
        else if (name.endsWith("_large.bmf")) size = Font.SIZE_LARGE;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size);
    }

    public static WidgetFont getInstance() {
        String name = Settings.getInstance().get("font");
        if (name == null) name = "";
        if (instance == null || !instance.name.equals(name)) instance = new WidgetFont(name);
        return instance;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    /** Draws one line from the left edge, or ending at the right edge where rtl. */
    public void drawString(Graphics g, String s, int x, int y, int width, boolean rtl) {
        g.setFont(font);
        if (rtl) g.drawString(s, x + width, y, Graphics.TOP | Graphics.RIGHT);
        else g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The lines of a text at a width, broken after spaces (or the given break characters),
     * a word too long for a line broken where it fills it; keepNewLines starts a line at each
     * '\n'; trim drops the spaces that end a line. Always one line at least.
     */
    public String[] wrap(String text, int width, boolean rtl, String breaks, boolean keepNewLines, boolean trim) {
        Vector lines = new Vector();
        String[] paragraphs = keepNewLines ? StringUtils.splitLines(text, '\n') : new String[] {text.replace('\n', ' ')};
        if (breaks == null) breaks = " ";
        for (int p = 0; p < paragraphs.length; p++) {
            String s = paragraphs[p];
            while (font.stringWidth(s) > width && s.length() > 1) {
                int end = 1;
                while (end < s.length() && font.substringWidth(s, 0, end + 1) <= width) end++;
                int cut = end;
                while (cut > 0 && breaks.indexOf(s.charAt(cut - 1)) == -1 && breaks.indexOf(s.charAt(cut)) == -1) cut--;
                if (cut == 0) cut = end;
                lines.addElement(trim ? s.substring(0, cut).trim() : s.substring(0, cut));
                s = s.substring(cut);
            }
            lines.addElement(trim ? s.trim() : s);
        }
        return StringUtils.toArray(lines);
    }
}
