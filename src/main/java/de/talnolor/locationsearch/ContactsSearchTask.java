/*
 * Searches device contacts whose names match every word of the query and turns each one that has a
 * postal address into a location suggestion. It runs on the timer thread after the base class has
 * committed the query. It reads the provider, mask and flag from its owning search. It posts the
 * loading state and results through the base task, so a cancelled task posts nothing.
 */
package de.talnolor.locationsearch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.contacts.Contact;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.GraphicUtils;

import java.util.List;

public class ContactsSearchTask extends BaseLocationSearch.SearchTask {

    public final ContactsLocationSearch locationSearch;

    public ContactsSearchTask(ContactsLocationSearch contactsLocationSearch) {
        contactsLocationSearch.super();
        this.locationSearch = contactsLocationSearch;
    }

    @Override
    public void search(String query, GeoPositioning position) {
        postLoading(true);
        List<Contact> contactResults = locationSearch.contacts.searchContacts(query);
        LocationSearchResults results = new LocationSearchResults();
        for (Contact match : contactResults) {
            // Each query word must be a prefix of some word in the name, so "an mi" matches "Anna
            // Miller".
            if (BaseLocationSearch.matchesAllWords(query.toLowerCase(), match.getName())) {
                String address = locationSearch.contacts.loadPostalAddress(match.getId());
                // Contacts without a postal address are skipped, because there is nothing to turn
                // into a location.
                if (address == null || address.isEmpty()) {
                    continue;
                }
                // Runs of line breaks collapse into a comma, so "Main St 1\nTown" becomes "Main St
                // 1, Town".
                address = address.replaceAll("[\\n\\r]+", ", ");
                Location location = new Location.Builder(address, 2)
                        .withToRefine(true)
                        .build();
                Drawable contactPhoto;
                // The placeholder is used unless photos are enabled, a mask exists and the contact
                // has a photo.
                if (locationSearch.contactsWithPhoto && locationSearch.emojiMask != null) {
                    Bitmap photo = locationSearch.contacts.loadContactPhoto(match.getId());
                    if (photo == null) {
                        contactPhoto = ContextCompat.getDrawable(locationSearch.context, R.drawable.haf_emoji_placeholder);
                    } else {
                        contactPhoto = new BitmapDrawable(Resources.getSystem(),
                                GraphicUtils.mask(photo, locationSearch.emojiMask));
                    }
                } else {
                    contactPhoto = ContextCompat.getDrawable(locationSearch.context, R.drawable.haf_emoji_placeholder);
                }
                LocationSearchItem result = new LocationSearchItem(match.getName(), address, contactPhoto,
                        location, LocationSearchItem.SourceType.CONTACTS, -1);
                results.add(result);
                // Stops after four suggestions when the query is not empty.
                if (!query.isEmpty() && results.size() == 4) {
                    break;
                }
            }
        }
        postLoading(false);
        postResults(results);
    }
}
