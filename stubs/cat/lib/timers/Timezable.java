package cat.lib.timers;

/**
 * Replaces the cat.lib utility library's timer listener, which no registry serves.
 */
public interface Timezable {
	public void onTimer(TimerEx sender);
}
