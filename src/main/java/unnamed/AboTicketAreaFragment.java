/*
 * Shows the subscription products for one ticket area. The category 1 items in the ticket
 * configuration are narrowed by a bitmask in the shared ticket request and shown by an AboAdapter
 * in a vertical RecyclerView. onViewCreated first loads any ticket string from the arguments into
 * that shared request and only then reads it for the banner image and the product list, so that
 * order matters. Picking an item enables the next button, whose click saves the selection for
 * category 1.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedTextView;

import java.util.Iterator;
import java.util.List;

public class AboTicketAreaFragment extends BaseFragment{

    /**
     * Created in onViewCreated. onNextClicked and the selection listener both read its selected
     * item, so neither may run before the view exists.
     */
    public AboAdapter tAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.frag_wsw_new_abo_items, container, false);
    }

    private void onNextClicked(View view) {
        saveSelection((TicketProp) tAdapter.getSelectedItem(), 1);
    }

    public static FragmentNavigator presenterOf(AboTicketAreaFragment fragmentClass){
        return fragmentClass.getNavigator();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.abo_screens_title));
    }

    public List<TicketProp> getAvailableProducts(){
        TicketConfig tConfig = ExternalStartHelper.getManager(getContext());
        Ticket3 tRequest = ExternalStartHelper.getTicketRequest();
        // Filtering removes from the clone, not from the list held by the configuration. Shift
        // binds tighter than &, so each item is tested against the single bit at its type. With
        // masks 5 (binary 101), type 2 gives 5 & 4 = 4 and stays, while type 1 gives 5 & 2 = 0 and
        // is removed.
        List<TicketProp> availableProducts = (List<TicketProp>) tConfig.getItems(1).clone();
        long availableMasks = tRequest.bitmasks[1];
        Iterator<TicketProp> iterator = availableProducts.iterator();
        while (iterator.hasNext()) {
            TicketProp item = iterator.next();
            long result = availableMasks & 1L << item.getType();
            if (result <= 0) {
                iterator.remove();
            }
        }
        return availableProducts;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button button = view.findViewById(R.id.button_next);
        button.setOnClickListener(this::onNextClicked);
        // A current ticket in the arguments overwrites the shared request before it is read below.
        // Without one, the request keeps whatever state it already had.
        Bundle salesData = getArguments();
        if (salesData != null) {
            String currentTicket = TicketArguments.fromBundle(salesData).getCurrentTicket();
            if (currentTicket != null) {
                ExternalStartHelper.getTicketRequest().loadFromString(currentTicket);
            }
        }
        Ticket3 tTicketRequest = ExternalStartHelper.getTicketRequest();
        // Expects texts[2] to be set on the request because it decides the banner image. When it
        // names neither product, both images keep their layout visibility.
        String selectedProduct = tTicketRequest.texts[2];
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.abo_title_area);
        BrandedTextView bannerTicketTextView = view.findViewById(R.id.ticket_text);
        LinkTextUtils.applyLinkStyle(bannerTicketTextView, new LinkSpec.Builder().setText(getString(R.string.abo_wsw_agb_clickable_part)).setHint(getContext().getString(R.string.abo_ticket_hint)).setColor(AppTheme.getButtonColor(getContext())).setListener(new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onLinkClicked(String link) {
                FragmentNavigator nav = presenterOf(AboTicketAreaFragment.this);
                // With no navigator the link click does nothing.
                if (nav != null) {
                    nav.openUrl(getString(R.string.abo_wsw_agb_url));
                }
            }
        }).build());
        View ticket1k = view.findViewById(R.id.image_ticket1000);
        View ticket2k = view.findViewById(R.id.image_ticket2000);
        if (selectedProduct.contains("Ticket1000")) {
            ticket1k.setVisibility(View.VISIBLE);
            ticket2k.setVisibility(View.GONE);
        } else if(selectedProduct.contains("Ticket2000")){
            ticket2k.setVisibility(View.VISIBLE);
            ticket1k.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = view.findViewById(R.id.items_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        List<TicketProp> availableProducts = getAvailableProducts();
        // The button follows the selection and is enabled only while an item is selected.
        tAdapter = new AboAdapter(availableProducts, new AboAdapter.OnSelectionListener() {
            @Override
            public void onSelectionChanged() {
                Object selectedItem = tAdapter.getSelectedItem();
                button.setEnabled(selectedItem != null);
            }
        });

        recyclerView.setAdapter(tAdapter);
    }

    @Override
    public String getScreenTag() {
        return "AboTicketArea";
    }
}
