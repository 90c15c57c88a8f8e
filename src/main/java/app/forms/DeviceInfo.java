package app.forms;

import javax.microedition.lcdui.Canvas;

import ketabche.sayehichkas;

public class DeviceInfo {
    private static DeviceInfo instance;

    public static DeviceInfo getInstance() {
        if (instance == null) instance = new DeviceInfo();
        return instance;
    }

    public boolean isTouchScreen() {
        return sayehichkas.controller.getCanvas().hasPointerEvents();
    }

    /** A phone with soft keys gives the left one (-6) a name; a key it lacks is named by its code's character. */
    public boolean hasSoftKeys() {
        try {
            return sayehichkas.controller.getCanvas().getKeyName(-6).length() > 1;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public Dimension getScreenSize() {
        Canvas c = sayehichkas.controller.getCanvas();
        return new Dimension(c.getWidth(), c.getHeight());
    }

    public static boolean hasBluetooth() {
        return System.getProperty("bluetooth.api.version") != null;
    }

    public static boolean hasLocation() {
        return System.getProperty("microedition.location.version") != null;
    }

    public static String getPlatform() {
        String platform = System.getProperty("microedition.platform");
        return platform == null ? "" : platform;
    }
}
