/*
 * Reads contacts that have a postal address from the Android contacts provider and turns each
 * returned data row into a Contact. getContacts queries postal-address rows, optionally filtered
 * by a display-name substring, and collects them into an unmodifiable list, which is empty when
 * the contacts permissions are missing. getContactFromUri first resolves a contact URI to its
 * numeric id, then reads that contact's first postal row and loads its photo. Query failures are
 * caught, so callers see them only as an empty list or a null result.
 */
package de.talnolor.data.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.permission.ContactsPermissionChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsProvider {

	private final Context context;
	private final ContactsPermissionChecker permissionChecker;


	public ContactsProvider(Context context) {
		this.context = context;
		permissionChecker = new ContactsPermissionChecker(context);
	}


	@Nullable
	public List<Contact> getContacts() {
		// A null search means no selection, so every postal row is returned.
		return getContacts(null);
	}


	@NonNull
	public List<Contact> getContacts(@Nullable String search) {
		List<Contact> contacts = new ArrayList<>();

		if (!permissionChecker.areAllPermissionsGranted()) {
			return Collections.unmodifiableList(contacts);
		}

		Cursor cursor;

		if (search == null) {
			cursor = queryStructuredPostal(null);
		} else {
			// The term is wrapped in wildcards, so "ann" becomes "%ann%" and matches any name
			// containing it; a % or _ typed by the user also acts as a wildcard.
			cursor = queryStructuredPostal(ContactsContract.Contacts.DISPLAY_NAME + " like ?", "%" + search + "%");
		}

		if (cursor != null) {
			// Each postal-address row becomes its own Contact, so a contact with two addresses
			// appears twice, sorted by display name.
			for (boolean hasContact = cursor.moveToFirst(); hasContact; hasContact = cursor.moveToNext()) {
				// Photos are skipped for list results, so no extra stream is opened for each row.
				Contact contact = createContact(cursor, false);
				if (contact != null) {
					contacts.add(contact);
				}
			}
			cursor.close();
		}

		return Collections.unmodifiableList(contacts);
	}


	@Nullable
	public Contact getContactFromUri(Uri contactUri) {
		Long contactId = queryContactId(contactUri);
		if (contactId == null) {
			return null;
		}

		Contact contact = null;

		// contactId is a Long read from the provider, so concatenating it into the selection
		// yields plain digits such as "contact_id=42".
		Cursor dataCursor = queryStructuredPostal(ContactsContract.Data.CONTACT_ID + "=" + contactId);
		if (dataCursor == null) {
			return null;
		}

		// Only the first postal row is used, so a contact with several addresses yields the one
		// that sorts first.
		if (dataCursor.moveToFirst()) {
			contact = createContact(dataCursor, true);
		}
		dataCursor.close();

		return contact;
	}


	/**
	 * Returns null when the query throws, the cursor is empty, or the result has no _ID column.
	 */
	private Long queryContactId(Uri contactUri) {
		Cursor cursor = null;
		Long contactId = null;

		try {
			cursor = context.getContentResolver().query(contactUri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				if (idIndex >= 0) {
					contactId = cursor.getLong(idIndex);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contactId;
	}


	@Nullable
	private Cursor queryStructuredPostal(String selection, String... arrayOfArgs) {
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
					new String[] {
							ContactsContract.Data.CONTACT_ID,
							ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
					},
					selection,
					arrayOfArgs,
					ContactsContract.Contacts.DISPLAY_NAME);
		} catch (Exception e) {
		}

		return cursor;
	}


	@Nullable
	private Contact createContact(@NonNull Cursor dataCursor, boolean photo) {
		// These columns are all in the projection of queryStructuredPostal, so cursors from that
		// method always have them.
		long contactId = dataCursor.getLong(dataCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
		String name = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		String address = dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));

		// Rows missing a name or an address produce null, and both callers drop such rows.
		if (name == null || address == null) {
			return null;
		}

		Bitmap contactPhoto = null;
		if (photo) {
			contactPhoto = loadContactPhoto(contactId);
		}

		return new Contact(contactId, name, address, contactPhoto);
	}


	/**
	 * Returns null when the contact has no photo. Stream close errors are ignored because the
	 * bitmap has already been decoded.
	 */
	private Bitmap loadContactPhoto(long contactId) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
		if (inputStream == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		try {
			inputStream.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
}
