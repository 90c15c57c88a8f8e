package app.forms;

/** One named style of the stylesheet; null where the style says nothing. */
public class Style {
    public Integer background, foreground, direction;
    public IconInfo icon;
}
