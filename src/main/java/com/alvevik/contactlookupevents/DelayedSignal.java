package com.alvevik.contactlookupevents;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A request to send the contacts to the wearable, due a given time after it
 * is made.
 */
public class DelayedSignal implements Delayed {

	/**
	 * When the signal falls due, in System.nanoTime() terms.
	 */
	private final long dueNanos;

	/**
	 * @param delayMillis
	 *            Milliseconds from now until the signal falls due.
	 */
	public DelayedSignal(long delayMillis) {
		dueNanos = System.nanoTime()
				+ TimeUnit.MILLISECONDS.toNanos(delayMillis);
	}

	@Override
	public long getDelay(TimeUnit unit) {
		return unit.convert(dueNanos - System.nanoTime(), TimeUnit.NANOSECONDS);
	}

	@Override
	public int compareTo(Delayed other) {
		return Long.compare(getDelay(TimeUnit.NANOSECONDS),
				other.getDelay(TimeUnit.NANOSECONDS));
	}
}
