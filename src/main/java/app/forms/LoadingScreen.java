/*
 * Shows one or more splash images and, once a minimum wait has passed, slides them off the screen
 * one at a time before giving the display back to the page view. The constructor chooses the
 * images from the "loadingmode" setting and stores them so that the last array element is the top
 * image, with the one before it drawn still underneath. start records when the wait began.
 * startAnimation works out how much of the wait is left, sets a negative tick count and creates an
 * Animator with this Runnable. Each run call advances the tick, moves the top image and drops it
 * once it has left the screen, calling finish after the last one.
 */
package app.forms;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ketabche.sayehichkas;

public class LoadingScreen extends Widget implements Runnable {
    /**
     * The last element is drawn on top and is the one that moves; the one before it is drawn
     * without offset. Entries can be null when a file fails to load, and paint skips them.
     */
    private Image[] frames;
    /**
     * offsetY is the vertical shift of the top image in pixels; tick stays at zero or below while
     * a wait is running.
     */
    private int offsetY = 0, tick = 0;
    private Animator animator;
    private long startTime = 0;
    /**
     * Pause before each later frame, counted in run calls: waitSeconds * 10, so 3 seconds gives
     * 30.
     */
    private int waitTicks;
    
    public LoadingScreen() {
        super();
        setStyle(0);
        try {
            String mode = Settings.getInstance().get("loadingmode");
            String path = Settings.getInstance().get("loadingpath");
            if("mode5".equals(mode)){
                if (path == null) throw new IOException("No loadingpath");
                // Files are stored in reverse, so the first listed file ends up last and is the
                // first to slide away: "a;b;c" gives frames [c, b, a].
                String[] fs = sayehichkas.instance.split(path, ';');
                frames = new Image[fs.length];
                for (int i=0; i<fs.length; i++) {
                    DataResource dr = new DataResource(sayehichkas.instance.expand(fs[i]));
                    InputStream is = null;
                    try {
                        is = dr.openInputStream();
                        // A missing stream leaves this frame null.
                        if (is != null)
                            frames[fs.length - i - 1] = Image.createImage(is);
                        else
                            System.out.println("Loading file not found: "+dr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null)
                            try { is.close(); } catch (Exception e) {}
                    }
                }
            }
            else if("mode4".equals(mode)){
                ResourceList loadList = new ResourceList(new DataResource(path), new ResourceFilter());
                Random r = new Random();
                // default.png is last, so it is shown on top and slides away to reveal the
                // randomly chosen "k.png" below it.
                int k = r.nextInt(loadList.size()-1);
                frames = new Image[] {
                        Image.createImage(loadList.open(k+".png")),
                        Image.createImage(loadList.open("default.png"))
                };
            }
            else if("mode3".equals(mode)){
                // Picks a random index in [0, size) and walks the enumeration that many steps to
                // reach the chosen name.
                ResourceList loadList = new ResourceList(new DataResource("/loading/"), new ResourceFilter());
                Random r = new Random();
                int k = r.nextInt(loadList.size());
                Enumeration e = loadList.names();
                for (int i=0;i<k;i++)
                    e.nextElement();
                
                String name = e.nextElement().toString();
                frames = new Image[] { Image.createImage(loadList.open(name)) };
            }
            else if("mode2".equals(mode)) {
                // preloading.png is last, so it is on top and slides away to show loading.png.
                frames = new Image[] {
                        Image.createImage("/loading.png"),
                        Image.createImage("/preloading.png")
                };
            } else {
                Image img = null;
                try {
                    // Tries an image named from the result of the "c:size" action; any exception
                    // falls back to /loading.png.
                    img = Image.createImage("/loading_"+sayehichkas.instance.runActions("c:size")[0] + ".png");
                } catch (Exception e) {
                    img = Image.createImage("/loading.png");
                }
                frames = new Image[1];
                frames[0] = img;
            }
        } catch (IOException e) {
            // On an IOException frames may stay null, and startAnimation then calls finish
            // straight away.
            e.printStackTrace();
        }
    }
    
    public void start() {
        startTime = (new Date()).getTime();
    }
    
    public void paint(Graphics g) {
        if (frames != null) {
            // The image under the top one is drawn centred with no offset, as the background for
            // the slide.
            if (frames.length > 1 && frames[frames.length - 2] != null)
                g.drawImage(frames[frames.length - 2], getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            if (frames.length > 0) {
                g.translate(0, offsetY);
                // The current clip is saved so it can be restored after drawing the shifted image.
                int ox = g.getClipX(), oy = g.getClipY(), osw = g.getClipWidth(), osh = g.getClipHeight();
                // The clip is set in translated coordinates, so it covers the screen from offsetY
                // down to the bottom edge, and the shifted image never draws past the widget.
                g.setClip(0,0,getWidth(), getHeight() - offsetY);
                if (frames[frames.length - 1] != null)
                    g.drawImage(frames[frames.length - 1], getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
                g.setClip(ox, oy, osw, osh);
                
                // Undoes the translation so the Graphics is left as it was received.
                g.translate(0, -offsetY);
            }
        }
    }
    
    public void startAnimation(int waitSeconds) {
        long now = (new Date()).getTime();
        
        int sleepTime = 0;
        // Remaining wait in ms: with waitSeconds 3 and start called 1200 ms ago, sleepTime is
        // 1800.
        if (now - startTime < waitSeconds * 1000)
            sleepTime = (int) (waitSeconds * 1000 - now + startTime);
        
        if (frames != null && frames.length > 0) {
            // With sleepTime 1800, tick starts at -18, so run must be called 18 times before the
            // image starts to move.
            tick = - sleepTime / 100;
            animator = new Animator(this, 0, 100);
            animator.setRunning(true);
        } else
            finish();
        
        // Set after the first delay is computed, so it only governs the pause before each later
        // frame.
        waitTicks = waitSeconds * 10;
    }
    
    public void run() {
        tick ++;

        if (tick > 0) {
            // Motion follows MathUtils.pow(tick - 2, 4) subtracted from 16; if pow raises to a
            // power, ticks 1 to 4 give 15, 16, 15 and 0, then offsetY falls faster and faster
            // below zero and the image moves up.
            offsetY = 16 - MathUtils.pow(tick - 2, 4);
            repaint();
            // Once the shift exceeds the widget height, the top image is completely off screen.
            if (offsetY < -getHeight()) {
                if (frames.length > 1) {
                    // for next image
                    tick = -waitTicks;
                    offsetY = 0;
                    // Copying all but the last element makes the former background the new moving
                    // top image.
                    Image[] temp = new Image[frames.length - 1];
                    System.arraycopy(frames, 0, temp, 0, temp.length);
                    frames = temp;
                }
                else
                    finish();
            }
        }
    }
    
    /**
     * Stops and drops the animator, removes this widget from the canvas and shows the page view;
     * it is also reached directly when there are no frames.
     */
    private void finish() {
        if (animator != null) {
            animator.setRunning(false);
            animator = null;
        }
        sayehichkas.instance.getCanvas().remove(this);
        sayehichkas.instance.getPageView().show();
    }

}
