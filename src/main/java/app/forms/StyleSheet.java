package app.forms;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The styles of /style.txt, a line each: a name, then any of
 * "bg=RRGGBB", "fg=RRGGBB", "dir=rtl|ltr", "icon=/strip.png:index".
 */
public class StyleSheet {
    private static StyleSheet instance;
    private Hashtable styles = new Hashtable();

    public static StyleSheet getInstance() {
        if (instance == null) {
            instance = new StyleSheet();
            try {
                instance.load(StringUtils.toString(new DataResource("/style.txt").getData()));
            } catch (Exception e) {
                Logger.log("StyleSheet", null, e);
            }
        }
        return instance;
    }

    private void load(String text) throws java.io.IOException {
        String[] lines = StringUtils.splitLines(text, '\n');
        for (int i = 0; i < lines.length; i++) {
            String[] parts = StringUtils.split(lines[i].trim(), ' ');
            if (parts[0].length() == 0 || parts[0].charAt(0) == '#') continue;
            Style style = getStyle(parts[0], true);
            for (int j = 1; j < parts.length; j++) {
                String value = parts[j].substring(parts[j].indexOf('=') + 1);
                if (parts[j].startsWith("bg=")) style.background = new Integer(Integer.parseInt(value, 16));
                else if (parts[j].startsWith("fg=")) style.foreground = new Integer(Integer.parseInt(value, 16));
                else if (parts[j].startsWith("dir=")) style.direction = new Integer("rtl".equals(value) ? 1 : 0);
                else if (parts[j].startsWith("icon=")) {
                    String[] icon = StringUtils.split(value, ':');
                    style.icon = new IconInfo();
                    style.icon.image = Image.createImage(icon[0]);
                    style.icon.index = icon.length > 1 ? Integer.parseInt(icon[1]) : 0;
                }
            }
        }
    }

    public Style getStyle(String name, boolean create) {
        Style style = name == null ? null : (Style) styles.get(name);
        if (style == null && create) {
            style = new Style();
            styles.put(name, style);
        }
        return style;
    }

    public Integer getColor(String name) {
        Style style = getStyle(name, false);
        return style == null ? null : style.background;
    }

    public Integer getDirection(String name) {
        Style style = getStyle(name, false);
        return style == null ? null : style.direction;
    }

    public IconInfo getIcon(String name) {
        Style style = getStyle(name, false);
        return style == null ? null : style.icon;
    }
}
