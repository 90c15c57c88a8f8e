package app.forms;

/** A SearchHandler whose search goes by the alphabets it is given. */
public abstract class FileHandler implements SearchHandler {
    private String alphabet, extra, notes;

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    public void setAlphabetExtra(String extra) {
        this.extra = extra;
    }

    public void setAlphabetNotes(String notes) {
        this.notes = notes;
    }

    /** Whole words where the alphabet is known, else anywhere. */
    public int getSearchMode() {
        return alphabet == null || alphabet.length() == 0 ? TextSearch.ANYWHERE : TextSearch.WHOLE_WORD;
    }

    public String getSearchScope() {
        return alphabet;
    }

    public String[] getSearchFlags() {
        return new String[] {extra, notes};
    }
}
