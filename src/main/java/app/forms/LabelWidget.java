package app.forms;

public class LabelWidget extends LineWidget {
    private String text;

    public LabelWidget(String text) {
        super(new String[0], false);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getHeightForWidth(int width) {
        setLines(getFont().wrap(text, width - 4, isRtl(), null, true, true));
        return super.getHeightForWidth(width);
    }
}
