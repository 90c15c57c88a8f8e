package app.forms;

/** Opens one kind of file at a dictionary word. */
public interface SearchHandler {
    boolean canHandle(DictionaryItem item);

    void setAlphabet(String alphabet);

    void setAlphabetExtra(String extra);

    void setAlphabetNotes(String notes);

    void search(DictionaryItem item);
}
