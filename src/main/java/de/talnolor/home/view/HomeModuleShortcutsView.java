/*
 * Shows a list of shortcuts built from the app's home-module shortcut menu configuration and
 * navigates by tag when one is tapped. Construction calls rebuild, which collects the menu's
 * action entries into entries and then inflates the list with an adapter and a click listener that
 * both read that list by position. init must be called with an activity before any tap, because
 * the click listener throws if no navigation handler exists.
 */
package de.talnolor.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.app.menu.MenuConfigKt;
import de.talnolor.app.menu.NavigationMenuBuilder;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleShortcutsView extends HomeModuleView {
    /**
     * A shortcut with its title and icon already resolved, plus the tag used for navigation.
     */
    public static class ShortcutEntry {
        public final String tag;
        public final CharSequence title;
        public final Drawable icon;

        public ShortcutEntry(String tag, CharSequence title, Drawable icon) {
            this.tag = tag;
            this.title = title;
            this.icon = icon;
        }
    }

    /**
     * Shared by the adapter and the click listener, so the position of a row always refers to the
     * same entry.
     */
    public final List<ShortcutEntry> entries = new ArrayList<>();

    public MainNavigationHandler navigationHandler;

    public HomeModuleShortcutsView(Context context) {
        this(context, null);
    }

    public HomeModuleShortcutsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleShortcutsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rebuild();
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    public final void rebuild() {
        // Entries are built before the list, because the adapter's count and rows come from them.
        buildEntries();
        setupList();
    }

    public void init(Activity activity) {
        navigationHandler = new MainNavigationHandler(activity);
    }

    public final void buildEntries() {
        // Cleared first so a repeated rebuild does not add every shortcut again.
        entries.clear();
        NavigationMenuBuilder builder = new NavigationMenuBuilder();
        MenuConfigKt.homeModuleShortcuts(builder);
        for (NavigationMenuBuilder.BaseEntryBuilder entry : builder.getItems()) {
            // Only action entries become shortcuts; other entry types from the builder are
            // skipped.
            if (entry instanceof NavigationMenuBuilder.ActionBuilder) {
                NavigationMenuBuilder.ActionBuilder action = (NavigationMenuBuilder.ActionBuilder) entry;
                entries.add(new ShortcutEntry(
                        entry.getTag(),
                        getContext().getString(action.getTitle()),
                        ContextCompat.getDrawable(getContext(), action.getIcon())));
            }
        }
    }

    public final void setupList() {
        // Lets child views draw outside this view's bounds.
        setClipChildren(false);
        inflateLayout(R.layout.haf_view_home_module_shortcuts);
        CustomListView listView = findViewById(R.id.home_module_shortcuts_list);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setAdapter(new ShortcutAdapter());
    }

    public class ShortcutAdapter extends CustomListAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public View createView(ViewGroup parent) {
            throw new IllegalArgumentException("HomeModuleShortcutsView seems to be missing configuration! See MenuConfig.kt");
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            ShortcutEntry entry = entries.get(position);
            // A new row is inflated on every call; no views are reused.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_shortcuts_item, parent, false);
            ViewUtils.setText((TextView) view.findViewById(R.id.home_module_shortcuts_item_title), entry.title);
            ViewUtils.setImageDrawable((ImageView) view.findViewById(R.id.home_module_shortcuts_item_icon), entry.icon);
            return view;
        }
    }

    public class ItemClickListener implements CustomListView.OnItemClickListener {
        @Override
        public void onItemClick(@Nullable ViewGroup parent, @NonNull View view, int position) {
            // navigationHandler exists only after init, so a tap before init throws.
            if (navigationHandler == null) {
                throw new RuntimeException("navigationHandler was null! Did you call init()?");
            }
            // The tapped entry's tag selects the navigation target.
            navigationHandler.performNavigation(getContext(), entries.get(position).tag);
        }
    }
}
