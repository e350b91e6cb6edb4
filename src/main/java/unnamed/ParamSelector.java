/*
 * Chooses the fragment that asks the user for the next ticket parameter. resolveFragment reads the
 * pending parameter list from bundle arguments and, in a loop, hands its head to
 * createParamHandler. A null result means that parameter needs no question, so the loop drops it
 * and tries the next. createParamHandler reads and sometimes changes the shared ticket request
 * from ExternalStartHelper, and may divert to handleKvpFallback for parameter 1. The chosen
 * fragment then receives the remaining list and the serialized ticket, so the next call continues
 * where this one stopped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.config.ExternalConnector;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.Calendar;
import java.util.Vector;

/**
 * Dieser Handler bestimmt die nächsten Parameter, nach denen gefragt werden
 * muss. Ein Parameter ist z.B. ein festzulegender Start oder Zielort
 */

public class ParamSelector {

    /**
     * Set to true at the start of each resolveFragment call; only setSelecting resets it.
     */
    public static boolean selecting = false;

    /**
     * ABO is chosen when the arguments carry any subscription value; it selects the subscription
     * fragments for parameters 1, 2 and 6 and is handed on in the arguments.
     */
    public enum ParamMode {
        NORMAL, ABO
    }

    /**
     * Diese Methode bestimmt das Fragment, das die Ueberpruefung des aktuellen
     * Parameters vornimmt.
     */
    public static BaseTicketFragment createParamHandler(int nextParam, int[] next, ParamMode mode) {

        // A null return tells resolveFragment that this parameter needs no question, so it moves
        // on to the next one.
        BaseTicketFragment ret = null;
        TicketProp item = null;

        // check parameter 1 first
        Ticket3 ticket = ExternalStartHelper.getTicketRequest();
        if (ticket.isSet[1]) {
            TicketConfig config = TicketConfig
                    .fromContext(ExternalStartHelper.getAppContext());
            item = config.getItem(1, AppPrefs.log2(ticket.bitmasks[1]));
            // The fallback applies only when parameter 1 is set, its config item has getUse2()
            // above 0 and a pending list exists.
            if (item != null && item.getUse2() > 0 && next != null) {
                // make sure parameter 8 follows parameter 7
                boolean hasStateSelection = false;
                for (int i = 0; i < next.length; i++) {
                    if (next[i] == 8) {
                        hasStateSelection = true;
                    }
                }
                // Inserts 8 right after 7, so {7, 9} becomes {7, 8, 9}. The new array is sized for
                // one insertion, so without a 7 the last slot keeps its default 0. The rewritten
                // list is local to this call, and only case 7 passes it on.
                if (!hasStateSelection) {
                    int[] forcedNext = new int[next.length + 1];
                    int j = 0;
                    for (int i = 0; i < next.length; i++) {
                        forcedNext[j++] = next[i];
                        if (next[i] == 7) {
                            forcedNext[j++] = 8;
                        }
                    }
                    next = forcedNext;
                }

                int fallbackConfig = item.getUse2();
                ret = handleKvpFallback(ticket, fallbackConfig);
            }
        }

        if (ret == null) {
            switch (nextParam) {
                case 0:
                    // Like most cases, this returns a fragment only while the parameter is not yet
                    // set, so answered parameters are skipped.
                    if (!ticket.isSet[0]) {
                        ret = new SelectPvFragment();
                    }
                    break;
                case 1:
                    if (!ticket.isSet[1]) {
                        ret = mode == ParamMode.ABO ? new AboTicketAreaFragment() : new SelectAreaFragment();
                    }
                    break;
                case 2:
                    if (!ticket.isSet[2]) {
                        ret = mode == ParamMode.ABO ? new AboTicketTimeFragment() : new SelectTimeProcess();
                    }
                    break;
                case 3:
                    if (!ticket.isSet[3]) {
                        if (ticket.isIncludeReturn()) {
                            ret = new InputUserFragment();
                        } else {
                            ret = new SelectUserFragment();
                        }
                    }
                    break;
                case 4:
                    if (!ticket.isSet[4]) {
                        ret = new ComfortSelectFragment();
                    }
                    break;
                case 5:
                    if (!ticket.isSet[5]) {
                        // region selection only for a valid kvp and value 3
                        if (!ProductFilter2.isValidCode(AppPrefs.getPrefs().getInt("ACTIVE_KVP", 0)) || ticket.bitmasks[5] != 3L) {
                            ret = new SelectQualFragment();
                        } else {
                            // The zone text comes from texts[9], or from texts[7] when that is
                            // empty.
                            String zone = ticket.texts[9];
                            if (StringUtils2.isEmpty(zone)) {
                                zone = ticket.texts[7];
                            }
                            ret = SelectValidityRegionFragment.newInstance(zone);
                        }
                    }
                    break;
                case 6:
                    // Unlike most cases, 6 has no isSet check; the price level from bitmasks[2]
                    // decides. Level 0 marks the parameter as set with mask -1 and returns null.
                    // Level 4 or 5 opens the selection. Other levels open a date input, which
                    // outside ABO mode gets the level under keyInputVfdType. An exception is
                    // printed and leaves ret as it was.
                    try {
                        int vfdTypeKvp = TicketConfig.getPriceLevel(ticket.bitmasks[2]);
                        ticket.setDateMode(vfdTypeKvp);
                        if (vfdTypeKvp == 0) {
                            ticket.bitmasks[6] = -1L;
                            ticket.isSet[6] = true;
                        } else if (vfdTypeKvp == 4 || vfdTypeKvp == 5) {
                            ret = new VfdSelectionFragment();
                        } else if (mode == ParamMode.ABO) {
                            ret = new AboTicketDateFragment();
                        } else {
                            ret = new InputVfdFragment();

                            Bundle vfdArgs = new Bundle();
                            vfdArgs.putInt("keyInputVfdType", vfdTypeKvp);
                            ret.setArguments(vfdArgs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    if (!ticket.isSet[7]) {
                        // 0x13 equals 19, so this needs bits 0x10, 0x02 and 0x01 all set.
                        // Otherwise any positive flag value opens a from/to or external page, and
                        // zero or a negative value returns null.
                        if ((ticket.flags78 & 0x13) == 19) {
                            AuskunftResponseHandler.resetSearch();
                            ret = new StartFragment();
                        } else if (ticket.flags78 > 0) {
                            // With both origin and note present, the from/to page is told which
                            // point it is, here 7.
                            if (StringUtils2.isNotEmpty(ticket.getOrigin()) && StringUtils2.isNotEmpty(ticket.getNote())) {
                                ret = new SelectFromToFragment();
                                ((SelectFromToFragment) ret)
                                        .setPointType(nextParam);
                            } else if (item != null && item.getUse2() == 2) {
                                ret = new ExternalConnectorStart(item.getUse2(), next);
                            } else {
                                ret = new ExternalConnectorStart();
                            }
                        }
                    }
                    break;
                case 8:
                    if (!ticket.isSet[8]) {
                        if ((ticket.flags78 & 0x13) == 19) {
                            AuskunftResponseHandler.resetSearch();
                            ret = new InputZielFragment();
                        } else if (ticket.flags78 > 0) {
                            // Same choice as for 7, with point type 8 and without the pending
                            // list.
                            if (StringUtils2.isNotEmpty(ticket.getOrigin()) && StringUtils2.isNotEmpty(ticket.getNote())) {
                                ret = new SelectFromToFragment();
                                ((SelectFromToFragment) ret)
                                        .setPointType(nextParam);
                            } else if (item != null && item.getUse2() == 2) {
                                ret = new ExternalConnectorPage(item.getUse2());
                            } else {
                                ret = new ExternalConnectorPage();
                            }
                        }
                    }
                    break;
                case 9:
                    if (!ticket.isSet[9]) {
                        // Same three-bit check as for parameters 7 and 8, applied to flags9.
                        if ((ticket.flags9 & 0x13) == 19) {
                            ret = new InputZoneFragment();
                        } else if (ticket.flags9 > 0) {
                            ret = new NinthStep();
                        }
                    }
                    break;
                case 10:
                    if (!ticket.isSet[10]) {
                        ret = new InputIdentFragment();
                    }
                    break;
                case 11:
                    // Looked up independently of item above; a route step is offered only when
                    // needsRoute2() is above 0 and parameter 11 is unset.
                    TicketProp routeItem = TicketConfig.fromContext(ExternalStartHelper.getAppContext())
                            .getItem(1, AppPrefs.log2(ticket.bitmasks[1]));
                    if (routeItem != null && routeItem.needsRoute2() > 0) {
                        if (!ticket.isSet[11]) {
                            int id = AppPrefs.getPrefs().getInt("ACTIVE_KVP", 0);
                            String asset = TicketConfig
                                    .getInstance().getVersion();

                            // The carousel is chosen when the KVP id is valid and the parsed
                            // config version is greater than the entry for that id in
                            // ticketTypeMap.
                            if (ProductFilter2.isValidCode(id)
                                    && TicketConfig.parseVersion(asset) > TicketConfig.ticketTypeMap
                                    .get(id)) {
                                ret = new ImageCarouselFragment();
                            } else {
                                ret = new FeatureBaseFragment();
                            }

                        }
                    }
                    break;
                case 99:
                    // resolveFragment uses 99 when its list is empty, so this case is what
                    // normally ends its loop.
                    ret = new ProduktReadyFragment();
                    break;
                default:
                    // Unknown numbers are logged and return null, so the caller skips them.
                    AppLog.error("ParamSelector", "Ungültiger NextParam: " + nextParam);
                    break;
            }

            try {
                // A ContextConsumer that can produce a config entry answers its own parameter: the
                // entry's hint becomes the value of parameter getCount(), and the fragment is
                // dropped so the loop continues. A ClassCastException keeps ret unchanged.
                if (ret != null && ret instanceof ContextConsumer) {
                    Context lookup = ExternalStartHelper.getAppContext();
                    ContextConsumer factory = (ContextConsumer) ret;
                    factory.attach(lookup);
                    TicketProp res = factory.createConfig();
                    int key = factory.getCount();
                    if (res != null) {
                        ticket.setParamValue(key, res.getHint());
                        ret = null;
                    }
                }
            } catch (ClassCastException e) {
                // ignore and continue
            }
        }

        return ret;
    }

    /**
     * Liest die zu stellenden Fragen und Antworten aus einer Bundle aus und
     * stellt sie (wenn notwendig) dem Nutzer. Methode startet die nächste
     * Frage.
     */
    public static BaseTicketFragment resolveFragment(Bundle bundle,
                                                     Fragment callback) {
        setSelecting(true);
        BaseTicketFragment fragment = null;
        int[] next = null;
        int[] fallbackNext = null;
        ParamMode mode = ParamMode.NORMAL;
        // Uses bundle when it is non-null or there is no callback; otherwise uses the callback
        // fragment's arguments.
        TicketArguments arguments = TicketArguments.fromBundle(bundle != null || callback == null ? bundle : callback.getArguments());
        next = arguments.getNextParams();
        // Any non-null value, even false, selects ABO mode.
        Boolean abonement = arguments.getSubscription();
        if (abonement != null) {
            mode = ParamMode.ABO;
        }

        // Each pass tries the head of next while fallbackNext holds the rest. For example, with
        // next {1, 2, 99} and parameter 1 set, the first pass gives null and next becomes {2, 99};
        // if 2 then yields a fragment, that fragment receives {99}.
        while (fragment == null) {
           // An empty or missing list goes straight to the final step.
           int param = 99;

            if (next != null && next.length > 0) {
                fallbackNext = new int[next.length - 1];
                for (int i = 0; i < next.length - 1; i++) {
                    fallbackNext[i] = next[i + 1];
                }
                param = next[0];
            }

            // Outside ABO mode, with an active valid product and a current ticket string
            // containing neither VRS nor NRW, parameter 6 is answered here. The date comes from
            // the EXTERNAL_CONNECTOR extra when its vfd is non-zero, otherwise from the current
            // time, and the flow jumps to 99.
            if (ProductFilter2.isActiveValid() && mode != ParamMode.ABO) {
                if (arguments.getCurrentTicket() != null
                        && !arguments.getCurrentTicket().contains("VRS")
                        && !arguments.getCurrentTicket().contains("NRW")) {
                    if (callback != null && param == 6) {
                        Activity parent = callback.getActivity();
                        long dayCheck = Calendar.getInstance().getTimeInMillis();
                        if (parent != null && parent.getIntent() != null && parent
                                .getIntent().hasExtra("EXTERNAL_CONNECTOR")) {
                            ExternalConnector conn = (ExternalConnector) parent
                                    .getIntent().getSerializableExtra(
                                            "EXTERNAL_CONNECTOR");
                            if (conn != null && conn.getVfd() != 0) {
                                dayCheck = conn.getVfd();
                            }
                        }
                        ExternalStartHelper.setTicketDate(dayCheck);
                        // date is set, continue with the end step
                        param = 99;
                    }
                }
            }
            fragment = createParamHandler(param, next, mode);
            // A fragment with its own selected indices replaces the pending list with them, and
            // the tail is rebuilt from that list.
            if (fragment != null && fragment.getSelectedIndices() != null) {
                next = fragment.getSelectedIndices();
                fallbackNext = new int[next.length - 1];
                for (int i = 0; i < next.length - 1; i++) {
                    fallbackNext[i] = next[i + 1];
                }
            }
            // SelectErmittelnFragment is handed the full list including the current head, so that
            // parameter comes up again after it.
            if (fragment instanceof SelectErmittelnFragment) {
                fallbackNext = next.clone();
            }
            if (fragment == null) {
                next = fallbackNext.clone();
            }
        }

        // finally set fragment arguments
        TicketArguments.TicketArgumentsBuilder builder = new TicketArguments.TicketArgumentsBuilder();
        try {
            Bundle args = TicketArguments.fillBundle(builder.setNextParams(fallbackNext)
                            .setCurrentTicket(ExternalStartHelper.getTicketRequest().serialize())
                            .setVfdRequired(arguments.isVfdRequired())
                            .setValidFromDate(arguments.getValidFromDate())
                            .setSubscription(mode == ParamMode.ABO ? true : null).build()
                    , fragment.getArguments());
            fragment.setArguments(args);
        } catch (IllegalStateException e) {
            AppLog.error("ParamSelector", e.getMessage());
        }

        return fragment;
    }

    /**
     * With both points 7 and 8 set, config 2 clears the stored routes, unsets parameter 1 and
     * opens SelectErmittelnFragment. With either point missing, config 1 unsets parameter 1,
     * reuses the session and opens the fragment for 11. Any other combination returns null.
     * Unsetting parameter 1 changes the shared ticket request, so case 1 treats it as open again.
     */
    public static BaseTicketFragment handleKvpFallback(Ticket3 ticket,
                                                       int fallbackConfig) {
        BaseTicketFragment ret = null;
        if (ticket.isSet[7] && ticket.isSet[8]) {
            // both points are already set
            if (fallbackConfig != 1 && fallbackConfig == 2) {
                AuskunftResponseHandler.setRoutes(new Vector<>());
                ticket.isSet[1] = false;
                ret = new SelectErmittelnFragment();
            }
        } else {
            if (fallbackConfig == 1) {
                ticket.isSet[1] = false;
                AuskunftResponseHandler.setReuseSession(true);
                ret = AuskunftResponseHandler
                        .createFragment(11);
            }
        }
        return ret;
    }

    public static void setSelecting(boolean value) {
        selecting = value;
    }

    public static boolean isSelecting() {
        return selecting;
    }
}
