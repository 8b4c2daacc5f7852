/*
 * Robolectric tests of the widget provider: the day and date a new widget shows, the daily alarm
 * set on ACTION_APPWIDGET_ENABLED and removed on ACTION_APPWIDGET_DISABLED, the activity each kind
 * of click starts, and that a click from a lock-screen widget starts nothing. The tests drive
 * ContactEventsProvider through the shadow AppWidgetManager or by calling onReceive directly, then
 * read back what the shadows recorded.
 */
package com.alvevik.contactlookupevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ContactEventsProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void widgetShowsTodaysDayAndDate() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View view = widgets.getViewFor(widgets.createWidget(
				ContactEventsProvider.class, R.layout.widget_layout));

		Date now = new Date();
		// EEEE gives the full weekday name and MMMM dd the full month name with a two-digit day,
		// such as "March 05", both in the default locale.
		assertEquals(new SimpleDateFormat("EEEE").format(now),
				((TextView) view.findViewById(R.id.day_name)).getText().toString());
		assertEquals(new SimpleDateFormat("MMMM dd").format(now),
				((TextView) view.findViewById(R.id.date_name)).getText().toString());
	}

	@Test
	public void firstWidgetSchedulesDailyAlarmAndLastCancelsIt() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		new ContactEventsProvider().onReceive(app,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));

		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The alarm's PendingIntent must start a service, not send a broadcast or start an
		// activity.
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(ContactEventsService.class.getName(), shadowOf(alarm.operation)
				.getSavedIntent().getComponent().getClassName());

		new ContactEventsProvider().onReceive(app,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		// Disabling must cancel the same alarm, so no alarm of any kind may remain scheduled.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	/** Broadcasts a click with the given id (null: none) from the widget. */
	private Intent click(int widgetId, Long id) {
		Intent intent = new Intent(ContactEventsProvider.CLICK_ACTION);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		if (id != null) {
			intent.putExtra(ContactEventsProvider.CONTACT_ID_EXTRA, id);
		}
		// A new provider instance is used for each click, so the test expects no state to carry
		// over between clicks.
		new ContactEventsProvider().onReceive(app, intent);
		// getNextStartedActivity removes the intent it returns, so each call sees only what this
		// click started, or null if it started nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachClickKindStartsItsActivity() {
		Intent contact = click(1, 42L);
		assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, contact.getAction());
		// Contact id 42 is expected to open QuickContact on the contacts URI with 42 appended; -98
		// and -99 are the ids ContactViewsFactory puts on its last two rows.
		assertEquals("content://com.android.contacts/contacts/42", contact.getData().toString());

		Intent list = click(1, -98L);
		assertEquals(Intent.ACTION_VIEW, list.getAction());
		assertEquals("content://com.android.contacts/contacts", list.getData().toString());

		Intent web = click(1, -99L);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Only the scheme is checked, not the page's address.
		assertEquals("http", web.getData().getScheme());

		assertNull(click(1, null));
	}

	@Test
	public void lockScreenWidgetClickIsIgnored() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// A real widget is needed here, since widget id 1 in the test above has no options and so
		// no host category.
		int id = widgets.createWidget(ContactEventsProvider.class, R.layout.widget_layout);
		Bundle options = new Bundle();
		// Putting the widget on the keyguard host category is what the provider is expected to
		// read from the widget's options when it gets the click.
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY,
				AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
		AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, options);

		assertNull(click(id, 42L));
	}
}
