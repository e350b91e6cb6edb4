package de.talnolor.utils;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.storage.profile.RequestProfileHelper;
import de.talnolor.utils.options.OptionDescriptionProviderFactory;
import de.talnolor.utils.options.RequestOptionsUtils;

/**
 * Builds the description text for a connection request from the option definitions in
 * haf_gui_connection_options.
 */
public class ConnectionOptionDescriptionProvider implements OptionDescriptionProvider {

    public final Context mContext;
    public final ConnectionRequest mRequest;
    public boolean mAlwaysShowProducts;
    public boolean mShowProfileOptions;
    public boolean mExcludeVias;

    public ConnectionOptionDescriptionProvider(Context context, ConnectionRequest request) {
        mContext = context;
        mRequest = request;
        // Starting value comes from MainConfig for this request; setAlwaysShowProducts overrides
        // it for every later description.
        mAlwaysShowProducts = MainConfig.getInstance().isConnectionProductsDescriptionAlwaysShown(request);
    }

    /**
     * Without profile options, a request whose options are exactly those of the active request
     * profile is described by the profile's name. With them, the options are always spelled out.
     */
    @Override
    public String getOptionsDescription() {
        if (!mShowProfileOptions && mRequest != null) {
            RequestProfile profile = RequestProfileHelper.getRepository().getActiveProfile();
            if (profile != null && !TextUtils.isEmpty(profile.getName()) && mRequest.equals(profile.copyParams(mRequest))) {
                return profile.getName();
            }
        }
        // The definitions are loaded again on every call, so each description uses the current
        // request values.
        OptionUiGroup options = RequestOptionsUtils.getUiDefinitions(mContext, R.raw.haf_gui_connection_options);

        return OptionDescriptionProviderFactory
                .createDescriptionProvider(mContext, options, mRequest, mAlwaysShowProducts, mExcludeVias)
                .getOptionsDescription();
    }

    public void setAlwaysShowProducts(boolean showProducts) {
        mAlwaysShowProducts = showProducts;
    }

    public void setShowProfileOptions(boolean showProfileOptions) {
        mShowProfileOptions = showProfileOptions;
    }

    /**
     * Excluded via stops are left out of the description.
     */
    public void setExcludeVias(boolean excludeVias) {
        mExcludeVias = excludeVias;
    }
}
