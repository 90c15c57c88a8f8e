package app.forms;

/** A page whose text can be taken: "total" for all of it, else what is on screen. */
public interface PageView {
    String getPlainText(Object type);
}
