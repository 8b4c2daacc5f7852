/*
 * Robolectric tests of the contact path: ContactLoader reading event rows from the ContactsStandIn
 * provider, ContactFilter keeping today's month and day, and the widget list built by
 * ContactEventsService's factory, whose rows are rendered and then clicked through. storeEvents
 * registers the provider and inserts rows, and TODAY and YEAR_TODAY are computed from the current
 * date, so those dates match whatever day the tests run.
 */
package com.alvevik.contactlookupevents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.android.providers.contacts.ContactsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Today as --MM-dd, the year-less form. */
	static final String TODAY = new SimpleDateFormat("--MM-dd").format(new Date());

	/** Today in 1980, as yyyy-MM-dd. */
	static final String YEAR_TODAY = "1980" + TODAY.substring(1);

	/** Registers the contacts stand-in and stores the event rows. */
	static void storeEvents(Object[]... rows) {
		// Each call registers a fresh provider, so rows stored by one call are gone after the next
		// call.
		Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
		// Each row is {contact id as Long, name, date, type as Integer, label}; an int id such as
		// 2 instead of 2L makes the casts below throw ClassCastException.
		for (Object[] row : rows) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.CONTACT_ID, (Long) row[0]);
			values.put(ContactsContract.Data.DISPLAY_NAME, (String) row[1]);
			// The MIME type must be the event type, or ContactLoader's selection skips the row.
			values.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			values.put(Event.START_DATE, (String) row[2]);
			values.put(Event.TYPE, (Integer) row[3]);
			values.put(Event.LABEL, (String) row[4]);
			RuntimeEnvironment.getApplication().getContentResolver()
					.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	@Test
	public void loaderReadsEveryEventInNameOrder() {
		// Bea is stored first, but the loader sorts by display name, so Al comes first; the
		// expected text also shows TYPE_CUSTOM as 0 and TYPE_BIRTHDAY as 3.
		storeEvents(new Object[] { 2L, "Bea", "1990-01-31", Event.TYPE_BIRTHDAY, null },
				new Object[] { 1L, "Al", "--12-01", Event.TYPE_CUSTOM, "Nameday" });

		List<Contact> contacts = new ContactLoader(app).load();
		assertEquals("[Contact [id=1, name=Al, date=--12-01, type=0, label=Nameday], "
				+ "Contact [id=2, name=Bea, date=1990-01-31, type=3, label=null]]",
				contacts.toString());
	}

	@Test
	public void filterKeepsTodaysMonthAndDay() {
		// 86400000 ms is one day, so this is yesterday's month and day with the year 1980, which
		// never ends with today's "-MM-dd".
		String otherDay = "1980" + new SimpleDateFormat("-MM-dd")
				.format(new Date(System.currentTimeMillis() - 86400000L));
		// The month becomes month % 12 + 1, with the day kept: "--03-05" gives "--04-05", and
		// December wraps to January as "--01-..".
		String otherMonth = String.format("--%02d%s",
				Integer.parseInt(TODAY.substring(2, 4)) % 12 + 1, TODAY.substring(4));
		// Contact 1 appears twice with different types, to show that the filter keeps duplicates;
		// E has a null date, which the filter skips.
		List<Contact> all = Arrays.asList(new Contact(1, "A", YEAR_TODAY, 3, null),
				new Contact(2, "B", otherDay, 3, null), new Contact(3, "C", TODAY, 1, null),
				new Contact(1, "A", YEAR_TODAY, 1, null), new Contact(4, "D", otherMonth, 3, null),
				new Contact(5, "E", null, 3, null));

		// Contact does not override equals, so the lists compare by identity, and the filter must
		// return these same instances in their original order.
		assertEquals(Arrays.asList(all.get(0), all.get(2), all.get(3)),
				ContactFilter.filter(all));
	}

	@Test
	public void listShowsTodaysContactsThenFixedRowsAndEachRowClicksThrough() {
		// Ann's "1980-00-00" has no month 00, so it never matches today; the loader reads Ann,
		// Bob, Cid in name order, and the filter keeps only Bob and Cid.
		storeEvents(new Object[] { 7L, "Bob", YEAR_TODAY, Event.TYPE_BIRTHDAY, null },
				new Object[] { 8L, "Ann", "1980-00-00", Event.TYPE_BIRTHDAY, null },
				new Object[] { 9L, "Cid", TODAY, Event.TYPE_CUSTOM, "Nameday" });
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The rows are later applied with this list as their parent, so that their fill-in intents
		// can join the click template the widget sets on the list.
		ListView list = (ListView) widgets.getViewFor(widgets.createWidget(
				ContactEventsProvider.class, R.layout.widget_layout)).findViewById(R.id.contact_list);

		ServiceController<ContactEventsService> service =
				Robolectric.buildService(ContactEventsService.class).create();
		RemoteViewsFactory factory = service.get().onGetViewFactory(new Intent());
		factory.onCreate();
		// Until onDataSetChanged loads the contacts, getCount would be 2, only the two fixed rows;
		// here 2 contacts plus 2 fixed rows give 4.
		factory.onDataSetChanged();
		assertEquals(4, factory.getCount());

		String[] names = { "Bob", "Cid", "All contacts", "Web page" };
		// Bob's text comes from the resource for TYPE_BIRTHDAY and Cid's from his custom label;
		// the two fixed rows set no event text, so it stays empty.
		String[] events = { "Birthday", "Nameday", "", "" };
		final View[] rows = new View[4];
		for (int i = 0; i < 4; i++) {
			RemoteViews row = factory.getViewAt(i);
			// As the list's adapter marks each row it gets from the factory.
			row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
			rows[i] = row.apply(app, list);
			assertEquals(names[i], ((TextView) rows[i].findViewById(R.id.contact_name)).getText().toString());
			assertEquals(events[i], ((TextView) rows[i].findViewById(R.id.contact_event)).getText().toString());
		}

		// The adapter returns the rows that have already been applied, so that each clicked view
		// carries its own fill-in intent.
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return rows.length; }
			public Object getItem(int position) { return rows[position]; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) { return rows[position]; }
		});
		// Measuring and laying out are what create the list's children, without which getChildAt
		// would return null; 800 px is tall enough for all four rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Ids 7 and 9 lead to their contact URIs, -98 to the contacts list and -99 to the web
		// page.
		String[] opens = { "content://com.android.contacts/contacts/7",
				"content://com.android.contacts/contacts/9",
				"content://com.android.contacts/contacts", "http://developer.example" };
		for (int i = 0; i < 4; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			// Posted work on the main looper is run first, so that the started activity has been
			// recorded before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(opens[i], shadowOf(app).getNextStartedActivity().getDataString());
		}
		service.destroy();
	}
}
