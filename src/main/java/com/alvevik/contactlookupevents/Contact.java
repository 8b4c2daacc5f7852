package com.alvevik.contactlookupevents;

import java.io.Serializable;

/**
 * One event of one contact, as read from the contacts provider.
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String name;
	private final String date;
	private final int type;
	private final String label;

	/**
	 * @param id
	 *            The contact id.
	 * @param name
	 *            The display name.
	 * @param date
	 *            The event's date as stored: yyyy-MM-dd or --MM-dd.
	 * @param type
	 *            The event type (birthday, anniversary, other or custom).
	 * @param label
	 *            The label of a custom event.
	 */
	public Contact(long id, String name, String date, int type, String label) {
		this.id = id;
		this.name = name;
		this.date = date;
		this.type = type;
		this.label = label;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return "Contact [id=" + id + ", name=" + name + ", date=" + date
				+ ", type=" + type + ", label=" + label + "]";
	}
}
