package com.alvevik.contactlookupevents;

import android.util.Log;

import java.util.concurrent.DelayQueue;

/**
 * Takes each due signal from the service's queue and has the service send
 * its data. Ends when interrupted.
 */
public class QueueWorker extends Thread {

	private final ContactEventsService service;

	private final DelayQueue<?> queue;

	/**
	 * @param service
	 *            The service whose queue is worked through.
	 */
	public QueueWorker(ContactEventsService service) {
		this.service = service;
		this.queue = ContactEventsService.queue;
	}

	@Override
	public void run() {
		try {
			while (true) {
				queue.take();
				service.sendData();
			}
		} catch (InterruptedException e) {
			Log.d("ContactLookupEvents", "Queue worker stopped");
		}
	}
}
