package app.forms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ketabche.sayehichkas;

public class StartTest {
    @Test
    public void startPageFollowsTheLoadingScreen() throws Exception {
        sayehichkas m = MidletHost.start("loadingmode: mode4", "languages: xx,en");
        assertArrayEquals("a missing layout is left out", new String[] {"en"}, m.getLanguages());
        TransferFlow page = (TransferFlow) MidletHost.page();
        assertTrue(page.getPlainText("total").startsWith("کتابچه\n"));
        assertEquals("the loading screen is gone", 1, MidletHost.page().getParent().getParent().getChildCount());
    }
}
