/*
 * Runs the history list screen: it builds the RecyclerView with HistoryListRecyclerAdapter, feeds
 * it from the view model's LiveData and passes listeners through to the adapter. It must be
 * created with createInstance, so the view model is set before onAttach and onCreateView read it.
 * Listeners given to the setters are kept in fields and applied to each new adapter by
 * addDefaultActions; onDestroyView removes the history item and take-me-there listeners again.
 * While the view model asks for auto updates, a main-thread handler rebinds all rows at each full
 * minute.
 */
package de.talnolor.ui.history.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.viewmodels.HistoryViewModel;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.IYesOrNoListener;
import de.talnolor.ui.history.adapter.HistoryListRecyclerAdapter;
import de.talnolor.ui.history.viewmodel.HistoryListViewModel;
import de.talnolor.ui.screen.YesOrNoDialog;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.ui.takemethere.viewmodel.DefaultEditItemClickListener;
import de.talnolor.utils.Clock;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class HistoryListFragment extends TalnolorView {

    /**
     * Set only by createInstance; onAttach and onCreateView dereference it.
     */
    HistoryListViewModel viewModel;

    private HistoryListRecyclerAdapter adapter;

    // region Handler for minute changes
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper, where adapter notifications must happen, and reposts itself every
     * 60 000 ms for as long as shouldStartAutoUpdates returns true.
     */
    class AutoUpdateRunnable implements Runnable {
        private AutoUpdateRunnable() {}

        @Override
        public void run() {
            Log.e("TALNOLOR", "historyfragmentautoupdate");
            // Rebinds every row without changing the list, so time-dependent text in the rows is
            // refreshed.
            adapter.notifyDataSetChanged();
            if (viewModel.shouldStartAutoUpdates())
                handler.postDelayed(this, 60 * 1000);
        }
    }
    /**
     * A single instance, so that removeCallbacks in onDestroyView can find and cancel the pending
     * post.
     */
    private AutoUpdateRunnable autoUpdateRunnable = new AutoUpdateRunnable();
    // endregion

    @Nullable
    private TakeMeThereView takeMeThereView;

    private HistoryListRecyclerAdapter.OnHistoryItemClickListener historyItemClickListener;

    private View.OnClickListener emptyItemAddListener;

    @Nullable
    private TakeMeThereView.Listener takeMeThereListener;

    @Nullable
    private TakeMeThereItemView.EditItemClickListener takeMeThereEditListener;

    private void showDeleteHistoryDialog() {
        IYesOrNoListener deleteListener = this::onDeleteConfirmed;

        new YesOrNoDialog(getContext(), deleteListener, getContext().getResources().getString(R.string.haf_delete_history_confirm), 0).show();
    }

    private void onDeleteConfirmed(boolean deleteConfirmed, int input) {
        // A declined dialog leaves the history unchanged; the input value is not used.
        if (deleteConfirmed) {
            viewModel.deleteHistory();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        addDefaultMenuActions();

        setBackScreen(null);

        // The delete-history menu action is added only when the view model allows commands.
        if (viewModel.getShowCommands()) {
            addSimpleMenuAction(R.string.haf_delete_history, 15, this::showDeleteHistoryDialog).setShowAsActionIfRoom(false);
        }
    }

    /**
     * The only way to build the fragment, since the constructor is private; it pairs the context
     * with the view model before any lifecycle call.
     */
    public static HistoryListFragment createInstance(TalnolorContext context, HistoryListViewModel viewModel) {
        HistoryListFragment historyListFragment = new HistoryListFragment(context);
        historyListFragment.setViewModel(viewModel);
        return historyListFragment;
    }

    private HistoryListFragment(TalnolorContext talnolorContext) {
        super(talnolorContext);
    }

    private void setViewModel(HistoryListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds all rows each time the fragment starts again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_history_list, container, false);

        // For a fixed, non-scrolling take-me-there bar, two view stubs are inflated; otherwise
        // takeMeThereView stays null and addDefaultActions skips it.
        if (viewModel.getShowTakeMeThereBar() && !viewModel.isTakeMeThereBarScrollable()) {//non scrolling tmt inflation
            ((ViewStub) view.findViewById(R.id.viewstub_history_list_tmt_nonscrolling)).inflate();
            ((ViewStub) view.findViewById(R.id.viewstub_history_list_tmtdiv_nonscrolling)).inflate();
            takeMeThereView = view.findViewById(R.id.list_take_me_there);
        }

        RecyclerView recyclerView = view.findViewById(de.talnolor.android.R.id.history_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Each view gets a new adapter, so the listener fields are applied again by
        // addDefaultActions below.
        adapter = new HistoryListRecyclerAdapter();

        recyclerView.setAdapter(adapter);

        // Must follow adapter creation, because the observed list is passed to the adapter; the
        // observers use the view lifecycle and stop with the view.
        setupToolbar();
        addDefaultActions();

        if(viewModel.shouldStartAutoUpdates()){
            // The first run is delayed until the next full minute. Example: at 125 300 ms, 125 300
            // % 60 000 = 5 300, so the delay is 54 700 and the run happens at 180 000.
            handler.postDelayed(autoUpdateRunnable, 60 * 1000 - Clock.getInstance().currentTimeMillis() % (60 * 1000));
        }

        return view;
    }

    private void setupToolbar() {
        // The deleted-item snackbar is shown unless the HISTORY_DELETE_SHOW_SNACKBAR setting is
        // false; it defaults to true.
        if (TalnolorConfig.getInstance().getBool("HISTORY_DELETE_SHOW_SNACKBAR", true)) {
            viewModel.getDeletedItem().observe(getViewLifecycleOwner(), this::showDeletedSnackbar);
        }
        viewModel.getHistoryListItems().observe(getViewLifecycleOwner(), this::updateItems);
    }

    @SuppressWarnings("deprecation")
    private void showDeletedSnackbar(HistoryItem item) {
        // A null value means nothing is waiting to be undone, so no snackbar is shown.
        if (item != null) {
            final Snackbar snackbar = ViewUtils.createSnackbar(talnolorContext.getAppCompatActivity().findViewById(android.R.id.content), R.string.haf_history_item_deleted, 0);
            if (snackbar != null) {
                // The undo action asks the view model to restore the item it last deleted.
                snackbar.setAction(R.string.haf_undo, this::restoreDeletedItem)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {

                            }
                        }).show();
            }
        }
    }

    private void restoreDeletedItem(View v) {
        viewModel.restoreDeletedItem();
    }

    private void updateItems(List<HistoryViewModel> items) {
        adapter.setItemList(items);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        invalidateMenu();
        // Cancels the pending minute update so that it stops once the view is destroyed.
        handler.removeCallbacks(autoUpdateRunnable);
    }

    private void addDefaultActions() {
        // The edit listener is always replaced with a DefaultEditItemClickListener here, so it is
        // never taken from outside.
        takeMeThereEditListener = new DefaultEditItemClickListener(talnolorContext);
        // Applied before layout creates any holder, so take-me-there holders copy these listeners
        // when they are built.
        adapter.setHistoryItemClickListener(historyItemClickListener);
        adapter.setEmptyItemAddClickListener(emptyItemAddListener);
        adapter.setTakeMeThereItemClickListener(takeMeThereListener);
        adapter.setTakeMeThereItemEditListener(takeMeThereEditListener);

        if (takeMeThereView != null) {
            takeMeThereView.setListener(takeMeThereListener, takeMeThereEditListener, "tripplanner");
        }
    }

    private void invalidateMenu() {
        // Clears the listeners on the adapter and the bar; the history item listener field is
        // kept, so the next view gets it again.
        takeMeThereEditListener = null;

        if (adapter != null) {
            adapter.setHistoryItemClickListener(null);
            adapter.setTakeMeThereItemClickListener(null);
            adapter.setTakeMeThereItemEditListener(null);
        }

        if (takeMeThereView != null) {
            takeMeThereView.setListener(null, null, "tripplanner");
        }
    }

    /**
     * Sets the mask for the products to display in the history.
     *
     * @param productFilterMask the set of products to display in the history
     */
    @UiThread
    public void setProductFilter(int productFilterMask) {
        viewModel.setProductFilterMask(productFilterMask);
    }

    /**
     * Sets a custom navigation listener for the TakeMeThereView. This is applied when the
     * view is created, so it has to be called before that to take effect.
     *
     * @param listener the click listener on the location items, may be null
     */
    public void setTakeMeThereItemClickListener(@Nullable TakeMeThereView.Listener listener) {
        // Only stored here; it reaches the adapter and the bar in addDefaultActions during the
        // next onCreateView.
        this.takeMeThereListener = listener;
    }

    /**
     * Sets the listener for clicks on history items
     *
     * @param itemClick the click listener, may be null
     */
    @SuppressWarnings("rawtypes")
    public void setHistoryItemClickListener(@Nullable HistoryListRecyclerAdapter.OnHistoryItemClickListener itemClick) {
        this.historyItemClickListener = itemClick;
        // Applied at once if a view exists; otherwise addDefaultActions applies it when the view
        // is created.
        if (adapter != null) {
            adapter.setHistoryItemClickListener(itemClick);
        }
    }

    /**
     * Sets the listener for clicks on the empy item add button
     *
     * @param listener the click listener, may be null
     */
    public void setEmptyItemAddClickListener(@Nullable View.OnClickListener listener) {
        this.emptyItemAddListener = listener;
        // Applied at once when an adapter exists; onDestroyView does not clear this listener.
        if (adapter != null) {
            adapter.setEmptyItemAddClickListener(emptyItemAddListener);
        }
    }

}
