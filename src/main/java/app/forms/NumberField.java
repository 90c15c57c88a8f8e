package app.forms;

/** A field of a whole number between a minimum and a maximum. */
public class NumberField extends TextInput {
    private int minimum, maximum = 100;

    public NumberField() {
        setFilter(new NumberFilter(false));
        setDirection(0);
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
        if (super.getText().length() == 0) setText(Integer.toString(minimum));
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    /** The number typed, kept between the minimum and the maximum. */
    public String getText() {
        int n = minimum;
        try {
            n = StringUtils.parseInt(super.getText());
        } catch (NumberFormatException e) {
        }
        return Integer.toString(Math.max(minimum, Math.min(maximum, n)));
    }
}
