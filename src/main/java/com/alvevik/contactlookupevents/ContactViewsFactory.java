package com.alvevik.contactlookupevents;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the widget's list: today's contacts, then a row that opens
 * the contacts list and one that opens the web page.
 */
public class ContactViewsFactory implements RemoteViewsFactory {

	private final Context context;

	private List<Contact> contacts = new ArrayList<Contact>();

	/**
	 * @param context
	 *            Context for the loader and the resources.
	 */
	public ContactViewsFactory(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate() {
	}

	/*
	 * Loads today's contacts again.
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#onDataSetChanged()
	 */
	@Override
	public void onDataSetChanged() {
		contacts = ContactFilter.filter(new ContactLoader(context).load());
		Log.d("ContactLookupEvents", "List rows " + contacts.size());
	}

	@Override
	public void onDestroy() {
		contacts.clear();
	}

	@Override
	public int getCount() {
		return contacts.size() + 2;
	}

	/*
	 * A contact row carries the contact's id in CONTACT_ID_EXTRA; the two last
	 * rows carry -98 (contacts list) and -99 (web page).
	 * 
	 * @see android.widget.RemoteViewsService.RemoteViewsFactory#getViewAt(int)
	 */
	@Override
	public RemoteViews getViewAt(int position) {

		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.contact_row);
		long id;
		if (position < contacts.size()) {
			Contact contact = contacts.get(position);
			id = contact.getId();
			rv.setTextViewText(R.id.contact_name, contact.getName());
			rv.setTextViewText(R.id.contact_event,
					contact.getType() == Event.TYPE_CUSTOM ? contact.getLabel()
							: context.getString(Event.getTypeResource(contact
									.getType())));
		} else if (position == contacts.size()) {
			id = -98L;
			rv.setTextViewText(R.id.contact_name,
					context.getString(R.string.open_contacts));
		} else {
			id = -99L;
			rv.setTextViewText(R.id.contact_name,
					context.getString(R.string.open_web));
		}

		Intent fillInIntent = new Intent();
		fillInIntent.putExtra(ContactEventsProvider.CONTACT_ID_EXTRA, id);
		rv.setOnClickFillInIntent(R.id.contact_row, fillInIntent);
		return rv;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
