/*
 * Lets the user pick a start stop and a target stop on a journey, then turns that choice into a
 * push subscription and opens the subscribe screen. The scope name comes from the fragment
 * arguments in onCreate, and a StopSelectionViewModel is fetched under that scope. Observers copy
 * the journey and the chosen locations into the views. The two stop dialogs write indexes back
 * through postValue. subscribe reads the journey and both indexes, hands the built abo to a
 * PushEditViewModel in the same scope, and navigates on with a result key. When that key's result
 * arrives, the fragment goes back.
 */
package de.talnolor.ui.notification.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.notification.data.PushAboFactory;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.ui.notification.viewmodel.StopSelectionViewModel;
import de.talnolor.ui.view.ComplexButton;

import java.util.List;

import kotlin.Pair;

public class AboBoardingFragment extends TalnolorViewFragment {

    /**
     * List adapter for the stop dialogs; each item pairs a Location with an Integer index, and
     * only the location's name is shown.
     */
    public static class LocationAdapter extends ArrayAdapter<Pair<Location, Integer>> {
        public LocationAdapter(@NonNull Context context) {
            // Resource id 0 is passed because getView below inflates its own row view.
            super(context, 0);
        }

        @androidx.annotation.Nullable
        @Override
        public View getView(int position, @androidx.annotation.Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused only when it is already a TextView; otherwise the
            // platform's simple_list_item_1 row is inflated.
            TextView textView = convertView instanceof TextView ? (TextView)convertView : (TextView)LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            textView.setText(getItem(position).getFirst().getName());
            return textView;
        }
    }

    /**
     * Set in onCreateView or bindScope; every dialog and subscribe call reads it, so it must be
     * set before they run.
     */
    public StopSelectionViewModel viewModel;

    /**
     * Read from the fragment arguments in onCreate, or set by bindScope; it picks which scoped
     * view models are shared with the subscribe screen.
     */
    public String scopeName;

    /**
     * Runs when the subscribe screen posts a result under the key registered in onCreate.
     */
    private void onSubscriptionComplete(String s, Bundle result) {
        getViewModelScope().goBack();
    }

    /**
     * A null journey leaves the previous text in place.
     */
    public static void bindStartName(TextView nameView, Journey2 train) {
        if(train == null) return;
        nameView.setText(train.getProduct().getName());
    }

    private void onSubscribeClick(View view) {
        subscribe(requireActivity(), getViewModelScope());
    }

    /**
     * A null location keeps whatever summary the button already shows; the same holds for
     * bindTargetSummary.
     */
    public static void bindStartSummary(@NonNull ComplexButton buttonStart, @Nullable Location currentBoardingLocation) {
        if(currentBoardingLocation == null) return;
        buttonStart.setSummaryText(currentBoardingLocation.getName());
    }

    /**
     * The pair's Integer becomes the stop index, but the check below compares the target against
     * the dialog position. postValue is delivered later, so getSelectedIndex().getValue() still
     * returns the old target. Example: picking position 3 while the target is 2 posts a target of
     * 4.
     */
    private void onStartSelected(ArrayAdapter adapter, DialogInterface dialog, int which) {
        this.viewModel.getStopIndex().postValue(((Pair<Location, Integer>)((ArrayAdapter<?>)adapter).getItem(which)).getSecond());
        // The target has to lie after the chosen start
        if(this.viewModel.getSelectedIndex().getValue() <= which) {
            this.viewModel.getSelectedIndex().postValue(which + 1);
        }
        dialog.dismiss();
    }

    private void showStartDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(getContext().getResources().getString(R.string.haf_push_start));
        // The start dialog lists the entries from getStopsWithValue.
        ArrayAdapter<Pair<Location, Integer>> adapter = createLocationAdapter(this.viewModel.getStopsWithValue());
        builder.setAdapter(adapter, (dialog, which) -> this.onStartSelected(adapter, dialog, which));
        builder.show();
    }

    public static void bindTargetSummary(@NonNull ComplexButton buttonTarget, @Nullable Location currentTargetLocation) {
        if(currentTargetLocation == null) return;
        buttonTarget.setSummaryText(currentTargetLocation.getName());
    }

    /**
     * Stores the picked pair's Integer, not the dialog position, as the new target index.
     */
    private void onTargetSelected(ArrayAdapter adapter, DialogInterface dialog, int which) {
        this.viewModel.getSelectedIndex().postValue(((Pair<Location, Integer>)((ArrayAdapter<?>)adapter).getItem(which)).getSecond());
        dialog.dismiss();
    }

    private void showTargetDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(getContext().getResources().getString(R.string.haf_push_target));
        // Only the entries from getStopsAfterCurrent are offered as targets.
        ArrayAdapter<Pair<Location, Integer>> adapter = createLocationAdapter(this.viewModel.getStopsAfterCurrent());
        builder.setAdapter(adapter, (dialog, which) -> this.onTargetSelected(adapter, dialog, which));
        builder.show();
    }

    /**
     * The PushEditViewModel is fetched under the same scope name that is passed to
     * PushSubscribeScreen, so the screen can reach the applied abo. The result key must match the
     * key registered in onCreate, or onSubscriptionComplete never runs.
     */
    public final void subscribe(ComponentActivity activity, ViewNavigation navigation) {
        JourneyPushAbo abo = PushAboFactory.createJourneyAbo(activity, this.viewModel.getJourney().getValue(), this.viewModel.getStopIndex().getValue(), this.viewModel.getSelectedIndex().getValue());
        ViewModelExtensions.scopedViewModelProvider(activity, this, this.scopeName).get(PushEditViewModel.class).applyAbo(abo, true);
        navigation.navigateTo(PushSubscribeScreen.newInstance(this.scopeName, "AboBoardingAboBoarding.subscriptionComplete"), null, 7);
    }

    /**
     * Copies the list into a new LocationAdapter in order; an empty list gives an empty dialog.
     */
    public final ArrayAdapter<Pair<Location, Integer>> createLocationAdapter(List<Pair<Location, Integer>> list) {
        ArrayAdapter<Pair<Location, Integer>> adapter = new LocationAdapter(requireContext());
        for(Pair<Location, Integer> p : list) {
            adapter.add(p);
        }
        return adapter;
    }

    /**
     * Sets the scope and view model without creating a view, then calls subscribe at once with
     * whatever values that view model already holds.
     */
    public void bindScope(ComponentActivity activity, ViewNavigation navigation, String scopeName) {
        this.scopeName = scopeName;
        this.viewModel = ViewModelExtensions.scopedViewModelProvider(activity, this, scopeName).get(StopSelectionViewModel.class);
        this.subscribe(activity, navigation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // Missing arguments or a missing key both leave scopeName null, which is rejected just
            // below.
            this.scopeName = args.getString("ScopedViewModels.scopeName");
        }
        if(this.scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        // Registered in onCreate, before any view exists, so a result can be handled even while
        // this fragment has no view.
        FragmentResultManager.INSTANCE.registerListener("AboBoardingAboBoarding.subscriptionComplete", this, (s, result) -> this.onSubscriptionComplete(s, result));
        this.setTitle(R.string.haf_deprecated_aboboarding);
        this.enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fetched again on each view creation; the scoped provider is keyed by scopeName.
        this.viewModel = ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, this.scopeName).get(StopSelectionViewModel.class);
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.haf_screen_abo_boarding_selection, container, false);
        TextView trainName = layout.findViewById(R.id.abo_train_name);
        this.viewModel.getJourney().observe(this.getViewLifecycleOwner(), train -> bindStartName(trainName, train));

        View buttonSubscribe = layout.findViewById(R.id.abo_button);
        buttonSubscribe.setOnClickListener(view -> this.onSubscribeClick(view));

        ComplexButton buttonStart = layout.findViewById(R.id.abo_ab_button);
        // When the config flag is set, the start button is disabled; the default of false keeps it
        // enabled.
        if(AppConfig.getInstance2().getBoolean("PUSH_ABO_BOARDING_NO_START", false)) {
            buttonStart.setEnabled(false);
        }
        // Observers use the view lifecycle owner, so they stop when the view is destroyed and are
        // added fresh on recreation.
        this.viewModel.getCurrentLocation().observe(this.getViewLifecycleOwner(), location -> bindStartSummary(buttonStart, location));
        buttonStart.setOnClickListener(view -> this.showStartDialog(view));

        ComplexButton buttonTarget = layout.findViewById(R.id.abo_an_button);
        this.viewModel.getSelectedLocation().observe(this.getViewLifecycleOwner(), location -> bindTargetSummary(buttonTarget, location));
        buttonTarget.setOnClickListener(view -> this.showTargetDialog(view));

        return layout;
    }
}
