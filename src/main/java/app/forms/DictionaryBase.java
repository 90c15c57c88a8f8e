package app.forms;

/** A dictionary's listener, with the alphabet settings its search goes by. */
public abstract class DictionaryBase implements ActionListener {
    /** The letters of words. */
    public String getAlphabet() {
        return Settings.getInstance().get("alphabet");
    }

    /** Letters that stand for another: pairs, the variant then the letter. */
    public String getAlphabetExtra() {
        return Settings.getInstance().get("alphabet_extra");
    }

    /** Marks over letters that a search passes over. */
    public String getAlphabetNotes() {
        return Settings.getInstance().get("alphabet_notes");
    }
}
