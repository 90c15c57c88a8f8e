package app.forms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.app.Headless;

import ketabche.sayehichkas;

/** Starts the real MIDlet in MicroEmulator without a window, once a JVM, and drives it. */
public class MidletHost {
    /** Starts with the program's JAD plus "key: value" lines; returns once the page view shows. */
    public static sayehichkas start(String... properties) throws Exception {
        if (sayehichkas.instance == null) {
            Headless.main(new String[] {"--usesystemclassloader", "ketabche.sayehichkas", "--propertiesjad", jad(properties)});
            waitFor(() -> sayehichkas.instance.getPageView().getParent() != null);
        }
        return sayehichkas.instance;
    }

    /** The program's JAD plus "key: value" lines, as a file. */
    public static String jad(String... properties) throws Exception {
        File jad = File.createTempFile("test", ".jad");
        FileWriter out = new FileWriter(jad);
        out.write(new String(Files.readAllBytes(Paths.get("src/main/jad/sayehichkas.jad")), "UTF-8"));
        for (String p : properties) out.write(p + "\n");
        out.close();
        return jad.getPath();
    }

    /**
     * Starts the MIDlet in a JVM of its own, its record stores kept in home, and returns the
     * first line that its start prints with c:trace.
     */
    public static String startApart(File home, String... properties) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), "org.microemu.app.Headless", "--rms", "file",
                "--usesystemclassloader", "ketabche.sayehichkas", "--propertiesjad", jad(properties)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("0: ")) ;
        p.destroy();
        return line;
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
