/*
 * Supplies contact search tasks for the location search and holds the contact provider, the photo
 * mask and a config flag that those tasks read. It waits 100 ms, needs at least one character and
 * ignores positioning updates.
 */
package de.talnolor.locationsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.common.R;
import de.talnolor.data.contacts.ContactProvider;

public class ContactsLocationSearch extends BaseLocationSearch {

    public final ContactProvider contacts;
    public final Drawable emojiMask;

    public final boolean contactsWithPhoto;

    public ContactsLocationSearch(Context context) {
        super(context, 100, 1, false, true);
        // Contact photos are masked only when this flag is set, and it defaults to false.
        contactsWithPhoto = ConfigAccessor.getInstance().getBoolean("LOCATION_SEARCH_CONTACT_WITH_PHOTO",
                false);
        this.contacts = new ContactProvider(context);
        this.emojiMask = ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask);
    }

    @Override
    public SearchTask newSearchTask() {
        return new ContactsSearchTask(this);
    }
}
