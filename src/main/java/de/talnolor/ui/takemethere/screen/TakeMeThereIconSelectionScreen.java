/*
 * Lets the user pick one icon from a three-column grid and hands the choice back through
 * FragmentResultManager under the request key given when the screen was created. The arguments
 * hold the starting icon and the request key. onCreate reads the key, and both the back action and
 * a tap on an icon deliver a result bundle under it. Callers register with registerResultListener,
 * and deliverResult turns each result bundle into one onIconSelected call with the icon string
 * read from it.
 */
package de.talnolor.ui.takemethere.screen;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.history.SmartLocationResourceProvider;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.utils.GraphicUtils;

public class TakeMeThereIconSelectionScreen extends TalnolorViewFragment {

    /**
     * Read from the arguments in onCreate and null when none was passed. Every result this screen
     * delivers is keyed by it.
     */
    public String requestKey;

    /**
     * Absent values are left out of the bundle instead of being stored as null, so a reader gets
     * null from getString for them.
     */
    public static Bundle createArguments(@Nullable final String icon, @Nullable final String requestKey) {
        final Bundle result = new Bundle();
        if (icon != null) {
            result.putString("TakeMeThereIconSelectionScreen.icon", icon);
        }
        if (requestKey != null) {
            result.putString("TakeMeThereIconSelectionScreen.requestKey", requestKey);
        }
        return result;
    }

    public static TakeMeThereIconSelectionScreen newInstance(@Nullable final String icon, @Nullable final String requestKey) {
        final TakeMeThereIconSelectionScreen fragment = new TakeMeThereIconSelectionScreen();
        fragment.setArguments(createArguments(icon, requestKey));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestKey = requireArguments().getString("TakeMeThereIconSelectionScreen.requestKey");
        setTitle(R.string.haf_takemethere_image_option_icon);
        // Pressing back delivers the screen's own arguments as the result. The listener therefore
        // receives the icon the screen was opened with, or null if it was opened without one.
        addBackAction(this::notifyResultAndClose);
        enableDefaultMenuActions();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // INFLATE ROOT VIEW
        RecyclerView root = (RecyclerView) inflater.inflate(R.layout.haf_screen_takemethere_icon_selection, container, false);
        // The layout's root is cast to RecyclerView, so that layout must have a RecyclerView as
        // its root. The grid shows three icons per row.
        root.setAdapter(new IconAdapter());
        root.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        return root;
    }

    /**
     * Returns false. The arguments bundle is delivered as it is, so its requestKey entry goes
     * along with the icon.
     */
    private boolean notifyResultAndClose() {
        FragmentResultManager.INSTANCE.deliverResult(requestKey,
                getArguments() != null ? getArguments() : new Bundle());

        return false;
    }

    public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

        /**
         * Created together with the adapter in onCreateView, while the fragment has a context. The
         * count, text, drawable and icon id for each position all come from this provider.
         */
        public final SmartLocationResourceProvider iconProvider =
                new SmartLocationResourceProvider(requireContext());

        @NonNull
        @Override
        public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Button button = (Button) LayoutInflater.from(requireContext())
                    .inflate(R.layout.haf_takemethere_iconpicker_item, parent, false);
            button.setClickable(true);
            return new IconAdapter.IconViewHolder(button);
        }

        @Override
        public void onBindViewHolder(@NonNull final IconViewHolder holder, int position) {
            holder.iconButton.setText(iconProvider.getText(position));
            final Drawable drawable = iconProvider.getDrawable(position);
            // A position with no drawable gets no top icon. Otherwise the drawable is rendered to
            // a bitmap scaled to the icon-size dimension, then wrapped again for the button.
            Drawable iconDrawable = drawable == null ? null : new BitmapDrawable(getResources(),
                    GraphicUtils.toScaledBitmap(drawable, (int) getResources().getDimension(R.dimen.haf_takemethere_icon_size)));
            holder.iconButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, iconDrawable, null, null);
            // The listener is replaced on every bind. The click reads the holder's position at the
            // moment of the tap, not the position it was bound at.
            holder.iconButton.setOnClickListener(view -> onIconClicked(holder, view));
        }

        private void onIconClicked(IconViewHolder holder, View view) {
            // Navigates back first, then delivers a bundle that holds only the chosen icon id,
            // keyed by this screen's request key.
            getScreenNavigator(TakeMeThereIconSelectionScreen.this).goBack();
            FragmentResultManager.INSTANCE.deliverResult(getRequestKey(TakeMeThereIconSelectionScreen.this),
                    buildArguments(iconProvider.getIconId(holder.getAbsoluteAdapterPosition()), null));
        }

        @Override
        public int getItemCount() {
            return iconProvider.getIconCount();
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {

            public Button iconButton;

            public IconViewHolder(Button v) {
                super(v);
                iconButton = v;
            }
        }
    }

    public interface IconSelectionListener {
        void onIconSelected(String icon);
    }

    public static void registerResultListener(String requestKey,
                                              LifecycleOwner lifecycleOwner,
                                              IconSelectionListener listener) {
        // The listener is tied to lifecycleOwner through FragmentResultManager. Each result under
        // requestKey becomes one onIconSelected call.
        FragmentResultManager.INSTANCE.registerListener(requestKey, lifecycleOwner, (rk, result) -> deliverResult(listener, rk, result));
    }

    public static void deliverResult(final IconSelectionListener listener, final String requestKey, final Bundle result) {
        // The icon is null when the bundle has none, for example after going back from a screen
        // that was opened without an icon.
        listener.onIconSelected(result.getString("TakeMeThereIconSelectionScreen.icon"));
    }

    public static Bundle buildArguments(@Nullable final String icon, @Nullable final String requestKey) {
        return createArguments(icon, requestKey);
    }

    public static String getRequestKey(final TakeMeThereIconSelectionScreen screen) {
        return screen.requestKey;
    }

    public static ViewNavigation getScreenNavigator(final TakeMeThereIconSelectionScreen screen) {
        return screen.getViewModelScope();
    }
}
