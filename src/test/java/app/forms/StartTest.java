package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startPageFollowsTheLoadingScreen() throws Exception {
        MidletHost.start();
        TransferFlow page = (TransferFlow) MidletHost.page();
        assertTrue(page.getPlainText("total").startsWith("کتابچه\n"));
        assertEquals("the loading screen is gone", 1, MidletHost.page().getParent().getParent().getChildCount());
    }
}
