/*
 * Lets the user pick a validity region through a ViewPager of region pages, kept in step with a
 * spinner. onCreateView starts RegionImageListTask and shows a progress dialog, and the task
 * reports back through putValue. putValue fills both widgets and reveals them only if regions came
 * back. Confirm writes the region at the current page into the shared ticket request and opens the
 * next ticket screen without adding to the back stack.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import de.norlalin.htd.android.lib.BaseTicketFragment;
import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen to choose validity-region.
 */
public class SelectValidityRegionFragment extends BaseTicketFragment implements KeyValueCallback<List<Pair<String, String>>> {

    /**
     * Set while loading and cleared by hideProgress, so repeated hide calls do nothing.
     */
    public Dialog progressDialog4;
    public Spinner regionSpinner;
    public TextView startText;
    public TextView detailsText;
    public ViewPager viewPager;
    public CirclePageIndicator pageIndicator;
    public Button confirmButton;
    /**
     * Comes from the "extra_region" argument. It is passed to the load task and shown in the start
     * text.
     */
    public String region;

    public static void showChildFragment(SelectValidityRegionFragment fragment, Fragment target, boolean addToBackStack) {
        fragment.showFragmentAfterPop(target, addToBackStack);
    }

    /**
     * Stores the region under "extra_region", which onCreate reads back. Creating the fragment any
     * other way leaves getArguments null.
     */
    public static SelectValidityRegionFragment newInstance(String region) {
        SelectValidityRegionFragment detailFragment = new SelectValidityRegionFragment();
        Bundle args = new Bundle();
        args.putString("extra_region", region);
        detailFragment.setArguments(args);
        return detailFragment;
    }

    public final void loadRegions() {
        // The task starts before the dialog exists, so a result arriving in between finds
        // progressDialog4 still null.
        new RegionImageListTask(this, getContext(), region).execute();
        progressDialog4 = UrlOpener.ProgressDialogs.showWorkingDialog(getContext());
    }

    @Override
    public void putValue(String key, List<Pair<String, String>> value) {
        // Ignores results that arrive after the fragment has been detached.
        if (!isAdded()) {
            return;
        }
        populateRegions(value);
        hideProgress();
    }

    @Override
    public void hideProgress() {
        if (progressDialog4 != null) {
            progressDialog4.dismiss();
            progressDialog4 = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        region = getArguments().getString("extra_region");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frag_image_carousel, container, false);

        viewPager = v.findViewById(R.id.pager);
        startText = v.findViewById(R.id.start_text);
        detailsText = v.findViewById(R.id.details_text);
        regionSpinner = v.findViewById(R.id.pager_item_spinner);
        confirmButton = v.findViewById(R.id.btn_confirm);

        // Hidden until populateRegions receives at least one region.
        confirmButton.setVisibility(View.GONE);
        regionSpinner.setVisibility(View.GONE);
        // The spinner and pager share indices: choosing a spinner item moves the pager, and
        // swiping the pager moves the spinner.
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        pageIndicator = v.findViewById(R.id.indicator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                regionSpinner.setSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Loading starts in onCreateView, so each new view triggers a new load.
        loadRegions();

        return v;
    }

    @Override
    public void putStringValue(String from, String result) {
        // A string result only closes the progress dialog and leaves the lists empty.
        hideProgress();
    }

    @Override
    public String getScreenTag() {
        return "SelectValidityRegion";
    }

    public final void populateRegions(final List<Pair<String, String>> regions) {
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<String> items = new ArrayList<>();
        for (Pair<String, String> region : regions) {
            names.add(region.first);
            // The pages get the first value of each pair. The spinner text is the "valid in
            // region" prefix followed by the second value.
            items.add(getString(R.string.valid_in_region) + region.second);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_aligned, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_item_two_lines);
        // With no regions, the button and spinner stay hidden, but both adapters below are still
        // set with empty lists.
        if (names.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            regionSpinner.setVisibility(View.VISIBLE);
            // Shows the region from the arguments, not the selected one.
            startText.setText(getText(R.string.vba_start) + " " + region);
            detailsText.setText(R.string.select_region_hint);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ticket3 request = ExternalStartHelper.getTicketRequest();
                    // The pager position indexes regions directly, because the pages were built in
                    // the same order.
                    int pos = viewPager.getCurrentItem();
                    request.setRegion(regions.get(pos).second);
                    request.setParamValue(5, "");
                    // Resolves the next screen from the ticket request and shows it without a
                    // back-stack entry.
                    BaseTicketFragment frag = ParamSelector.resolveFragment(null,
                            SelectValidityRegionFragment.this);
                    showChildFragment(SelectValidityRegionFragment.this, frag, false);
                }
            });
        }

        regionSpinner.setAdapter(adapter);
        viewPager.setAdapter(new RegionPagerAdapter(this.getChildFragmentManager(), names));
        pageIndicator.setViewPager(viewPager);

        //Start required for title on vba on select region fragment
        final int indexOfSetBit = AppPrefs.lowestSetBitIndex(ExternalStartHelper.getTicketRequest().bitmasks[0]);
        String TitleTicketParam = TicketConfig.fromContext(getActivity()).getParamTitle(indexOfSetBit, 1);
        updateTitle(TitleTicketParam);
    }
}
