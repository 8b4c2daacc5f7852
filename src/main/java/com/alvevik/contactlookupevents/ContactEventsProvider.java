package com.alvevik.contactlookupevents;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Events providers class.
 * 
 */
public class ContactEventsProvider extends AppWidgetProvider {
	/**
	 * Intent for handling card clicks.
	 */
	public static String CLICK_ACTION = 
			"com.alvevik.contactlookupevents.CLICK";
	/**
	 * Intent for refresh widget.
	 */
	public static String REFRESH_ACTION = 
			"com.alvevik.contactlookupevents.REFRESH";
	/**
	 * Intent extra carrying the id of the clicked contact.
	 */
	public static String CONTACT_ID_EXTRA = "com.alvevik.contactlookupevents.day";
	/**
	 * Daily alarm intent to start service.
	 */
	private PendingIntent alarmIntent;

	/*
	 * This is the method that is called when the first widget is created. The
	 * alarm it schedules is cancelled when the last widget is removed.
	 * 
	 * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
	 */
	@Override
	public void onEnabled(Context context) {

		Log.i("ContactLookupEvents", "onEnabled()");
		
		scheduleDailyAlarm(context);
	}

	/*
	 * This is the hook for clicks, etc that are sent.
	 * 
	 * A refresh (REFRESH_ACTION) does nothing here. A click (CLICK_ACTION)
	 * carries the contact id in CONTACT_ID_EXTRA. Afterwards the parent does its
	 * thing.
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("ContactLookupEvents", "onReceive()");

		// Ignore widgets hosted on the lock screen.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			Bundle options = awm.getAppWidgetOptions(
					intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
			if (options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY,
					-1) == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) {
				return;
			}
		}

		String action = intent.getAction();

		if (action.equals(REFRESH_ACTION)) {
			// Nothing to do for a refresh.

		} else if (action.equals(CLICK_ACTION)) {
			// A click on the list: open the web page, the contacts app or
			// the clicked contact.

			long contactId = intent.getLongExtra(CONTACT_ID_EXTRA, -1);
			// -1 is the default when the extra is absent, so a click without an id does nothing.
			// -99 opens a web page and -98 opens the contacts list. Any other value is used as a
			// contact id.
			if (contactId != -1) {

				if (contactId == -99L) {
					Uri marketUri = Uri.parse("http://developer.example");
					Intent storeIntent = new Intent(Intent.ACTION_VIEW,
							marketUri);
					storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(storeIntent);

				} else if (contactId == -98L) {
					Uri contactsUri = Uri
							.parse("content://com.android.contacts/contacts");
					Intent contactsIntent = new Intent(Intent.ACTION_VIEW,
							contactsUri);
					contactsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(contactsIntent);

				} else {

					Uri uri = Uri.parse("content://com.android.contacts/contacts/"
							+ contactId);
					ContactsContract.QuickContact.showQuickContact(context,
							new Rect(), uri,
							ContactsContract.QuickContact.MODE_LARGE,
							new String[] {});
				}
			}
		}

		// Every broadcast not filtered out above ends here, so the framework's update, enable and
		// disable broadcasts still reach onUpdate, onEnabled and onDisabled.
		super.onReceive(context, intent);
	}

	/**
	 * Builds the widget views: the contact list adapter, the click template
	 * and today's date.
	 */
	private static RemoteViews buildLayout(Context context, int appWidgetId) {

		Log.i("ContactLookupEvents", "buildLayout()");

		// get a reference to list
		Intent serviceIntent = new Intent(context, ContactEventsService.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Extras are ignored when intents are compared. Putting the whole intent, widget id
		// included, into the data gives each widget its own adapter intent instead of one shared
		// between widgets.
		serviceIntent.setData(Uri.parse(serviceIntent
				.toUri(Intent.URI_INTENT_SCHEME)));

		// Instantiate the RemoteViews object for the App Widget layout.
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);

		rv.setRemoteAdapter(R.id.contact_list, serviceIntent);

		// Pending intent template so that clicks on list items are
		// broadcast back to this provider.
		Intent clickIntent = new Intent(context, ContactEventsProvider.class);
		clickIntent.setAction(ContactEventsProvider.CLICK_ACTION);
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Every widget uses request code 0 here. Only the per-widget data keeps one widget's
		// template from replacing another's under FLAG_UPDATE_CURRENT.
		clickIntent.setData(Uri.parse(clickIntent
				.toUri(Intent.URI_INTENT_SCHEME)));

		PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context,
				0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setPendingIntentTemplate(R.id.contact_list, clickPendingIntent);

		// Day and month names follow the default locale, e.g. "Tuesday" and "March 05". The text
		// is set only here, so it changes only when onUpdate or onAppWidgetOptionsChanged rebuilds
		// the layout.
		SimpleDateFormat sdfDayName = new SimpleDateFormat("EEEE");
		SimpleDateFormat sdfDate = new SimpleDateFormat("MMMM dd");
		Date now = new Date();

		rv.setTextViewText(R.id.day_name, sdfDayName.format(now));
		rv.setTextViewText(R.id.date_name, sdfDate.format(now));

		return rv;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
	 * android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		Log.i("ContactLookupEvents", "Requesting update of contact events");

		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
				R.id.contact_list);

		for (int i = 0; i < appWidgetIds.length; i++) {

			Log.i("ContactLookupEvents", "Requesting update of contact "
					+ "events for " + appWidgetIds[i]);

			RemoteViews rv = buildLayout(context, appWidgetIds[i]);

			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i],
					R.id.contact_list);
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Sets up the daily repeating alarm shortly after midnight.
	 * 
	 * @param context
	 *            Context needed for reference to service and alarm manager.
	 */
	private void scheduleDailyAlarm(Context context) {

		Log.i("ContactLookupEvents", "Setting daily alarm");

		// Get a reference to the alarm manager
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Set the alarm to start at 12:01AM
		Calendar calendar = Calendar.getInstance();
		// Targets 00:01:30 local time today, which has normally already passed. AlarmManager fires
		// a start time in the past at once and then every INTERVAL_DAY. RTC does not wake the
		// device, so a sleeping device gets the alarm at its next wake.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 1);
		calendar.set(Calendar.SECOND, 30);
		calendar.set(Calendar.MILLISECOND, 0);

		// FLAG_CANCEL_CURRENT cancels any earlier pending intent for this service with request
		// code 0 before creating the new one.
		alarmIntent = PendingIntent.getService(context, 0, new Intent(context,
				ContactEventsService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Repeat once a day.
		alarmManager
				.setRepeating(AlarmManager.RTC, calendar.getTime().getTime(),
						AlarmManager.INTERVAL_DAY, alarmIntent);

	}

	/**
	 * Final widget clean up - called when last widget removed.
	 * 
	 * @param context
	 *            Application context for alarm manager and service references.
	 */
	@Override
	public void onDisabled(Context context) {

		Log.i("ContactLookupEvents", "onDisabled()");
		Log.i("ContactLookupEvents", "Cancelling daily alarm");

		// Rebuild the pending intent for the service so that the alarm
		// matching it can be cancelled.
		Intent intent = new Intent(context, ContactEventsService.class);
		// The provider is a BroadcastReceiver and is created fresh for each broadcast. The field
		// set in onEnabled is therefore gone here, and the pending intent is rebuilt with the same
		// component and request code.
		alarmIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		alarmMgr.cancel(alarmIntent);

		// Stop the service.
		context.stopService(intent);

		super.onDisabled(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.appwidget.AppWidgetProvider#onAppWidgetOptionsChanged(android
	 * .content.Context, android.appwidget.AppWidgetManager, int,
	 * android.os.Bundle)
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {

		Log.i("ContactLookupEvents", "onAppWidgetOptionsChanged()");

		// Rebuilds the whole layout, including the list adapter, click template and date, whenever
		// the host changes the widget's options, for example on a resize.
		appWidgetManager.updateAppWidget(appWidgetId,
				buildLayout(context, appWidgetId));
	}

}
