package app.forms;

import java.util.Timer;
import java.util.TimerTask;

/** Runs a task every period, after a delay, while it is running. */
public class Animator {
    private Runnable task;
    private int delay, period;
    private Timer timer;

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
                    task.run();
                }
            }, delay, period);
        }
    }
}
