package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ketabche.sayehichkas;

public class DictionaryTest {
    static sayehichkas m;

    @BeforeClass
    public static void start() throws Exception {
        m = MidletHost.start();
        m.runActions("c:p:title./texts/long.txt:The Book of Birds");
    }

    /** Chooses the word, then the file at the position in the list of its files. */
    private static Widget open(int file) {
        m.runActions("w:html:/dict.xml");
        MidletHost.keys(-5);
        ContentPanel files = (ContentPanel) ((ActionPanel) MidletHost.page()).getContent();
        assertEquals("The Book of Birds", ((ActionItem) files.getChild(0)).getText());
        assertEquals("/texts/short", ((ActionItem) files.getChild(1)).getText());
        files.getChild(file).click();
        return MidletHost.page();
    }

    @Test
    public void chosenWordOpensItsFileAtTheWord() {
        TextView text = (TextView) ((ActionPanel) open(0)).getContent();
        assertTrue(text.getPageText().startsWith("The Book of Birds\nLine 30 says the nightingale"));
    }

    @Test
    public void wordNotInTheFileOpensItAtTheStart() {
        TextView text = (TextView) ((ActionPanel) open(1)).getContent();
        assertTrue(text.getPageText().startsWith("A short text."));
    }

    @Test
    public void fileThatIsNotThereOpensNothing() {
        Widget list = open(2);
        assertSame(list, MidletHost.page());
    }

    @Test(expected = ScriptException.class)
    public void indexThatCannotBeReadFails() {
        m.runActions("c:index:/nosuch.txt");
    }

    @Test
    public void searchGoesByTheAlphabets() {
        FileHandler rules = new TextFileHandler();
        rules.setAlphabet("کتابیaelnoprs");
        rules.setAlphabetExtra("يی");
        rules.setAlphabetNotes("\u064E");
        TextSearch search = new TextSearch();
        String text = "کتابی، کتاَبي نیست";
        TextPosition p = search.find(text.substring(1), "کتابی", rules.getSearchMode(), rules.getSearchScope(), rules.getSearchFlags());
        assertEquals("a variant letter and a mark inside the word", 7, p.getX() + 1);
        assertEquals(6, p.getY());
        assertEquals(7, search.find("PROSE, rose", "rose", rules.getSearchMode(), rules.getSearchScope(), rules.getSearchFlags()).getX());
        assertNull("whole words only", search.find("unreal", "real", rules.getSearchMode(), rules.getSearchScope(), rules.getSearchFlags()));
    }
}
