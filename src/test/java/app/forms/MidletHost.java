package app.forms;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.app.Headless;

import ketabche.sayehichkas;

/** Starts the real MIDlet in MicroEmulator without a window, once a JVM, and drives it. */
public class MidletHost {
    /** Starts with the program's JAD plus "key: value" lines; returns once the page view shows. */
    public static sayehichkas start(String... properties) throws Exception {
        if (sayehichkas.instance == null) {
            File jad = File.createTempFile("test", ".jad");
            FileWriter out = new FileWriter(jad);
            out.write(new String(Files.readAllBytes(Paths.get("src/main/jad/sayehichkas.jad")), "UTF-8"));
            for (String p : properties) out.write(p + "\n");
            out.close();
            Headless.main(new String[] {"--usesystemclassloader", "ketabche.sayehichkas", "--propertiesjad", jad.getPath()});
            waitFor(() -> sayehichkas.instance.getPageView().getParent() != null);
        }
        return sayehichkas.instance;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition c) throws Exception {
        for (int i = 0; i < 100 && !c.holds(); i++) Thread.sleep(50);
        if (!c.holds()) throw new AssertionError("timed out");
    }

    public static Widget page() {
        return sayehichkas.instance.getPageView().getCurrentPage();
    }

    /** Presses and releases keys on the canvas, as the phone's keypad does. */
    public static void keys(int... codes) {
        for (int k : codes) {
            sayehichkas.instance.getCanvas().keyPressed(k);
            sayehichkas.instance.getCanvas().keyReleased(k);
        }
    }
}
