package app.forms;

public interface InputFilter {
    /** True where the character may not be typed. */
    boolean isFiltered(int keyCode);
}
