/*
 * Builds a readable summary of a station table request's options by loading option UI definitions
 * from a raw resource and handing them, with the request, to a provider from
 * OptionDescriptionProviderFactory. The products flag starts from MainConfig for this request and
 * may be overridden before describing.
 */
package de.talnolor.utils;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.utils.options.OptionDescriptionProviderFactory;
import de.talnolor.utils.options.RequestOptionsUtils;

public class StationTableOptionDescriptionProvider implements OptionDescriptionProvider {

    public final Context mContext;
    public final StationTableRequest mRequest;
    /**
     * Not final, so setAlwaysShowProducts can change it; it is read on every getOptionsDescription
     * call, so a change applies at the next call.
     */
    public boolean mAlwaysShowProducts;


    public StationTableOptionDescriptionProvider(Context context, StationTableRequest request) {
        mContext = context;
        mRequest = request;
        mAlwaysShowProducts = MainConfig.getInstance().isConnectionProductsDescriptionAlwaysShown(request);
    }

    @Override
    public String getOptionsDescription() {
        // Definitions are loaded anew on each call, not cached.
        OptionUiGroup options = RequestOptionsUtils.getUiDefinitions(mContext, R.raw.haf_gui_station_table_options);

        return OptionDescriptionProviderFactory
                .createDescriptionProvider(mContext, options, mRequest, mAlwaysShowProducts, false)
                .getOptionsDescription();
    }

    public void setAlwaysShowProducts(boolean showProducts) {
        mAlwaysShowProducts = showProducts;
    }
}
