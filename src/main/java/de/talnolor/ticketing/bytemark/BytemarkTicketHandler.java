/*
 * Ticket provider of type BYTEMARK that reports itself unsupported; execute is the only method
 * that does any work. It expects an Activity as the first argument and an optional String service
 * level as the second, which defaults to "buyPass". It either hands the level back as the activity
 * result or starts the buy-ticket action inside the app's own package. In both cases it then
 * finishes the activity.
 */
package de.talnolor.ticketing.bytemark;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import de.talnolor.ticketing.TicketProvider;

public class BytemarkTicketHandler extends TicketProvider {

    public BytemarkTicketHandler() {
        super(null);
    }

    @Override
    public void execute(Object... args) {
        if (args != null) {
            Object passedContext = args[0];
            if (passedContext instanceof Activity) {
                Activity activity = (Activity) passedContext;

                String serviceLevel = "buyPass";
                // A second argument that is missing or is not a String leaves the default
                // "buyPass" in place.
                if (args.length >= 2 && args[1] instanceof String) {
                    serviceLevel = args[1].toString();
                }

                // prepare result-or-intent with service level inside

                Intent ticketIntent = new Intent();
                ticketIntent.putExtra("serviceLevel", serviceLevel);

                // if we have been called "for result" finish with result

                if (activity.getCallingActivity() != null) {
                    // getCallingActivity is non-null only when this activity was started for a
                    // result, so the caller gets RESULT_OK with the "serviceLevel" extra.
                    activity.setResult(Activity.RESULT_OK, ticketIntent);
                }

                // otherwise just launch the ticket purchase
                else {
                    ticketIntent.setAction("de.talnolor.android.ACTION_BUY_TICKET");
                    // Setting the package means only this app's own activities can receive the
                    // action; if none matches, the exception is swallowed and the activity still
                    // finishes.
                    ticketIntent.setPackage(activity.getPackageName());
                    try {
                        activity.startActivity(ticketIntent);
                    } catch (ActivityNotFoundException e) {
                        // ignore
                    }
                }

                // close own activity

                activity.finish();
            }
        }
    }

    @Override
    public ProviderType getType() {
        return ProviderType.BYTEMARK;
    }

    @Override
    public boolean isSupported() {
        // Always false, whatever the arguments or state.
        return false;
    }

    @Override
    public void refreshAsync(Object... args) {

    }

    @Override
    public void openScreen(int context) {

    }

    @Override
    public boolean checkTicket(String category, String tooltip) {
        return false;
    }

    @Override
    public Object fetchResult(int fetchContext) {
        return null;
    }

    @Override
    public void reset() {

    }
}
