/*
 * Turns connection request data and resource strings into display text for creating a new request
 * profile, resolving each string from the context passed at construction. Each description call
 * builds a fresh description provider that is set to include products and profile options.
 */
package de.talnolor.ui.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.common.R;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;

public class NewRequestProfileFormatter {

    private final Context context;

    public NewRequestProfileFormatter(Context context) {
        this.context = context;
    }

    public CharSequence getRequestParamsDescription(@NonNull ConnectionRequest requestParams) {
        ConnectionOptionDescriptionProvider connectionOptionDescriptionProvider = new ConnectionOptionDescriptionProvider(context, requestParams);
        // Both flags are set before the text is built, so products and profile options appear in
        // the description regardless of the provider's defaults.
        connectionOptionDescriptionProvider.setAlwaysShowProducts(true);
        connectionOptionDescriptionProvider.setShowProfileOptions(true);
        return OptionDescriptionView.getDescriptionText(connectionOptionDescriptionProvider, context.getResources());
    }

    public CharSequence getViaText() {
        return context.getResources().getString(R.string.haf_via_title);
    }

    public CharSequence getDirectConnectionString() {
        return context.getResources().getString(R.string.haf_option_direct_connection);
    }

    public CharSequence getProfileDefaultName(int profileCount) {
        // The count is concatenated into a string before formatting, so a count of 3 is passed as
        // the argument "3".
        return context.getResources().getString(R.string.haf_profiles_new_default_name, profileCount + "");
    }
}
