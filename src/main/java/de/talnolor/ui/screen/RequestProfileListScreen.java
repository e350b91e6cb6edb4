/*
 * Lists the saved request profiles and reacts to gestures on the rows. The adapter receives this
 * screen as its click, long-click and swipe listener, and each handler reads the row's profile
 * from its tag_profile tag. A tap hands the profile to the selection callback and closes the list.
 * A long press deletes only after confirmation. A swipe deletes at once and offers undo by saving
 * the profile again. The list follows the repository's profile live data.
 */
package de.talnolor.ui.screen;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.storage.profile.RequestProfile;
import de.talnolor.storage.profile.RequestProfileHelper;
import de.talnolor.ui.adapter.RequestProfileAdapter;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import de.talnolor.utils.material.SnackbarUtils;
import de.talnolor.utils.livedata.EventKt;

/**
 * A simple view that lists all saved request profiles and provides
 * the selection option for a user.
 *
 */

public class RequestProfileListScreen extends TalnolorView implements View.OnClickListener, View.OnLongClickListener, HorizontalSwipeLayout.OnSwipeListener {

    public interface ProfileSelectionCallback {
        void onProfileSelected(RequestProfile profile);
    }

    Context context;
    RequestProfileAdapter adapter;
    private ProfileSelectionCallback selectionCallback;

    public RequestProfileListScreen(@NonNull TalnolorContext context, @Nullable TalnolorView backScreen, @NonNull ProfileSelectionCallback selectionCallback) {
        super(context);
        this.context = context.getContext();

        // The same screen is passed three times, so all row gestures from the adapter end up in
        // this class's handlers.
        adapter = new RequestProfileAdapter(this.context, this, this, this);
        this.selectionCallback = selectionCallback;

        setTitle(this.context.getString(R.string.haf_option_profile_select));

        addDefaultMenuActions();
        setBackScreen(backScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Observers are registered each time the view is created. Every emission replaces the
        // adapter's profiles with the new list, sorted.
        RequestProfileHelper.getRepository().getProfilesLiveData().observe(this, profiles -> adapter.setAndSortStoredProfiles(profiles));
        // Repository errors show a generic error title with only the exception's simple class name
        // as the message.
        EventKt.observeEvent(RequestProfileHelper.getRepository().getEventsLiveData(), this, "", e -> AlertHelper.showAlert(getContext(), R.string.haf_generic_error_title, e.getClass().getSimpleName()));

        ViewGroup layout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_profile_list, container, false);
        setupListView(layout);
        return layout;
    }

    public void setupListView(ViewGroup layout) {
        ListView listView = layout.findViewById(R.id.list_profiles);

        // The empty view is shown by the list while the adapter has no rows.
        listView.setEmptyView(layout.findViewById(R.id.profile_list_empty));
        listView.setAdapter(adapter);
        if (!getContext().getResources().getBoolean(R.bool.haf_dividers_enabled)) {
            listView.setDivider(null);
        }
    }

    @Override
    public void onShow() {
        // The adapter is redrawn before the base onShow, so rows are current when the screen
        // becomes visible.
        adapter.notifyDataSetChanged();
        super.onShow();
    }

    @Override
    public void onClick(View v) {
        RequestProfile profile = (RequestProfile) v.getTag(R.id.tag_profile);
        // Selection hands over the tagged profile and then leaves through the back action, so
        // choosing a profile always closes the list.
        selectionCallback.onProfileSelected(profile);
        handleBackAction();
    }

    @Override
    public boolean onLongClick(View v) {
        final RequestProfile profile = (RequestProfile) v.getTag(R.id.tag_profile);
        if (profile == null) {
            // Returning false for rows without a profile leaves the long press unconsumed.
            return false;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.haf_profiles_delete)
                .setPositiveButton(de.talnolor.android.R.string.haf_yes, (dialog, which) -> RequestProfileHelper.getRepository().removeProfile(profile))
                .setNegativeButton(de.talnolor.android.R.string.haf_no, null)
                .show();
        return true;
    }

    @Override
    public void onSwipe(View child) {
        RequestProfile deletedProfile = (RequestProfile) child.getTag(R.id.tag_profile);
        // A swipe removes the profile immediately, without the confirmation a long press asks for.
        RequestProfileHelper.getRepository().removeProfile(deletedProfile);

        adapter.notifyDataSetChanged();

        View view = getView();
        // Without a view, the deletion stands but no undo is offered. The same holds when no
        // snackbar is created.
        if (view == null) {
            return;
        }
        Snackbar snackbar = SnackbarUtils.createSnackbar(view, context.getResources().getText(R.string.haf_undo_delete_option),
                Snackbar.LENGTH_LONG
        );

        if (snackbar != null) {
            snackbar
                    .setAction(R.string.haf_undo, v -> RequestProfileHelper.getRepository().saveProfile(deletedProfile, false))
                    .show();
        }
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }
}
