/*
 * Contacts-backed suggestion source that searches 100 ms after input once the pattern has at least
 * one character, ignores reference positions, and reads the contact type to search from main
 * configuration when constructed; each update runs in a new ContactsUpdateTask.
 */
package de.talnolor.locationsearch;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.data.contacts.ContactsProvider;

public class ContactsSuggestionRepository extends DefaultSuggestionRepository {

    final ContactsProvider contactsProvider;

    int contactType = 0;

    ContactsSuggestionRepository(Context context) {
        super(context, 100, 1, false, true);
        contactsProvider = new ContactsProvider(context);
        restartUpdate();
    }

    /**
     * Reads the configured type of contacts to search for.
     */
    private void restartUpdate() {
        // Any other value, including the UNDEFINED default, leaves contactType at 0; POI gives 3
        // and ADDRESS gives 2.
        switch (MainConfig.getInstance().getString("LOCATION_SEARCH_CONTACT_TYPE", "UNDEFINED")) {
            case "POI":
                contactType = 3;
                break;
            case "ADDRESS":
                contactType = 2;
                break;
        }
    }

    @Override
    protected UpdateTask createUpdateTask() {
        return new ContactsUpdateTask(this);
    }

}
