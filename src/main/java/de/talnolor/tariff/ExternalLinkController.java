package de.talnolor.tariff;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Base64;

import de.talnolor.app.TalnolorBaseApp;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.data.ContentObject;
import de.talnolor.data.ExternalContentObject;
import de.talnolor.data.ExternalLinkContentType;
import de.talnolor.data.TariffData;
import de.talnolor.data.LinkType;
import de.talnolor.data.TariffProductData;
import de.talnolor.data.TariffProductDataModel;
import de.talnolor.data.TariffProductWrapper;
import de.talnolor.framework.WebViewScreen;
import de.talnolor.net.UrlFactory;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.TicketLibConnector;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Static controller to handle click events for external links.
 */
public class ExternalLinkController {

    /**
     * Returns the first content object, in order of priority, that fits the current permissions and ticketing setup.
     * <p>
     * The appropriate action in case of a click on this external link can be checked with the type of the returned ExternalLink object.
     *
     * @param c                   the current context
     * @param viewNavigation      the TalnolorViewNavigation
     * @param externalContentObject the external link object created in backend requests
     * @param tariffData          the tariff data used to look up ticket shop data, can be null
     * @return ExternalLink the specific external link fit to the given requirements
     */
    @NonNull
    public static ExternalLink getConsiderExternalLink(@NonNull Context c, @NonNull TalnolorViewNavigation viewNavigation, @Nullable ExternalContentObject externalContentObject, @Nullable TariffData tariffData) {
        // Candidates are collected in priority order: the primary content first, then the
        // alternatives in their given order.
        ArrayList<ContentObject> contentObjectList = new ArrayList<>();

        // Without primary content the alternatives are never examined, and the empty link is
        // returned.
        if (externalContentObject != null && externalContentObject.getContent() != null) {
            contentObjectList.add(externalContentObject.getContent());
            for (ContentObject item : externalContentObject.getContentAlt()) {
                // Null alternatives are skipped so that they do not become candidates.
                if (item != null) {
                    contentObjectList.add(item);
                }
            }
            // The first candidate that qualifies is returned. Later candidates are only examined
            // when every earlier one is rejected.
            for (ContentObject content : contentObjectList) {
                // Each payload is Base64 decoded before its type is checked. Base64.decode throws
                // IllegalArgumentException on malformed input, which ends the whole lookup instead
                // of moving on to the next candidate.
                String decodedContent = new String(Base64.decode(content.getContent(), Base64.DEFAULT));

                if (content.getType().equals(ExternalLinkContentType.TARIFF_WITH_LIB)) {
                    // When tariffData is null this test fails, and the candidate can only match
                    // through the LIB branch below. That branch applies only when the connector
                    // type is LIB, so under EOS the candidate is skipped.
                    if (TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS) && tariffData != null) {
                        TicketEosConnector eosConnector = TicketingManager.createProvider(TicketEosConnector.class);

                        // check if this ticket can be bought with MobileEOS
                        TariffProductDataModel shopData = tariffData.parseBookingResult(decodedContent, LinkType.TARIFF_WITH_EOS_MOBILE_SHOP);
                        TariffProductData tariffProductData = shopData != null ? new TariffProductWrapper(shopData) : null;

                        // check if Ticket is still available and its shopData is not null
                        // checks not for availability if flatFare
                        if (eosConnector != null && tariffProductData != null && (!tariffProductData.isFlatFare() || isTicketAvailable(c, eosConnector, tariffProductData))) {
                            // Reached for a product with shop data that is either not a flat fare,
                            // or is a flat fare the EOS connector reports as available.
                            // Availability is queried only for flat fares.
                            return new ExternalLink(externalContentObject.getText(), ExternalLinkContentType.TARIFF_WITH_EOS_MOBILE_SHOP, decodedContent);
                        }
                    } else if (TicketingManager.isSystem(TicketingManager.TicketingSystem.LIB)) {
                        // Unlike the EOS lookup, the LIB connector is obtained with the view
                        // navigation.
                        TicketLibConnector ticketEosConnector = TicketingManager.createProvider(TicketLibConnector.class, viewNavigation);

                        if (ticketEosConnector != null) {
                            // Only the Norlalin and Bytemark libraries produce a link here. Any
                            // other library name falls through to the next candidate.
                            if (ticketEosConnector.getTicketLibName().equals(TicketLibConnector.TicketLib.NORLALIN_HANDY_TICKET)) {
                                // An unavailable Norlalin ticket rejects this candidate, and the
                                // loop continues with the next alternative.
                                if (ticketEosConnector.isTicketAvailableShpCtx(decodedContent, TicketingManager.getFormatVersion())) {
                                    return new ExternalLink(externalContentObject.getText(), ExternalLinkContentType.TARIFF_WITH_HANSE_COM_LIB, decodedContent);
                                }
                            } else if (ticketEosConnector.getTicketLibName().equals(TicketLibConnector.TicketLib.BYTEMARK)) {
                                // Bytemark links are returned without any availability check.
                                return new ExternalLink(externalContentObject.getText(), ExternalLinkContentType.TARIFF_WITH_BYTEMARK, decodedContent);
                            }
                        }
                    }
                } else if (content.getType().equals(ExternalLinkContentType.TARIFF_WITH_WEB)) {
                    // A web tariff qualifies only when the configured ticket library is WEB,
                    // regardless of the connector type.
                    TicketLibConnector ticketEosConnector = TicketingManager.createProvider(TicketLibConnector.class, viewNavigation);

                    if (ticketEosConnector != null && ticketEosConnector.getTicketLibName().equals(TicketLibConnector.TicketLib.WEB)) {
                        return new ExternalLink(externalContentObject.getText(), ExternalLinkContentType.TARIFF_WITH_WEB, decodedContent);
                    }
                } else if (content.getType().equals(ExternalLinkContentType.URL_APP)) {
                    // An app link that cannot be used on this device is rejected, so the next
                    // alternative can serve as a fallback.
                    if (AppUtils.canUseExternalApp(c, decodedContent)) {
                        return new ExternalLink(externalContentObject.getText(), content.getType(), decodedContent);
                    }
                } else if (content.getType().equals(ExternalLinkContentType.URL_EXT)
                        || content.getType().equals(ExternalLinkContentType.URL_UNIVERSAL)
                        || content.getType().equals(ExternalLinkContentType.URL_INT)
                        || content.getType().equals(ExternalLinkContentType.APP_CTX)) {
                    // These types are accepted unconditionally, so any alternative after them is
                    // never considered.
                    return new ExternalLink(externalContentObject.getText(), content.getType(), decodedContent);
                }
            }
        }
        // Returned when no candidate qualifies. Callers tell it apart by its type.
        return new ExternalLink();
    }

    /**
     * Checks if a view for an external link should be clickable or not depending on the type of it.
     *
     * @param externalLinkContentType the content type of an external link
     * @return true if one of the supported content types is given, false otherwise
     * @see ExternalLinkContentType
     */
    public static boolean isExternalLinkTypeClickable(ExternalLinkContentType externalLinkContentType) {
        // TARIFF_WITH_HANSE_COM_LIB is not listed, so this returns false for that type even though
        // getConsiderExternalLink can produce it. A null argument throws NullPointerException.
        return externalLinkContentType.equals(ExternalLinkContentType.TARIFF_WITH_EOS_MOBILE_SHOP) || externalLinkContentType.equals(ExternalLinkContentType.TARIFF_WITH_WEB) || externalLinkContentType.equals(ExternalLinkContentType.TARIFF_WITH_BYTEMARK) || externalLinkContentType.equals(ExternalLinkContentType.URL_EXT) || externalLinkContentType.equals(ExternalLinkContentType.URL_APP) || externalLinkContentType.equals(ExternalLinkContentType.URL_INT) || externalLinkContentType.equals(ExternalLinkContentType.URL_UNIVERSAL) || externalLinkContentType.equals(ExternalLinkContentType.APP_CTX);
    }

    /**
     * Handles most of the external links click events to their expected results depending on the type.
     *
     * @param c              the current context
     * @param externalLink   the given external link
     * @param viewNavigation the view navigation
     * @param appContext     the current app context
     * @param trackingKey    tracking key for the external link
     * @return boolean true, if all conditions are met and if link type is actually supported, false otherwise
     */
    public static boolean onExternalLinkClick(@NonNull Context c, @NonNull ExternalLink externalLink, @NonNull TalnolorViewNavigation viewNavigation, @NonNull TalnolorContext appContext, @Nullable String trackingKey) {
        Intent intent;
        // Types without a case, such as TARIFF_WITH_HANSE_COM_LIB, fall through to the final
        // return false. Every case tracks the click before checking its preconditions, so clicks
        // that return false are tracked too.
        switch(externalLink.getType()) {
            case TARIFF_WITH_EOS_MOBILE_SHOP:
                trackLinkClick(trackingKey, "library-tariff");
                if (externalLink.getTariffDefinition() != null) {
                    // Shop data comes from the link's tariff definition, not from the decoded
                    // content.
                    TariffProductData tariffProductData = externalLink.getTariffDefinition().getShopData();

                    if (TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS) && tariffProductData != null) {
                        TicketEosConnector eosConnector = TicketingManager.createProvider(TicketEosConnector.class);

                        if (eosConnector != null) {
                            eosConnector.showProduct(appContext.getAppCompatActivity(), tariffProductData, false);
                            return true;
                        }
                    }
                }
                return false;
            case TARIFF_WITH_WEB:
                trackLinkClick(trackingKey, "webview-tariff");
                if (externalLink.getTariffDefinition() != null && TicketingManager.isSystem(TicketingManager.TicketingSystem.LIB)) {
                    String reconstructionKey = externalLink.getTariffDefinition().getReconstructionKey();
                    // Here the LIB connector is looked up with the app context, whereas
                    // getConsiderExternalLink used the view navigation.
                    TicketLibConnector eosConnector = TicketingManager.createProvider(TicketLibConnector.class, appContext);

                    if (eosConnector != null) {
                        eosConnector.buyTicket(externalLink.getContent(), reconstructionKey);
                        return true;
                    }
                }
                return false;
            case TARIFF_WITH_BYTEMARK:
                trackLinkClick(trackingKey, "library-tariff");
                // Bytemark uses the connector lookup without a navigation argument.
                TicketLibConnector ticketLibConnector = TicketingManager.createProvider(TicketLibConnector.class);
                if (ticketLibConnector != null) {
                    ticketLibConnector.buyTicket(appContext.getAppCompatActivity(), externalLink.getContent());
                    return true;
                }
                return false;
            case URL_EXT:
                // There is no break: URL_EXT falls through into the URL_APP handling below.
                trackLinkClick(trackingKey, "url-external");
            case URL_APP:
                // Guard so that a URL_EXT click that fell through is not also tracked as
                // "url-interapp".
                if (externalLink.getType() == LinkType.URL_APP) {
                    trackLinkClick(trackingKey, "url-interapp");
                }
                // The content is first treated as a package name. Only when the package has no
                // launch intent is it parsed as a URI.
                String packageName = externalLink.getContent();
                if (packageName != null) {
                    // we first attempt to launch the app
                    intent = c.getPackageManager().getLaunchIntentForPackage(packageName);
                    // then we fall back to a VIEW intent with the "package name" as URL
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                    }
                    // Starting only a resolvable intent avoids ActivityNotFoundException. An
                    // unresolvable intent returns false.
                    if (c.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        c.startActivity(intent);
                        return true;
                    }
                }
                return false;
            case URL_UNIVERSAL:
                trackLinkClick(trackingKey, "url-universal");
                String universalLink = externalLink.getContent();
                if (universalLink != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(universalLink));
                    // setFlags replaces any existing flags. NEW_TASK allows the start from a
                    // context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (c.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        c.startActivity(intent);
                        return true;
                    }
                }
                return false;
            case URL_INT:
                trackLinkClick(trackingKey, "url-internal");
                String url = externalLink.getContent();
                if (url != null) {
                    // The URL is localized before the internal web view loads it.
                    WebViewScreen webview = new WebViewScreen.Builder(UrlFactory.localizeUrl(c, url)).build();
                    ((TalnolorBaseApp) appContext.getAppCompatActivity()).getScreenNavigation().pushScreen(webview, 7);
                    return true;
                }
                return false;
            case APP_CTX:
                trackLinkClick(trackingKey, "appcontext");

                // The content names the target screen. Any other name falls through to return
                // false.
                if (externalLink.getContent().equals("TariffOverviewScreen")) {
                    // Sources are tried in order: connection with request params, then location,
                    // then info box. A connection without request params is skipped.
                    if (externalLink.getConnection() != null && externalLink.getRequestParams() != null){
                        TariffListScreen fareListScreen = new TariffListScreen(appContext, viewNavigation.getCurrentView(), externalLink.getConnection(), externalLink.getRequestParams());
                        viewNavigation.showView(fareListScreen, viewNavigation.getCurrentView(), 7);
                        return true;
                    } else if (externalLink.getLocation() != null) {
                        TariffListScreen fareListScreen = new TariffListScreen(appContext, viewNavigation.getCurrentView(), externalLink.getLocation());
                        viewNavigation.showView(fareListScreen, viewNavigation.getCurrentView(), 7);
                        return true;
                    } else if (externalLink.getTariffInfoBox() != null) {
                        TariffListScreen fareListScreen = new TariffListScreen(appContext, viewNavigation.getCurrentView(), externalLink.getTariffInfoBox());
                        viewNavigation.showView(fareListScreen, viewNavigation.getCurrentView(), 7);
                        return true;
                    }

                } else if (externalLink.getContent().equals("TariffInfoBoxGroupScreen")) {
                    // The info box group screen needs both a connection and request params.
                    // Otherwise the click returns false.
                    if (externalLink.getConnection() != null && externalLink.getRequestParams() != null) {
                        TariffInfoBoxListViewModel viewModel = new TariffInfoBoxListViewModel();
                        viewModel.setConnectionAndRequestParams(c, externalLink.getConnection(), externalLink.getRequestParams());
                        TariffInfoBoxListScreen infoBoxFragment = new TariffInfoBoxListScreen();
                        infoBoxFragment.setup(viewModel, viewNavigation.getCurrentView());
                        viewNavigation.showView(infoBoxFragment, viewNavigation.getCurrentView(), 7);
                        return true;
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * Waits for the ticket shop's answer whether the product can still be bought; an interrupted
     * wait counts as not available.
     */
    private static boolean isTicketAvailable(Context c, TicketEosConnector eosConnector, TariffProductData tariffProductData) {
        try {
            return BuildersKt.<Boolean>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> eosConnector.isTicketAvailable(c, tariffProductData, cont));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Tracks a click on an external link.
     *
     * @param trackingKey String a tracking key needs to be given and to be not null for allowing this function to log any tracking events
     * @param type        String type of tracking function
     */
    private static void trackLinkClick(@Nullable String trackingKey, @NonNull String type) {
        // A null tracking key disables tracking for the click without affecting its handling.
        if (trackingKey != null) {
            Webbug.trackEvent(trackingKey, new Webbug.Param("type", type));
        }
    }
}
