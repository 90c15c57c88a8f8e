package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ketabche.sayehichkas;

public class KeyboardTest {
    static sayehichkas m;

    @BeforeClass
    public static void start() throws Exception {
        m = MidletHost.start();
    }

    private static ActionPanel openField() {
        ActionPanel page = (ActionPanel) m.runActions("w:html:/keyboard.xml")[0];
        assertEquals("the field's first layout is selected when it gets the focus", "en", m.runActions("c:layout")[0]);
        return page;
    }

    private static Button child(Widget w, String text) {
        for (int i = 0; i < w.getChildCount(); i++)
            if (w.getChild(i) instanceof Button && text.equals(((Button) w.getChild(i)).getText())) return (Button) w.getChild(i);
        throw new AssertionError("no button " + text);
    }

    @Test
    public void multiTapTypesInEachLayout() {
        openField();
        MidletHost.keys('2', '2', '#', '2', '0');
        assertEquals("fa", m.runActions("c:layout")[0]);
        assertEquals("bب ", m.runActions("c:form:element:t")[0]);
    }

    @Test
    public void onScreenPanelTypesIntoTheFocusedField() {
        ActionPanel page = openField();
        assertTrue(DeviceInfo.getInstance().isTouchScreen());
        child(page, "").click();
        LanguagePanel keyboard = page.getLanguagePanel();
        Widget keys = keyboard.getChild(keyboard.getChildCount() - 1);
        child(keys, "c").click();
        child(keyboard, "fa").click();
        child(keyboard.getChild(keyboard.getChildCount() - 1), "پ").click();
        assertEquals("cپ", m.runActions("c:form:element:t")[0]);
        child(keyboard, "X").click();
        assertNull(page.getLanguagePanel());
    }

    private static void tap(Widget w) {
        int x = w.getScreenX() + w.getWidth() / 2, y = w.getScreenY() + w.getHeight() / 2;
        m.getCanvas().pointerPressed(x, y);
        m.getCanvas().pointerReleased(x, y);
    }

    @Test
    public void tapFocusesHashSwitchesTheOpenKeyboardWhoseKeysAllFit() {
        ActionPanel page = openField();
        child(page, "").click();
        Widget content = page.getContent();
        tap(content.getChild(2));
        MidletHost.keys('5', '5', '0', '1');
        assertEquals("a digits field in fa types English digits, one a key", "5501", m.runActions("c:form:element:n")[0]);
        tap(content.getChild(1));
        MidletHost.keys('#');
        Widget keys = page.getLanguagePanel().getChild(page.getLanguagePanel().getChildCount() - 1);
        for (int i = 0; i < keys.getChildCount(); i++)
            assertTrue(keys.getChild(i).getY() + keys.getChild(i).getHeight() <= keys.getHeight());
        for (String k : new String[] {"ل", " ", "م", "←"}) tap(child(keys, k));
        assertEquals("ل ", m.runActions("c:form:element:t")[0]);
    }
}
