/*
 * Shows a line's web page and keeps the page's push-subscription state in step with a PushLine
 * manager. When the user has agreed to push, onResume loads the subscriptions once through
 * PushLine. The weak listener turns the loaded subscriptions into a query string for loadUrl. The
 * page asks to subscribe or unsubscribe by navigating to custom-scheme URLs, which
 * handleUrlLoading intercepts. Results go back to the page as RTWidget JavaScript calls.
 * subscriptionManager is created in onAttach, so refresh, subscribe and URL handling depend on the
 * fragment being attached first.
 */
package de.talnolor.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.framework.WebViewScreen;
import de.talnolor.net.UrlBuilder;
import de.talnolor.notification.net.AboList;
import de.talnolor.notification.net.PushLine;
import de.talnolor.notification.registration.C2dmRegistrationStore;
import de.talnolor.ui.screen.YesOrNoDialog;
import de.talnolor.utils.material.SnackbarUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class LineWebViewScreen extends WebViewScreen {
    /**
     * Assigned in onAttach; it stays null until then.
     */
    public PushLine subscriptionManager;
    /**
     * When true, the next onResume may load the subscriptions. It is cleared after one load and
     * set again by reload.
     */
    public boolean refreshPending = true;
    /**
     * Read from the fragment arguments in onCreate and passed to every loadSubscriptions call.
     */
    public String subscriptionId = null;
    /**
     * Held only through a weak reference, so PushLine's callbacks do not keep this screen
     * reachable. Each callback returns early once the screen is gone.
     */
    public final WeakSubscriptionListener subscriptionListener = new WeakSubscriptionListener(this);
    public static class WeakSubscriptionListener implements PushLine.PushLineCallback {
        public final WeakReference<LineWebViewScreen> screenRef;
        public WeakSubscriptionListener(LineWebViewScreen screen) {
            screenRef = new WeakReference<>(screen);
        }
        /**
         * Called when the line subscriptions have changed.
         *
         * @param subscriptions The current subscriptions
         * @param showSubscription A tagged line that we want to display.
         */
        @Override
        public void onLoaded(AboList subscriptions, String showSubscription) {
            LineWebViewScreen screen = screenRef.get();
            if (screen == null) {
                return;
            }
            // Builds "line$pattern@line@…". For example, types A (pattern "p") and B (no pattern)
            // give "A$p@B@", which is trimmed to "A$p@B", encoded, and then prefixed with
            // "subscribedLines=".
            List<String> lines = subscriptions.getDistinctTypes();
            StringBuilder request = new StringBuilder();
            if (lines.size() > 0) {
                for (final String line : lines) {
                    request.append(line);
                    String linePatterns = subscriptions.getSerializedPattern(line);
                    if (linePatterns != null) {
                        request.append('$').append(linePatterns);
                    }
                    request.append('@');
                }
                // Drops the trailing '@'. This is safe because the non-empty list guarantees at
                // least one was appended.
                request = new StringBuilder(request.substring(0, request.length() - 1));
                request = new StringBuilder("subscribedLines=" +
                        UrlBuilder.encodeComponent(request.toString()) + '&');
            }
            // Each parameter ends with '&' so that the next one can follow. The last '&' is
            // removed below.
            if (showSubscription != null) {
                request.append("showLine=").append(UrlBuilder.encodeComponent(showSubscription)).append('&');
            }
            // cut off the trailing "&"
            if (request.length() != 0) {
                request = new StringBuilder(request.substring(0, request.length() - 1));
            } else {
                // With no subscriptions and no line to show, null is passed to loadUrl, the same
                // value reload uses.
                request = null;
            }
            screen.loadUrl(request != null ? request.toString() : null, true);
        }
        /**
         * Called when a request has failed; shows the given message.
         */
        @Override
        public void onError(String message) {
            LineWebViewScreen screen = screenRef.get();
            // The snackbar needs an attached view, so nothing is shown once the view is gone.
            if (screen == null || screen.getView() == null) {
                return;
            }
            screen.progressBar.setVisibility(View.GONE);
            SnackbarUtils.createSnackbar(screen.getView(), message, 0).show();
        }
        /**
         * Called when push has been deactivated for a line.
         *
         * @param icid The line id.
         */
        @Override
        public void onUnsubscribed(String icid) {
            LineWebViewScreen screen = screenRef.get();
            if (screen != null) {
                // The id is URL-encoded before being placed inside the JavaScript string literal.
                screen.runJavascript("RTWidget.setPushInactive(\"" +
                        UrlBuilder.encodeComponent(icid) + "\");");
            }
        }
        @Override
        public void onSubscribed(String icid) {
            LineWebViewScreen screen = screenRef.get();
            if (screen != null) {
                screen.runJavascript("RTWidget.setPushActive(\"" +
                        UrlBuilder.encodeComponent(icid) + "\");");
            }
        }
    }
    public static LineWebViewScreen newInstance(String url, String title, String globalLineId) {
        LineWebViewScreen screen = new LineWebViewScreen();

        // Builder arguments carry the URL and title and enable the refresh button, which triggers
        // refresh.
        Bundle bundle = new Builder(url).title(title).showRefreshButton().getArguments();

        // Stored under the same key that onCreate reads back.
        bundle.putString("de.talnolor.main.LineWebViewScreen.EXTRA_SUBSCRIPTION_ID", globalLineId);

        screen.setArguments(bundle);

        return screen;
    }

    @Override
    public boolean goBack() {
        return false;
    }

    @Override
    public void refresh() {
        subscriptionManager.loadSubscriptions(subscriptionId);
    }

    public final void reload() {
        // Setting this flag lets the next onResume load the subscriptions again if the user has
        // agreed by then.
        refreshPending = true;
        loadUrl(null, true);
    }

    public void subscribe(final String icid, final String displayName) {
        // Without a stored agreement, a yes/no dialog asks first. "Yes" stores the agreement and
        // subscribes. "No" tells the page that push is inactive for this id. Cancelling does
        // nothing.
        if (C2dmRegistrationStore.hasUserAgreement(getContext())) {
            subscriptionManager.subscribe(icid, displayName);
        }
        else {
            ConsentListener listener = new ConsentListener() {
                @Override
                public void onResult(boolean result, int requestCode) {
                    if (result) {
                        C2dmRegistrationStore.setUserAgreement(getContext(), true);
                        subscriptionManager.subscribe(icid, displayName);
                    }
                    if (!result) {
                        runJavascript("RTWidget.setPushInactive(\"" +
                                UrlBuilder.encodeComponent(icid) + "\");");
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            YesOrNoDialog dialog = new YesOrNoDialog(getContext(), de.talnolor.common.R.string.haf_settings_push,
                    de.talnolor.common.R.string.haf_push_user_agreement, 0);
            dialog.showWithListener(listener);
        }
    }
    /**
     * Overridden from {@link WebViewScreen#handleUrlLoading(String)} in order to
     * handle requests for (un)subscribing to specific line selection options and
     * from an interapp URI call.
     *
     * @param url The URL that's loading
     * @return True if the URL has been successfully handled. False otherwise.
     */
    @Override
    public boolean handleUrlLoading(String url) {
        // Expected forms are "<scheme>://subscribe?id=<id>$<name>" and the same with
        // "unsubscribe".
        final String scheme = requireContext().getString(R.string.haf_interapp_intent_filter_scheme);
        final String subscribePrefix = scheme + "://subscribe?id=";
        final String unsubscribePrefix = scheme + "://unsubscribe?id=";
        if (url.startsWith(subscribePrefix)) {
            // Decodes first, then splits at the first '$'. For example, "L1$Bus%201" becomes
            // "L1$Bus 1", giving id "L1" and displayName "Bus 1".
            url = UrlBuilder.decodeComponent(url.substring(subscribePrefix.length()));
            String displayName = null;
            int displayNameDelimiter = url.indexOf('$');
            if (displayNameDelimiter > -1) {
                displayName = url.substring(displayNameDelimiter + 1);
                url = url.substring(0, displayNameDelimiter);
            }
            subscribe(url, displayName);
            return true;
        }
        else if (url.startsWith(unsubscribePrefix)) {
            // Splits off any "$name" part before decoding and discards it; only the id is needed
            // to unsubscribe.
            url = url.substring(unsubscribePrefix.length());
            int displayNameDelimiter = url.indexOf('$');
            if (displayNameDelimiter > -1) {
                url = url.substring(0, displayNameDelimiter);
            }
            url = UrlBuilder.decodeComponent(url);
            subscriptionManager.unSubscribe(url);
            return true;
        }

        // Any URL not using either prefix falls back to the base handling.
        return super.handleUrlLoading(url);
    }

    /**
     * Called when the fragment is first attached to its context. Inits the subscription
     * manager object.
     *
     * @param context The context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Gets the weak listener, so loaded data and errors come back through its callbacks.
        subscriptionManager = new PushLine(context, subscriptionListener, this);
    }
    /**
     * Called when the fragment is created. Gets the id from the arguments.
     *
     * @param savedInstanceState Saved instance state for the fragment, if any.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set. newInstance always sets them.
        subscriptionId = requireArguments().getString("de.talnolor.main.LineWebViewScreen.EXTRA_SUBSCRIPTION_ID");
    }

    /**
     * Loads the subscriptions if the user agreed to push, otherwise reloads the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without push agreement, no subscriptions are loaded and the page is reloaded on every
        // resume.
        if (C2dmRegistrationStore.hasUserAgreement(getContext())) {
            // load the subscriptions only once until a reload is requested
            if (!refreshPending) {
                return;
            }
            // Cleared before loading, so later resumes skip loading until reload or a new
            // instance.
            refreshPending = false;
            subscriptionManager.loadSubscriptions(subscriptionId);
        } else {
            reload();
        }
    }
}
