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

    /** Phones with a keypad have soft keys; touch screens don't. */
    public boolean hasSoftKeys() {
        return !isTouchScreen();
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
