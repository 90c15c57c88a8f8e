package app.forms;

/** Lets digits through: 0-9, and Persian and Arabic digits too unless englishOnly. */
public class NumberFilter implements InputFilter {
    private boolean englishOnly;

    public NumberFilter(boolean englishOnly) {
        this.englishOnly = englishOnly;
    }

    public boolean isFiltered(int c) {
        if (c >= '0' && c <= '9') return false;
        return englishOnly || !((c >= '\u06F0' && c <= '\u06F9') || (c >= '\u0660' && c <= '\u0669'));
    }
}
