/*
 * Describes the via stops of a connection request. Each filled via slot, up to a configured count,
 * adds its smart location title, and optionally its stay duration, joined by the options divider.
 * Any request that is not a ConnectionRequest gives "".
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.OptionDescriptionProvider;
import de.talnolor.utils.StringUtils;

/**
 * A description provider for the "Via" (Stopover) section in advanced options.
 */
public class ViaDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;

    public final ConnectionRequest connectionRequest;

    /**
     * The factory passes its withVia argument in as this flag.
     */
    public final boolean isReturn;

    public ViaDescriptionProvider(Context context, BaseRequest baseRequest, boolean isReturn) {
        this.context = context;
        this.connectionRequest = (baseRequest instanceof ConnectionRequest) ?
                (ConnectionRequest) baseRequest : null;
        this.isReturn = isReturn;
    }

    @Override
    public String getOptionsDescription() {
        // A true flag suppresses all via text, even when via locations are set.
        if (connectionRequest == null || isReturn) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // The slot count comes from MainConfig getDefaultLevel(). Empty slots are skipped without
        // breaking the loop.
        for (int i = 0; i < MainConfig.getInstance().getDefaultLevel(); i++) {
            final Location location = connectionRequest.getViaLocation(i);
            if (location != null) {
                if (result.length() > 0) {
                    result.append(context.getString(R.string.haf_options_divider));
                }
                // The location is wrapped with SmartLocationKt.asSmart, and its title is shown
                // instead of the raw location name.
                result.append(context.getString(R.string.haf_via_description, SmartLocationKt.asSmart(location).getTitle()));

                final int duration = connectionRequest.getViaDuration(i);
                // A duration is added only when the VIA_DURATION_ENABLED config flag is on and the
                // slot's duration is positive. For example, 15 is passed to formatDurationMinutes
                // and appended after a space, while 0 adds nothing.
                if (MainConfig.getInstance().getBoolean("VIA_DURATION_ENABLED", false) && duration > 0) {
                    result.append(" ")
                          .append(context.getString(R.string.haf_via_duration_description, StringUtils.formatDurationMinutes(context, duration)));
                }
            }
        }
        return result.toString();
    }
}
