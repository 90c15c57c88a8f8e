package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import ketabche.sayehichkas;

public class PageTest {
    static sayehichkas m;

    @BeforeClass
    public static void start() throws Exception {
        m = MidletHost.start();
    }

    private static Object run(String action) {
        return m.runActions(action)[0];
    }

    /** Moves the focus down until the named field has it. */
    private static Widget focus(String name) {
        for (int i = 0; i < 40; i++) {
            Widget f = ((ActionPanel) MidletHost.page()).getContent().getFocus();
            if (f instanceof NamedWidget && name.equals(((NamedWidget) f).getName())) return ((NamedWidget) f).getWidget();
            MidletHost.keys(-2);
        }
        throw new AssertionError("no field " + name);
    }

    @Test
    public void pageShowsEveryTagAndItsControlsWork() {
        TransferFlow page = (TransferFlow) run("w:html:/form.xml:false:true");
        assertSame(page, MidletHost.page());
        assertEquals("Title\n3 items\nhidden\nLink\nHidden link\nA short text.\n\none\ntwo\none\ntwo\n", page.getPlainText("total"));
        assertEquals(Settings.getInstance().getString("back"), ((ActionItem) page.getContent().getChild(page.getContent().getChildCount() - 1)).getText());
        assertEquals("Ali", run("c:form:element:name"));
        assertEquals("1", run("c:form:element:count"));
        assertEquals("s", run("c:form:element:city"));

        MidletHost.keys('5');
        assertEquals("yes", run("c:p:clicked"));
        focus("name");
        MidletHost.keys('2', '#', '2');
        assertEquals("latin letters only: Persian refused, then English", "Alia", run("c:form:element:name"));
        focus("digits");
        MidletHost.keys('7');
        assertEquals("۷", run("c:form:element:digits"));
        focus("agree");
        MidletHost.keys(-5);
        assertEquals("false", run("c:p:agree"));
        focus("r2");
        MidletHost.keys(-5);
        assertEquals("two", run("c:p:radio"));
        assertEquals("false", run("c:form:element:r1"));
        focus("city");
        MidletHost.keys(-5);
        assertEquals("t", run("c:p:city"));
    }

    @Test
    public void formCommandReadsFillsAndSavesFields() {
        run("w:html:/form.xml");
        run("c:form:loadcombo:city:Qom\tq\nYazd\ty");
        assertEquals("q", run("c:form:element:city"));
        run("c:form:send:properties");
        assertEquals("Ali", run("c:p:name"));
        assertEquals("pw", run("c:p:pass"));
    }

    @Test
    public void brokenAndHiddenParts() {
        Widget before = MidletHost.page();
        assertNull(run("w:html:/broken.xml"));
        assertSame(before, MidletHost.page());
        TransferFlow page = (TransferFlow) run("w:html:/form.xml");
        int hidden = 0;
        for (int i = 0; i < page.getContent().getChildCount(); i++) hidden += page.getContent().getChild(i).isVisible() ? 0 : 1;
        assertEquals("the p and the a with visible=\"false\"", 2, hidden);
    }

    @Test
    public void backByKeysDragAndCommand() {
        Navigator view = m.getPageView();
        int[][] ways = {{'0'}, {-11}, {m.getCanvas().isRightToLeft() ? -6 : -7}, {}, {}, {}, {}};
        for (int i = 0; i < ways.length; i++) {
            Widget first = (Widget) run("w:html:/frame.xml");
            run(i == 3 ? "w:html:/link.xml" : "w:html:/frame.xml");
            if (i == 3) {
                m.getCanvas().pointerPressed(100, 5);
                m.getCanvas().pointerDragged(m.getCanvas().isRightToLeft() ? 10 : 170, 20);
                m.getCanvas().pointerReleased(m.getCanvas().isRightToLeft() ? 10 : 170, 20);
            } else if (i == 4) {
                run("c:back");
            } else if (i == 5) {
                MidletHost.page().getChild(1).click();
            } else if (i == 6) {
                ((TransferFlow) MidletHost.page()).onAction(new ActionEvent(MidletHost.page(), null, null));
            } else {
                MidletHost.keys(ways[i]);
            }
            assertSame("way " + i, first, view.getCurrentPage());
        }
        assertEquals("a press that became a drag back clicks nothing", "", run("c:p:dragged"));
    }

    @Test
    public void anAnimationLeftBehindLetsItsPageGo() throws Exception {
        run("w:html:/frame.xml");
        Widget content = ((TransferFlow) run("w:html:/form.xml")).getContent();
        Thread.sleep(1200);
        WeakReference<Widget> animation = null;
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChild(i) instanceof AnimationWidget) animation = new WeakReference<Widget>(content.getChild(i));
        content = null;
        run("c:back");
        WeakReference<Widget> left = animation;
        MidletHost.waitFor(() -> { System.gc(); return left.get() == null; });
    }
}
