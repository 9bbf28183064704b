package cat.lib.timers;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Replaces the cat.lib utility library's timer, which no registry serves: calls onTimer every
 * interval on a background thread until stop. A start on a running timer restarts it.
 */
public class TimerEx {

	private Timer timer = null;

	public synchronized void start(final Timezable listener, int miliseconds) {
		stop();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() { listener.onTimer(TimerEx.this); }
		}, miliseconds, miliseconds);
	}

	public synchronized void stop() {
		if (timer != null) timer.cancel();
		timer = null;
	}
}
