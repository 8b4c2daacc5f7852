package com.alvevik.contactlookupevents;

import android.os.Bundle;
import android.util.Log;

/**
 * Connection callbacks of the Google API client: once connected, the
 * service sends its data.
 */
public class ClientConnectedCallback implements
		com.google.android.gms.common.api.m {

	private final ContactEventsService service;

	/**
	 * @param service
	 *            The service that sends once the client is connected.
	 */
	public ClientConnectedCallback(ContactEventsService service) {
		this.service = service;
	}

	@Override
	public void a(Bundle connectionHint) {
		Log.d("ContactLookupEvents", "Client connected");
		service.sendData();
	}

	@Override
	public void a(int cause) {
		Log.w("ContactLookupEvents", "Client connection suspended " + cause);
	}
}
