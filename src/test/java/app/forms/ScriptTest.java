package app.forms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import ketabche.sayehichkas;

public class ScriptTest {
    static sayehichkas m;

    @BeforeClass
    public static void start() throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/archive0"));
        out.writeUTF("properties");
        out.writeInt(15);
        out.write("market_code=42\n".getBytes("UTF-8"));
        byte[] page = "<html><body><p>from the archive</p></body></html>".getBytes("UTF-8");
        out.writeUTF("page.xml");
        out.writeInt(page.length);
        out.write(page);
        out.close();
        m = MidletHost.start("archives: selfarchive", "defaultpage: index.xml");
    }

    private static Object run(String action) {
        return m.runActions(action)[0];
    }

    @Test
    public void actionsSplitExpandAndEscape() {
        assertArrayEquals(new Object[] {"a-b", null, "3x"}, m.runActions("c:str_replace:a\\:b:\\::-;c:no_such_command;{c:add:1:2}x"));
        assertEquals("{c:add:1:2};", m.expand(m.escape("{c:add:1:2};")));
        assertEquals("t:u", run("c:if:{c:add:1:1}:2:t\\:u:f"));
    }

    @Test(expected = ScriptException.class)
    public void unknownParserFails() {
        run("w:nosuch:/start.xml");
    }

    @Test
    public void logicAndStringCommands() {
        assertEquals("true", run("c:and:{c:not:false}:{c:or:false:true}"));
        assertEquals("yes", run("c:smaller:۲:10:yes:no"));
        assertEquals("false", run("c:elarger:1:2"));
        assertEquals("0042", run("c:str_pad:42:4:0"));
        assertEquals("true", run("c:str_contains:Hello:LL"));
        assertEquals("123", run("c:number:۱۲۳"));
        assertEquals("sayehichkas", run("c:midlet:name"));
        assertEquals(Settings.getInstance().getString("back"), run("c:bundle:back"));
        assertTrue(m.getCanvas().getWidth() > 0 && "small medium large".indexOf((String) run("c:size")) > -1);
        assertEquals("true", run("c:ispast:2000/01/01"));
    }

    @Test
    public void propertiesAreSavedInTheRecordStore() throws Exception {
        assertEquals("one", run("c:p:color:one"));
        assertEquals("one", run("c:p:color:two:false"));
        assertEquals("42", run("c:p:archive_market_code"));
        run("c:psave");
        RecordStore store = RecordStore.openRecordStore("settings", false);
        PropertyBag saved = new PropertyBag();
        saved.load(new String(store.getRecord(1), "UTF-8"));
        assertEquals("one", saved.get("color"));
    }

    @Test(timeout = 60000)
    public void savedArchivesSettingOpensNoOtherArchives() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        String start = "start: c:trace:{c:prcs:1};c:p:archives:/none.arc;c:psave";
        assertEquals("0: false", MidletHost.startApart(home, "archives: selfarchive", start));
        assertEquals("the licence check after a restart", "0: false", MidletHost.startApart(home, "archives: selfarchive", start));
    }

    @Test
    public void scriptFileRunsItsCommands() {
        run("c:runscript:/script.txt:first");
        assertEquals("first", run("c:p:script_a"));
        assertEquals("joined", run("c:p:script_b"));
    }

    @Test
    public void dialogsRunTheirActions() throws Exception {
        run("c:message2:Sure?:Yes:No:{c:p:answer:yes}:{c:p:answer:no}");
        MidletHost.keys(-7);
        assertEquals("no", run("c:p:answer"));
        run("c:message2:Sure?:Yes:No:{c:message1:x:soon}");
        MidletHost.keys(-6, -7);
        assertEquals("a failing action leaves the dialog answering keys", 1, m.getPageView().getChildCount());
        run("c:message3:Wait:{w:nosuch:x}:{c:p:waited:failed}");
        MidletHost.waitFor(() -> "failed".equals(run("c:p:waited")));
        run("c:message1:Hi:1");
        assertTrue(m.getPageView().getChild(m.getPageView().getChildCount() - 1) instanceof Dialog);
        MidletHost.waitFor(() -> m.getPageView().getChildCount() == 1);
    }

    @Test
    public void loadingScreenModesLoadTheirImages() throws Exception {
        String[][] modes = {{"mode5", "/loading.png;/toolkit.png"}, {"mode4", "/loading"}, {"mode3", ""}, {"mode2", ""}, {"", ""},
                {"mode4", "/nosuch/"}, {"mode5", null}};
        int[] frames = {2, 2, 1, 2, 1, 0, 0};
        java.lang.reflect.Field field = LoadingScreen.class.getDeclaredField("frames");
        field.setAccessible(true);
        for (int i = 0; i < modes.length; i++) {
            Settings.getInstance().put("loadingmode", modes[i][0]);
            Settings.getInstance().put("loadingpath", modes[i][1]);
            Object[] images = (Object[]) field.get(new LoadingScreen());
            assertEquals(modes[i][0], frames[i], images == null ? 0 : images.length);
            for (int j = 0; j < frames[i]; j++) assertTrue(modes[i][0], images[j] != null);
        }
    }

    private static String read(String address) throws Exception {
        InputStream in = new DataResource(address).openInputStream();
        if (in == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toString("UTF-8");
    }

    @Test
    public void contentAddressesOpen() throws Exception {
        assertEquals("a:b", read("content:a:b"));
        assertTrue(read("page.xml").contains("from the archive"));
        assertTrue(read("multiurl:/missing.xml;page.xml").contains("from the archive"));
        byte[] masked = "secret text".getBytes("UTF-8");
        for (int i = 0; i < masked.length; i++) masked[i] ^= 0x5A + i;
        FileOutputStream file = new FileOutputStream("target/test-classes/masked.bin");
        file.write(masked);
        file.close();
        assertEquals("secret text", read("secure:/masked.bin"));
        assertNull(read("/missing.xml"));
        assertNull(new HtmlParser().parseUrl("/missing.xml", new Object[0]));
        TransferFlow folder = (TransferFlow) new HtmlParser().parseUrl("/book/", new Object[0]);
        assertEquals("folder page\n", folder.getPlainText("total"));
    }
}
