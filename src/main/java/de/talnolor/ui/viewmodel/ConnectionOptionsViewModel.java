/*
 * Supplies localized texts for connection options and profile names from a Context's resources;
 * ProfileViewModel uses it as its label source.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;

public class ConnectionOptionsViewModel {

    public final Context context;

    public ConnectionOptionsViewModel(Context context) {
        this.context = context;
    }

    public CharSequence getViaTitle() {
        return context.getResources().getString(R.string.haf_via_title);
    }

    public CharSequence getDirectConnectionLabel() {
        return context.getResources().getString(R.string.haf_option_direct_connection);
    }

    public CharSequence getDefaultProfileName(int newProfileNumber) {
        // The number is converted to a string before formatting, so the resource placeholder
        // receives text; for example, 2 becomes "2".
        return context.getResources().getString(R.string.haf_profiles_new_default_name, "" + newProfileNumber);
    }

    public CharSequence getOptionDescription(ConnectionRequest request) {
        final ConnectionOptionDescriptionProvider provider = new ConnectionOptionDescriptionProvider(context, request);
        // Both flags are set before the text is generated, so the description includes products
        // and profile-related options.
        provider.setAlwaysShowProducts(true);
        provider.setShowProfileOptions(true);
        return OptionDescriptionView.getDescriptionText(provider, context.getResources());
    }

}
