package com.alvevik.contactlookupevents;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.p;
import com.google.android.gms.wearable.q;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.DelayQueue;

/**
 * 
 * The service behind the widget's contact list and the data sent to the
 * wearable. It is started daily by the provider's alarm while at least one
 * widget is active.
 * 
 */
public class ContactEventsService extends RemoteViewsService {

	/**
	 * Queue of delayed send requests.
	 */
	static DelayQueue queue;

	/**
	 * Thread that works through the queue.
	 */
	private Thread queueThread;

	/**
	 * Google Play API client.
	 */
	private com.google.android.gms.common.api.k client;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.RemoteViewsService#onGetViewFactory(android.content.Intent
	 * )
	 */
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {

		return new ContactViewsFactory(getApplicationContext());
	}

	/**
	 * Set the widget to actually be notified that things have changed.
	 */
	private void updateWidgets() {

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);
		ComponentName cn = new ComponentName(this, ContactEventsProvider.class);
		int[] widgetIds = appWidgetManager.getAppWidgetIds(cn);
		appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds,
				R.id.contact_list);
	}

	/**
	 * If the queue is not there, create it. 
	 * Make sure we have the thread running.
	 * 
	 * @return The Delayed queue used for processing events.
	 */
	private DelayQueue getQueue() {
		// The queue is static, but the worker thread belongs to the instance that created it.
		// onDestroy interrupts that thread and nulls the queue, so the next service instance
		// starts a fresh queue and worker.
		if (queue == null) {
			Log.w("ContactLookupEvents",
					"Service creating another DQ");
			queue = new DelayQueue<DelayedSignal>();
			queueThread = new QueueWorker(this);
			queueThread.start();
		}
		return queue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.w("ContactLookupEvents", "Service started");

		updateWidgets();
		// onCreate queues a signal as well, so the first start of a new instance queues two.
		getQueue().add(new DelayedSignal(5000L));
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * @return The Google API client, creating if it needs to.
	 */
	private com.google.android.gms.common.api.k getClient() {
		if (client == null) {
			client = new com.google.android.gms.common.api.l(this)
					.a(new ClientConnectedCallback(this))
					.a(new ConnectionFailedCallback(this)).a(q.f)
					.b();
			client.a();
		}
		return client;
	}

	/**
	 * Sends the contacts to the wearable if they changed since they were last
	 * sent.
	 */
	final void sendData() {

		Log.d("ContactLookupEvents", "Sending data");

		// When this check fails, nothing is sent and no digest is stored, so the next attempt
		// compares against the same stored value.
		if (!getClient().c()) {
			Log.w("ContactLookupEvents", "Sending data - client not connected");
			return;
		}

		ContactLoader loader = new ContactLoader(getApplicationContext());
		List<Contact> contacts = loader.load();

		Log.d("ContactLookupEvents", "Sending data - all contacts "
				+ contacts.size());
		contacts = ContactFilter.filter(contacts);
		Log.d("ContactLookupEvents", "Sending data - viewable contacts "
				+ contacts.size());

		// An empty filtered list is never sent.
		if (contacts.size() > 0 && contactsChanged(contacts)) {

			p mapReq = p.a("/contactlookupevents");
			com.google.android.gms.wearable.i map = mapReq
					.a();
			// Actually put the details together to sync in the map.
			map.a("time", new Date().getTime());
			// Built before the list is reversed, so the photo comes from the first contact with a
			// photo in filtered order.
			map.a("PHOTO", buildPhotoAsset(contacts));
			map.a("CALLABLE", hasContactViewer());

			// Contacts and flag.
			// Reverse contacts.
			Collections.reverse(contacts);
			// Collections.reverse above works in place, so only the CONTACTS entry sees the
			// reversed order.
			map.a("CONTACTS", serialize(contacts));

			PutDataRequest request = mapReq.b();
			Log.d("ContactLookupEvents", "Sending data - mapped length "
					+ request.b().length);

			q.a.a(getClient(), request).a(new SendResultCallback(this));
		}
	}

	/**
	 * Used to serialize a list of contacts to send to wear.
	 * 
	 * @param object
	 *            An object to be serialized.
	 * @return A byte array of serialized objects.
	 */
	private static byte[] serialize(final Object object) {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// Returned unchanged if serialization fails. An element that is not Serializable makes
		// writeObject throw NotSerializableException, which is an IOException, and the empty array
		// is then sent.
		byte[] payload = new byte[0]; // Default.
		try {
			ObjectOutputStream out;
			out = new ObjectOutputStream(byteOut);

			out.writeObject(object);
			payload = byteOut.toByteArray();
			out.close();
			byteOut.close();
		} catch (IOException e) {
			Log.e("ContactLookupEvents",
					"Byte array conversion - FUBT " + e.getMessage());
		}
		return payload;
	}

	/**
	 * Tells the wearer whether the phone has a contacts viewer.
	 * 
	 * @return True if an activity exists that can handle the
	 *         com.alvevik.contactview.VIEW intent.
	 */
	private boolean hasContactViewer() {
		Intent intent = new Intent();
		intent.setAction("com.alvevik.contactview.VIEW");
		// Intent filters that declare a data scheme or type only match an intent with matching
		// data, so the query carries a contacts content URI.
		intent.setData(Uri.parse("content://com.android.contacts/contacts/0"));
		PackageManager packageManager = getApplicationContext()
				.getPackageManager();
		List<ResolveInfo> resolvedActivities = packageManager
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		return resolvedActivities.size() > 0;
	}

	/**
	 * Create an asset for the photo of the first contact that has one, or
	 * the blank contact image if none has.
	 * 
	 * @param contacts
	 *            The contacts we are going to show.
	 * @return The asset to add to the data map.
	 */
	private Asset buildPhotoAsset(List<Contact> contacts) {

		Bitmap bitmap = null;

		for (Contact contact : contacts) {

			Log.d("ContactLookupEvents", "Lookup photo for " + contact);

			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contact.getId());
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(getApplicationContext()
							.getContentResolver(), uri, true);
			if (input == null) {
				continue; // No photo for this contact.
			}

			// decodeStream returns null for data it cannot decode. The loop still stops at the
			// first contact with a photo stream, and the blank image below is then used.
			bitmap = BitmapFactory.decodeStream(input);
			try {
				input.close();
			} catch (IOException e) {
				Log.w("ContactLookupEvents",
						"Sending data - bitmap IOException  " + e.getMessage());
			}
			break;
		}

		if (bitmap == null) {
			// No usable photo found.
			bitmap = BitmapFactory.decodeResource(getApplicationContext()
					.getResources(), R.drawable.blank_contact);
		}

		// PNG is lossless, so the quality value is ignored.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteStream);

		return Asset.a(byteStream.toByteArray());
	}

	/**
	 * @param contacts
	 *            The contacts we are going to show
	 * @return True if the list of contacts to be shown has changed since it
	 *         was last sent.
	 */
	private boolean contactsChanged(List<Contact> contacts) {

		boolean dataChanged = true; // Assume yes.
		DateFormat df = new SimpleDateFormat("EEE");
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The short day name (e.g. "Mon") is hashed together with the contacts. The same list
			// therefore counts as changed on a new day and is sent again the first time sendData
			// runs that day. Day names follow the default locale.
			StringBuilder buff = new StringBuilder(df.format(new Date()));
			for (Contact contact : contacts) {
				buff.append(contact.toString());
			}

			byte[] digest = md.digest(buff.toString().getBytes());
			String digestStr = Base64.encodeToString(digest, Base64.NO_WRAP);

			// Get preferences.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			String prevDigest = prefs.getString(
					"md5_encoded", "");

			// On a mismatch, the new digest is stored before the request is sent. A later call
			// with the same contacts on the same day returns false whatever the send result was.
			if (digestStr.equals(prevDigest)) {
				// Digest is the same as last.
				dataChanged = false;
				Log.d("ContactLookupEvents",
						"No new or changed contacts to show");
			} else {
				// Set prefs back with new digest.
				prefs.edit().putString("md5_encoded",
						digestStr).apply();
				Log.d("ContactLookupEvents",
						"New or changed contacts to show. " + digestStr);
			}

		} catch (NoSuchAlgorithmException e) {
			// Without MD5, dataChanged stays true and every call with a non-empty list sends.
			Log.w("ContactLookupEvents", "No MD5 digest function");
		}

		return dataChanged;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		Log.w("ContactLookupEvents", "Service created");
		super.onCreate();
		getQueue().add(new DelayedSignal(5000L));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Log.w("ContactLookupEvents", "Service destroyed");
		queueThread.interrupt();
		queue = null;
		if (client != null) {
			client.b();
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		Log.w("ContactLookupEvents", "Service Low Memory");
		super.onLowMemory();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onTrimMemory(int)
	 */
	@Override
	public void onTrimMemory(int level) {
		Log.w("ContactLookupEvents", "Service Trim Memory");
		super.onTrimMemory(level);
	}

}
