/*
 * Reads contacts from the Android contacts provider into Contact objects. searchContacts lists
 * contacts by display name, but only once the contacts permission is granted. loadContact turns a
 * contact URI into an id with queryContactId, fetches that contact's row, and also loads its photo
 * and postal address. Both paths query the Data table through queryContacts and convert rows with
 * readContact. Query failures are swallowed and come back as null or an empty list rather than as
 * exceptions.
 */
package de.talnolor.data.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import de.talnolor.app.permission.ContactsPermissionChecker;
import de.talnolor.utils.DatabaseUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactProvider {

    public final Context context;
    public final ContactsPermissionChecker permissions;

    public ContactProvider(Context context) {
        this.context = context;
        this.permissions = new ContactsPermissionChecker(context);
    }

    /**
     * Returns the formatted address from the first structured-postal row of the contact. It
     * returns null when no row matches or the query throws, and the cursor is closed in every
     * case.
     */
    public String loadPostalAddress(long contactId) {
        Cursor contactsCursor = null;
        try {
            contactsCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS},
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + contactId,
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME
            );
            if (contactsCursor != null && contactsCursor.moveToFirst()) {
                return DatabaseUtils.getStringOrFallback(contactsCursor, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, null);
            }
        }
        catch (Exception ignored) {
        }
        finally {
            if (contactsCursor != null) {
                contactsCursor.close();
            }
        }
        return null;
    }

    /**
     * Builds a Contact from the cursor's current row and returns null when the row lacks a contact
     * id or a display name, so callers must skip null. Photo and address each cost an extra
     * provider query, which is why list callers pass false for both.
     */
    public final Contact readContact(Cursor cursor, boolean includePhoto, boolean includeAddress) {
        Long contactId = DatabaseUtils.getLongOrFallback(cursor, ContactsContract.Data.CONTACT_ID, null);
        if (contactId == null) {
            return null;
        }
        String displayName = DatabaseUtils.getStringOrFallback(cursor, ContactsContract.Contacts.DISPLAY_NAME, null);
        if (displayName == null) {
            return null;
        }
        String address = includeAddress ? loadPostalAddress(contactId) : null;
        Bitmap photo = includePhoto ? loadContactPhoto(contactId) : null;
        return new Contact(contactId, displayName, address, photo);
    }

    /**
     * Resolves the URI to a contact id, then reads the first Data row for that id with photo and
     * address. It returns null if the id cannot be resolved, the query fails or no row exists.
     */
    public Contact loadContact(Uri data) {

        Long contactId = queryContactId(data);

        if (contactId == null) {
            return null;
        }
        Cursor contactsCursor = queryContacts(ContactsContract.Data.CONTACT_ID + "=" + contactId);
        Contact contact = null;
        if (contactsCursor != null) {
            if (contactsCursor.moveToFirst()) {
                contact = readContact(contactsCursor, true, true);
            }
            // Closed here because queryContacts hands ownership of the cursor to its caller.
            contactsCursor.close();
        }
        return contact;
    }

    /**
     * Returns an unmodifiable list, which is empty when permissions are missing or the query
     * fails. A null filterName lists all rows; otherwise the name is matched as a substring, so
     * "ann" becomes the pattern %ann%.
     */
    public List<Contact> searchContacts(String filterName) {
        List<Contact> contacts = new ArrayList<>();
        if (!permissions.areAllPermissionsGranted()) {
            return Collections.unmodifiableList(contacts);
        }
        Cursor cursor;
        if (filterName == null) {
            cursor = queryContacts(null);
        } else {
            cursor = queryContacts(ContactsContract.Data.DISPLAY_NAME + " like ?", "%" + filterName + "%");
        }
        if (cursor == null) {
            return Collections.unmodifiableList(contacts);
        }
        // Walks every row and skips the ones readContact rejects. Photo and address are not
        // loaded, which keeps the scan to this single query.
        boolean res = cursor.moveToFirst();
        while (res) {
            Contact contact = readContact(cursor, false, false);
            if (contact != null) {
                contacts.add(contact);
            }
            res = cursor.moveToNext();
        }
        cursor.close();
        return Collections.unmodifiableList(contacts);
    }

    /**
     * Decodes the contact's photo from the provider and returns null when the contact has no photo
     * stream.
     */
    public Bitmap loadContactPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(), contactUri);
        if (stream == null) {
            return null;
        }
        return BitmapFactory.decodeStream(stream);
    }

    /**
     * Queries the given URI and reads the _ID column of its first row. It returns null when the
     * URI yields no rows, the value is missing or the query throws.
     */
    public final Long queryContactId(Uri data) {
        Cursor contactCursor = null;
        try {
            contactCursor = context.getContentResolver().query(data, null, null, null, null);
            if (contactCursor != null && contactCursor.moveToFirst()) {
                return DatabaseUtils.getLongOrFallback(contactCursor, ContactsContract.Contacts._ID, null);
            }
        }
        catch (Exception ignored) {
        }
        finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }
        return null;
    }

    /**
     * Queries the Data table for contact id and display name, sorted by name. It returns null on
     * failure, and the caller owns and must close any cursor it gets back.
     */
    public final Cursor queryContacts(String selection, String... selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME},
                    selection,
                    selectionArgs,
                    ContactsContract.Contacts.DISPLAY_NAME
            );
        }
        catch (Exception ex) {
            // noop
        }
        return cursor;
    }
}
