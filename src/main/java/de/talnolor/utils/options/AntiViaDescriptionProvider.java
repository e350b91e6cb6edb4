/*
 * Builds a one-line summary of the anti-via locations set on a connection request. It walks the
 * slot indexes up to a configured count, skips empty slots, and joins each formatted location name
 * with the shared options divider. Any request that is not a ConnectionRequest yields an empty
 * string.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.OptionDescriptionProvider;

/**
 * A description provider for the anti-via locations of a connection request.
 */
public class AntiViaDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;

    public final ConnectionRequest connectionRequest;

    public AntiViaDescriptionProvider(Context context, BaseRequest baseRequest) {
        this.context = context;
        // A request of any other type is kept as null, so getOptionsDescription can return ""
        // without casting again.
        this.connectionRequest = (baseRequest instanceof ConnectionRequest) ?
                (ConnectionRequest) baseRequest : null;
    }

    @Override
    public String getOptionsDescription() {
        if (connectionRequest == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // The slot count comes from MainConfig getDefaultValue() on every call, and each index is
        // asked for separately because slots may be empty.
        for (int i = 0; i < MainConfig.getInstance().getDefaultValue(); i++) {
            final Location location = connectionRequest.getAntiViaLocation(i);
            if (location != null) {
                // The divider goes in only once something has been appended, so with slots 0 and 2
                // filled the output is "A<divider>B" with no leading or trailing divider.
                if (result.length() > 0) {
                    result.append(context.getString(R.string.haf_options_divider));
                }
                result.append(context.getString(R.string.haf_anti_via_description, location.getName()));
            }
        }
        return result.toString();
    }
}
