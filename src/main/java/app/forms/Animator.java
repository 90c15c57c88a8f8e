package app.forms;

import java.util.Timer;
import java.util.TimerTask;

/** Runs a task every period, after a delay, while it is running. */
public class Animator {
    private Runnable task;
    private int delay, period;
    private Timer timer;
    private boolean painted, followsPaint;

    public Animator(Runnable task, int delay, int period) {
        this.task = task;
        this.delay = delay;
        this.period = period;
    }

    public synchronized void setRunning(boolean running) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (running) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    if (turn()) task.run();
                }
            }, delay, period);
        }
    }

    /**
     * For a widget's animation, called as the widget is painted: starts the timer, which then ends
     * at a turn that no paint came before, while the widget is off the screen or let go.
     */
    public synchronized void painted() {
        painted = followsPaint = true;
        if (timer == null) setRunning(true);
    }

    private synchronized boolean turn() {
        if (followsPaint && !painted) setRunning(false);
        painted = false;
        return timer != null;
    }
}
