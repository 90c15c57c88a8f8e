package app.forms;

public class Logger {
    public static void log(String tag, String message, Throwable e) {
        System.out.println(tag + ": " + (message == null ? "" : message) + (e == null ? "" : " " + e));
    }

    public static void error(String tag, String message, Throwable e) {
        log(tag, message, e);
        if (e != null) e.printStackTrace();
    }
}
