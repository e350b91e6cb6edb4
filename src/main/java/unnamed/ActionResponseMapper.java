package unnamed;

import android.content.Context;

import de.norlalin.htd.android.lib.R;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Maps the action header of a backend response to an error response xml.
 */
public class ActionResponseMapper {

    private static final String RESULT_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<mserviceResponse error=\"%1$s\"><error>%2$s</error></mserviceResponse>";

    private static final String HEADER_ACTION = "action";
    private static final String ACTION_UPDATE = "UPDATE";
    private static final String ACTION_LOGOUT = "LOGOUT";

    /**
     * Returns null for a null response, for no action header, or for an unknown action. Only the
     * first action header counts, and matching is case-sensitive.
     */
    public static String mapActionResponse(HttpResponse response) {

        if (response == null) {
            return null;
        }

        // Get all headers and look for action header
        Header[] headerLoop = response.getHeaders(HEADER_ACTION);

        // Nothing to do when there is no action header
        if (headerLoop == null || headerLoop.length <= 0) {
            return null;
        }

        // Get the value of the action
        String action = headerLoop[0].getValue();
        // Get the context for translatable strings
        Context context = AppContext.getContext();
        // Switch for matching action
        if (action.equals(ACTION_LOGOUT)) {
            // The logout happens here, even if the caller ignores the returned xml.
            AppPrefs.logout();
            return formatResult(
                    10,
                    context.getString(R.string.err_session_expired)
            );
        } else if (action.equals(ACTION_UPDATE)) {
            return formatResult(
                    0,
                    context.getString(R.string.msg_update_app)
            );
        }

        // Return null if there is no matching action
        return null;
    }

    private static String formatResult(int error, String errorMessage) {
        // For example, error 10 gives <mserviceResponse
        // error="10"><error>message</error></mserviceResponse>.
        return String.format(RESULT_TEMPLATE, error, errorMessage);
    }

}
