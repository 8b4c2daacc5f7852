package com.alvevik.contactlookupevents;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every contact event from the contacts provider.
 */
public class ContactLoader {

	private final Context context;

	/**
	 * @param context
	 *            Context for the content resolver.
	 */
	public ContactLoader(Context context) {
		this.context = context;
	}

	/**
	 * @return One contact per event row, in display name order; empty if the
	 *         provider returns no cursor.
	 */
	public List<Contact> load() {

		List<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.CONTACT_ID,
						ContactsContract.Data.DISPLAY_NAME, Event.START_DATE,
						Event.TYPE, Event.LABEL },
				ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { Event.CONTENT_ITEM_TYPE },
				ContactsContract.Data.DISPLAY_NAME);

		if (cursor == null) {
			Log.w("ContactLookupEvents", "No contacts cursor");
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				contacts.add(new Contact(cursor.getLong(0), cursor
						.getString(1), cursor.getString(2), cursor.getInt(3),
						cursor.getString(4)));
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}
}
