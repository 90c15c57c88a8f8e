package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import ketabche.sayehichkas;

public class ReaderTest {
    static sayehichkas m;

    @BeforeClass
    public static void start() throws Exception {
        m = MidletHost.start("transferflow: true");
    }

    private static String readerTextAt(String word) {
        HighlightTextPanel reader = (HighlightTextPanel) m.runActions("w:text:/texts/long.txt:true:0")[0];
        int index = ((TextView) reader.getContent()).getText().indexOf(word);
        m.runActions("c:back");
        return "w:text:/texts/long.txt:true:" + index + ":" + word;
    }

    /** Clicks the item of the current page whose text is the label. */
    private static void choose(String label) {
        ContentPanel content = (ContentPanel) ((ActionPanel) MidletHost.page()).getContent();
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChild(i) instanceof ActionItem && label.equals(((ActionItem) content.getChild(i)).getText())) {
                content.getChild(i).click();
                return;
            }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void textOpensAtItsIndexWithTheWordHighlighted() throws Exception {
        HighlightTextPanel reader = (HighlightTextPanel) m.runActions(readerTextAt("nightingale"))[0];
        TextView view = (TextView) reader.getContent();
        assertTrue(view.getText().startsWith("The Book of Birds\n"));
        assertTrue(view.getPageText().startsWith("The Book of Birds\nLine 30 says the nightingale"));
        assertEquals(0, view.getLayoutMode());
        MidletHost.keys(-2);
        assertFalse(view.getPageText().contains("nightingale"));
    }

    @Test
    public void highlightCoversTheWordOnALineOfLatinText() throws Exception {
        HighlightTextPanel reader = (HighlightTextPanel) m.runActions("w:text:content\\:T\nA کتاب is here:true:4:کتاب")[0];
        TextView view = (TextView) reader.getContent();
        Image image = Image.createImage(view.getWidth(), view.getHeight());
        view.paint(image.getGraphics());
        WidgetFont font = view.getFont();
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, view.getWidth() - 3 - font.stringWidth("A کتاب is here") + font.stringWidth("A ") + 2, font.getHeight() + 5, 1, 1);
        assertEquals(0xFFE066, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void fontKeyStepsTheSize() throws Exception {
        HighlightTextPanel reader = (HighlightTextPanel) m.runActions("w:text:/texts/long.txt")[0];
        String page = ((TextView) reader.getContent()).getPageText();
        MidletHost.keys('9');
        assertEquals("default_small.bmf", m.runActions("c:p:font")[0]);
        assertNotEquals(page, ((TextView) reader.getContent()).getPageText());
        MidletHost.keys('9');
        assertEquals("default.bmf", m.runActions("c:p:font")[0]);
        assertEquals(page, ((TextView) reader.getContent()).getPageText());
    }

    @Test
    public void readerSendsItsPageOrItsWholeTextBySms() throws Exception {
        m.runActions("w:text:content\\:It's <A> & \"B\"\nline two.");
        MidletHost.keys('3');
        choose(Settings.getInstance().getString("transfer.text.total"));
        choose(Settings.getInstance().getString("transfer.sms"));
        assertEquals("It's <A> & \"B\"\nline two.", ((SmsWidget) MidletHost.page()).getText());

        HighlightTextPanel reader = (HighlightTextPanel) m.runActions("w:text:/texts/long.txt")[0];
        MidletHost.keys('3');
        try {
            choose(Settings.getInstance().getString("transfer.text.total"));
            throw new IllegalStateException("a long text offers no total");
        } catch (AssertionError expected) {
        }
        choose(Settings.getInstance().getString("transfer.text.page"));
        choose(Settings.getInstance().getString("transfer.sms"));
        assertEquals(((TextView) reader.getContent()).getPageText(), ((SmsWidget) MidletHost.page()).getText());
    }

    @Test
    public void pageSendsWhatIsOnScreenBySms() throws Exception {
        TransferFlow page = (TransferFlow) m.runActions("w:html:/frame.xml:{c:p:transferflow}")[0];
        assertEquals("one\ntwo\n", m.runActions("c:currentpagetext")[0]);
        MidletHost.keys('3');
        choose(Settings.getInstance().getString("transfer.text.page"));
        choose(Settings.getInstance().getString("transfer.sms"));
        assertEquals("one\ntwo\n", ((SmsWidget) MidletHost.page()).getText());
        assertEquals(page.getPlainText("total"), TransferFlow.collectText((ContentPanel) page.getContent(), "total"));
    }
}
