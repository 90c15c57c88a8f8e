package app.forms;

import javax.microedition.lcdui.Canvas;

import ketabche.sayehichkas;

public class KeyboardFactory {
    /** A panel of keys for each language, as many keys a row as the screen's width takes. */
    public static Panel[] createPanels(Canvas canvas, String[] languages) {
        Panel[] panels = new Panel[languages.length];
        for (int i = 0; i < languages.length; i++)
            panels[i] = new Panel(sayehichkas.controller.getLayout(languages[i]), canvas.getWidth() >= 320 ? 11 : 8);
        return panels;
    }
}
