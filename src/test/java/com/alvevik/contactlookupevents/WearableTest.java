/*
 * Robolectric tests of the phone-to-wearable path: starting ContactEventsService queues signals
 * that lead to one data item on "/contactlookupevents", a message to WearableListener opens a
 * viewer activity or its install page, and a DelayQueue hands out DelayedSignal objects earliest
 * first once they are due. In the stub client k, the connection is reported only when the main
 * looper runs, so the test waits for the worker thread and then idles the looper.
 */
package com.alvevik.contactlookupevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.i;
import com.google.android.gms.wearable.q;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WearableTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void alarmStartSendsTodaysContactsOnce() throws Exception {
		// Cid's "1980-00-00" never matches today, so only Ann and Bob are today's contacts.
		ContactsTest.storeEvents(new Object[] { 3L, "Ann", ContactsTest.YEAR_TODAY, Event.TYPE_BIRTHDAY, null },
				new Object[] { 4L, "Bob", ContactsTest.TODAY, Event.TYPE_ANNIVERSARY, null },
				new Object[] { 5L, "Cid", "1980-00-00", Event.TYPE_BIRTHDAY, null });
		// Bob has a 3x2 photo, Ann none: Bob's is sent.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The photo is 3 by 2 pixels; PNG is lossless, so the quality argument of 0 has no effect.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png);
		ContentValues photo = new ContentValues();
		// Photo.PHOTO is column data15, which the provider's contacts/<id>/photo query finds for
		// contact 4.
		photo.put(ContactsContract.Data.CONTACT_ID, 4L);
		photo.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		photo.put(Photo.PHOTO, png.toByteArray());
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo);

		ServiceController<ContactEventsService> service =
				Robolectric.buildService(ContactEventsService.class).create().startCommand(0, 1);
		// queue is a static field of the service, the same one QueueWorker takes signals from; one
		// start is expected to add two signals.
		assertEquals(2, ContactEventsService.queue.size());
		// The loop waits at most 100 × 100 ms, that is 10 s, for the worker to take both signals.
		for (int wait = 0; wait < 100 && !ContactEventsService.queue.isEmpty(); wait++) {
			Thread.sleep(100);
		}
		Thread.sleep(500); // the worker's calls find the client not yet connected
		// Idling runs the runnable posted by k.a, which marks the client connected and calls
		// ClientConnectedCallback, which in turn calls sendData.
		shadowOf(Looper.getMainLooper()).idle(); // connected: the callback sends

		PutDataRequest sent = q.a.b("/contactlookupevents");
		i map = sent.a();
		// The "time" entry must lie within 60000 ms, one minute, of now.
		assertTrue(Math.abs(System.currentTimeMillis() - (Long) map.b("time")) < 60000);
		assertEquals(false, map.b("CALLABLE"));
		byte[] photoBytes = ((Asset) map.b("PHOTO")).a();
		// A decoded width of 3 shows that the photo sent is Bob's.
		assertEquals(3, BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length).getWidth());
		// CONTACTS holds the list of Contact objects in Java serialization, which works because
		// Contact is Serializable.
		List<?> contacts = (List<?>) new ObjectInputStream(
				new ByteArrayInputStream((byte[]) map.b("CONTACTS"))).readObject();
		// Bob's id 4 is expected ahead of Ann's id 3, the reverse of the loader's name order.
		assertEquals(Arrays.asList(4L, 3L), Arrays.asList(((Contact) contacts.get(0)).getId(),
				((Contact) contacts.get(1)).getId()));
		assertEquals(2, contacts.size());

		service.get().sendData();
		// A second sendData must not put a new request, so the item stored on the path is still
		// the same object.
		assertSame(sent, q.a.b("/contactlookupevents"));
		service.destroy();
	}

	/** Today's events of contacts 5, 7, 5, 9; the wearable's message; the activity started. */
	private Intent answerWearable() {
		// Contact 5 has two events today; the test expects its id only once in "ids", with the
		// order 5, 7, 9 kept.
		ContactsTest.storeEvents(new Object[] { 5L, "Al", ContactsTest.YEAR_TODAY, Event.TYPE_BIRTHDAY, null },
				new Object[] { 7L, "Bob", ContactsTest.TODAY, Event.TYPE_BIRTHDAY, null },
				new Object[] { 5L, "Cal", ContactsTest.TODAY, Event.TYPE_OTHER, null },
				new Object[] { 9L, "Dan", ContactsTest.TODAY, Event.TYPE_OTHER, null });
		Robolectric.setupService(WearableListener.class).a(new com.google.android.gms.wearable.l() {
		});
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void wearableOpensViewerWithTodaysContacts() {
		ComponentName viewer = new ComponentName("com.alvevik.contactview", "Viewer");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		// The filter gives the viewer's action the default category and the content scheme, so
		// that the expected intent resolves to the viewer activity.
		IntentFilter filter = new IntentFilter("com.alvevik.contactview.VIEW");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("content");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);

		Intent intent = answerWearable();
		assertEquals("com.alvevik.contactview.VIEW", intent.getAction());
		assertEquals("content://com.android.contacts/contacts/5", intent.getDataString());
		assertEquals(5L, intent.getLongExtra("id", 0));
		assertEquals(Arrays.asList("5", "7", "9"), intent.getStringArrayListExtra("ids"));
		assertTrue(intent.getBooleanExtra("PAID_VERSION", false));
	}

	@Test
	public void wearableOpensInstallPageWithoutViewer() {
		// With no viewer activity registered, the install page on the market URI is opened
		// instead.
		Intent intent = answerWearable();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.alvevik.contactview", intent.getDataString());
	}

	@Test
	public void queueReleasesSignalsInDelayOrderWhenDue() throws Exception {
		DelayQueue<DelayedSignal> queue = new DelayQueue<DelayedSignal>();
		DelayedSignal late = new DelayedSignal(300L);
		DelayedSignal early = new DelayedSignal(100L);
		// late is added first, yet the queue orders by remaining delay through compareTo, so early
		// comes out first.
		queue.add(late);
		queue.add(early);
		// Neither signal is due yet, so poll without a timeout returns null.
		assertEquals(null, queue.poll());
		assertTrue(early.getDelay(TimeUnit.MILLISECONDS) <= 100L);
		// The wait of at most 1 s covers early's 100 ms delay.
		assertSame(early, queue.poll(1, TimeUnit.SECONDS));
		// When early is taken, late still has about 200 ms left, so its delay is still positive.
		assertFalse(late.getDelay(TimeUnit.MILLISECONDS) <= 0);
		assertSame(late, queue.poll(1, TimeUnit.SECONDS));
	}
}
