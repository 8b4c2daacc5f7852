package com.alvevik.contactlookupevents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks the contacts whose event falls today.
 */
public class ContactFilter {

	/**
	 * @param contacts
	 *            All contacts.
	 * @return The contacts whose event's month and day are today's, in the
	 *         given order. Dates are stored as yyyy-MM-dd or, without a year,
	 *         --MM-dd.
	 */
	public static List<Contact> filter(List<Contact> contacts) {

		String today = new SimpleDateFormat("-MM-dd").format(new Date());
		List<Contact> todays = new ArrayList<Contact>();
		for (Contact contact : contacts) {
			if (contact.getDate() != null
					&& contact.getDate().endsWith(today)) {
				todays.add(contact);
			}
		}
		return todays;
	}
}
