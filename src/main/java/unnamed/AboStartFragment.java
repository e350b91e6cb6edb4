/*
 * Runs the start screen of a subscription flow: it inflates its layout, sets the screen title and
 * wires a next button and an info text with one clickable link. Tapping the link asks the
 * navigator to open a URL read from string resources. Tapping next reads the abo items from
 * TicketConfig, builds a new Ticket3 request from the first item and shows whatever fragment
 * ParamSelector picks for the resulting arguments. buildArguments replaces the static ticket
 * request held by ExternalStartHelper, so every later step that reads that helper sees the request
 * built here.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedTextView;

import java.util.ArrayList;

public class AboStartFragment extends BaseFragment {

    /**
     * The flag is kept in the argument bundle under "changeFlow", so it survives the fragment
     * being re-created by the system.
     */
    public static AboStartFragment newInstance(boolean callFromChangeFlow) {
        Bundle args = new Bundle();
        args.putBoolean("changeFlow", callFromChangeFlow);
        AboStartFragment fragment = new AboStartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_wsw_new_abo_start, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume rather than once, so it is restored when the user comes
        // back to this screen, for example via back navigation.
        updateTitle(getString(R.string.abo_screens_title));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNextStep();
            }
        });

        BrandedTextView abostartInfoText = (BrandedTextView) view.findViewById(R.id.wsw_abo_info_text);
        // Only the substring given as the clickable part of the HTML text becomes a link, drawn in
        // the theme's button colour.
        LinkTextUtils.applyLinkStyle(
                abostartInfoText,
                new LinkSpec.Builder()
                        .setClickablePart(getString(R.string.wsw_abo_info_clickable_part))
                        .setText(LinkTextUtils.fromHtml(view.getContext().getString(R.string.wsw_abo_info_text)))
                        .setColor(AppTheme.getButtonColor(getContext()))
                        .setListener(new ClickableLinkSpan.LinkClickListener() {
                            @Override
                            public void onLinkClicked(String value) {
                                FragmentNavigator listener = getListener(AboStartFragment.this);
                                // With no navigator, for example when the fragment is no longer
                                // attached, the link tap does nothing.
                                if (listener != null) {
                                    listener.openUrl(getString(R.string.wsw_abo_info_url));
                                }
                            }
                        })
                        .build()
        );
    }

    @Override
    public String getScreenTag() {
        return "AboStartFragment";
    }

    public static FragmentNavigator getListener(AboStartFragment fragment) {
        return fragment.getNavigator();
    }

    /**
     * Only the first configured abo item is used; with an empty list the tap has no effect and no
     * fragment is shown.
     */
    public final void proceedToNextStep() {
        TicketConfig config = TicketConfig.fromContext(getContext());
        ArrayList<Screen2ListItem> aboItems = config.getScreenAboItems();
        if (aboItems.isEmpty()) {
            return;
        }
        Bundle args = buildArguments(aboItems.get(0));

        Fragment fragment = ParamSelector.resolveFragment(args, null);
        showFragment(fragment);
    }

    /**
     * Builds a fresh Ticket3 from the item's parameter order, filters and type, stores it in
     * ExternalStartHelper, and returns the arguments that say which parameter step comes next.
     */
    public final Bundle buildArguments(Screen2ListItem item) {
        int[] params = item.getNextParams();
        ExternalStartHelper.setTicketRequest(new Ticket3());
        Ticket3 ticketRequest = ExternalStartHelper.getTicketRequest();
        ticketRequest.setParamOrder(params);
        ticketRequest.setQuantity(item.getAcceptAgbType());
        ticketRequest.setType(Ticket3.TicketType.WSW_ABO);
        // Copies exactly six filters, indexes 0 to 5 inclusive, so item.getFilter() must hold at
        // least six entries.
        for (int i = 0; i <= 5; i++) {
            ticketRequest.applyFilter(i, item.getFilter()[i]);
        }
        // Filter anwenden
        int[] newParams = new int[params.length - 1];
        // params needs at least one entry, since the array above has length params.length - 1.
        // Example: params {4, 7, 9} with a filter already set for 4 gives next params {7, 9};
        // otherwise {4, 7, 9} is passed on unchanged. Both branches serialize the same request and
        // mark it as a subscription.
        if (ticketRequest.isFilterSet(params[0])) {
            // Erster Parameter wurde schon gesetzt => wir springen in die zweite Ebene
            System.arraycopy(params, 1, newParams, 0, params.length - 1);
            return TicketArguments.toBundle(new TicketArguments.TicketArgumentsBuilder()
                    .setNextParams(newParams)
                    .setCurrentTicket(ExternalStartHelper.getTicketRequest().serialize())
                    .setSubscription(Boolean.TRUE)
                    .build());
        } else {
            return TicketArguments.toBundle(new TicketArguments.TicketArgumentsBuilder()
                    .setNextParams(params)
                    .setCurrentTicket(ExternalStartHelper.getTicketRequest().serialize())
                    .setSubscription(Boolean.TRUE)
                    .build());
        }
    }
}
