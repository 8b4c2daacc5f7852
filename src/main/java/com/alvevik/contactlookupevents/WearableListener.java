package com.alvevik.contactlookupevents;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * Handles the call from the wearable: opens the contact viewer on the phone
 * with the contacts to show, or the install page if no viewer is available.
 * 
 */
public class WearableListener extends WearableListenerService {

	/**
	 * Called from the wearable layer. Open the appropriate activity with the
	 * correct action and data.
	 */
	@Override
	public void a(com.google.android.gms.wearable.l message) {
		super.a(message);

		Log.w("WearableListener", "w00t!");

		ContactLoader loader = new ContactLoader(getApplicationContext());
		List<Contact> contacts = loader.load();

		Log.d("WearableListener", "Sending data - all contacts "
				+ contacts.size());

		contacts = ContactFilter.filter(contacts);

		boolean hasViewer = hasContactViewer();

		// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which buildIntent sets
		// on both paths.
		startActivity(buildIntent(contacts, hasViewer));
	}

	/**
	 * Depending on the existence of a contact viewer and the number of
	 * contacts - build the full viewer intent or open the install page.
	 * 
	 * @param contacts
	 *            The contact list for the pager.
	 * @param hasViewer
	 *            True if a contact viewer is installed on the phone.
	 * @return The fully populated intent.
	 */
	private Intent buildIntent(List<Contact> contacts, boolean hasViewer) {

		Intent viewerIntent = new Intent();

		// Fewer than two contacts, including none, opens the install page. This also keeps get(0)
		// below from running on an empty list.
		if (!hasViewer || contacts.size() <= 1) {
			// No viewer or not enough contacts.

			viewerIntent.setAction(Intent.ACTION_VIEW);
			viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			viewerIntent.setData(Uri.parse(getApplicationContext().getString(
					R.string.install_uri)));

		} else {
			// Viewer available and enough contacts.

			Uri uri = Uri.parse("content://com.android.contacts/contacts/"
					+ contacts.get(0).getId());

			// The data URI and the "id" extra below both name the first contact in the list.
			viewerIntent.setData(uri);

			// Get ids, dedupe preserving order.
			Set<Long> idSet = new HashSet<Long>(contacts.size());

			viewerIntent.putExtra("id", contacts.get(0).getId());

			// The set records ids already added and the list keeps first-seen order, so ids 5, 7,
			// 5, 9 become "5", "7", "9".
			ArrayList<String> idList = new ArrayList<String>();

			for (Contact contact : contacts) {
				Long id = contact.getId();
				if (!idSet.contains(id)) {
					idList.add("" + id);
					idSet.add(id);
				}
			}

			viewerIntent.setAction("com.alvevik.contactview.VIEW");
			viewerIntent.putStringArrayListExtra("ids", idList);
			viewerIntent.putStringArrayListExtra("lookupIds", null);
			viewerIntent.putExtra("PAID_VERSION", true);
			// CLEAR_TASK together with NEW_TASK clears any existing task of the viewer, so the
			// viewer starts fresh.
			viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		return viewerIntent;
	}

	/**
	 * Tells whether the phone has a contacts viewer.
	 * 
	 * @return True if an activity can handle the com.alvevik.contactview.VIEW
	 *         intent.
	 */
	private boolean hasContactViewer() {
		Intent intent = new Intent();
		intent.setAction("com.alvevik.contactview.VIEW");
		intent.setData(Uri.parse("content://com.android.contacts/contacts/0"));
		PackageManager packageManager = getApplicationContext()
				.getPackageManager();
		List<ResolveInfo> resolvedActivities = packageManager
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		return resolvedActivities.size() > 0;
	}
}
