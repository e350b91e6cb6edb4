/*
 * Base row view for history entries that can be deleted by swipe or by a confirmed popup-menu
 * action, with an optional favorite star. Subclass constructors call inflateLayout, which inflates
 * into this view and calls the overridable findViews. setHistoryItem must then run to store the
 * item and wire listeners and swipe. The swipe flag is read from AppConfig at construction.
 * Together with deleteAllowed, it decides whether deletion comes from a swipe, which calls
 * onDelete directly, or from the menu, after a yes/no dialog; the two conditions exclude each
 * other.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.main.ResultListener;
import de.talnolor.ui.screen.YesOrNoDialog;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import de.talnolor.utils.ViewUtils;

public abstract class HistoryItemView<T> extends HorizontalSwipeLayout {
    /**
     * Set by setHistoryItem; the favorite listener reads it, so it must not be null once listeners
     * exist.
     */
    public HistoryItem<T> item;
    public FavoriteAndDistanceView favoriteView;
    /**
     * Read by updateMenu each time the menu opens and by setupSwipe when an item is set.
     */
    public boolean deleteAllowed = true;

    /**
     * Stays false until loadSwipeSetting runs in a constructor.
     */
    public boolean swipeToDeleteEnabled = false;

    public HistoryItemView(Context context) {
        this(context, null);
        loadSwipeSetting();
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadSwipeSetting();
    }

    public HistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadSwipeSetting();
    }

    public final void loadSwipeSetting() {
        // Defaults to false when the key is not configured, so deletion goes through the menu.
        swipeToDeleteEnabled = AppConfig.getInstance2().getBoolean("HISTORY_SWIPE_TO_DELETE_ENABLED", false);
    }

    public abstract void onFavoriteClick(View favoriteButton);

    public void findViews() {
        // Stays null when the layout has no favorite view; setupListeners checks for that.
        favoriteView = findViewById(R.id.location_compass_favorite);
    }

    public void confirmDelete() {
        ResultListener confirmationListener = new ResultListener() {
            @Override
            public void onResult(boolean ok, int code) {
                // onDelete runs only on a positive answer; the code argument is not consulted.
                if (ok) {
                    onDelete();
                }
            }
        };
        new YesOrNoDialog(getContext(), R.string.haf_delete_history_item_confirm, 0).showWithListener(confirmationListener);
    }

    /**
     * Base rows delete nothing; subclasses override this to remove their data.
     */
    public void onDelete() {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        // Returns true only for the delete entry, which tells the popup the click was handled.
        if (item.getItemId() == R.id.button_delete_history_item) {
            confirmDelete();
            return true;
        }
        return false;
    }

    public final void inflateLayout(int layoutType) {
        // The true flag attaches the inflated children to this view. findViews runs afterwards, so
        // subclass overrides find them.
        LayoutInflater.from(getContext()).inflate(layoutType, this, true);
        setClickable(true);
        findViews();
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
        // With swipe deletion off, only the menu reacts, and only the next time it is opened.
        if (swipeToDeleteEnabled) {
            setSwipeEnabled(deleteAllowed);
        }
    }

    public void setHistoryItem(HistoryItem<T> item) {
        // The item must be stored before setupListeners, because the favorite state is read from
        // it.
        this.item = item;
        setupListeners();
        setupSwipe();
    }

    public static void openMenuFor(final HistoryItemView<?> view) {
        view.openMenu();
    }

    public final void openMenu() {
        final PopupMenu popup = new PopupMenu(getContext(), this);

        // The entries are inflated first, so that updateMenu can hide some of them.
        popup.getMenuInflater().inflate(getMenuResId(), popup.getMenu());
        updateMenu(popup.getMenu());
        // If updateMenu hid every entry, no popup appears at all.
        if (popup.getMenu().hasVisibleItems()) {
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onMenuItemSelected(item);
                }
            });
            popup.show();
        }
    }

    /**
     * Subclasses can override this to use their own menu resource.
     */
    public int getMenuResId() {
        return R.menu.haf_history_item_menu;
    }

    public HistoryItem<T> getItem() {
        return item;
    }

    public void updateMenu(final Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.button_delete_history_item);
        if (deleteItem != null) {
            // Delete is offered only when it is allowed and swipe is not the delete path. The null
            // check covers menus without this entry.
            deleteItem.setVisible(deleteAllowed && !swipeToDeleteEnabled);
        }
    }

    public final void setupListeners() {
        // Location rows are excluded, so their favorite button gets no listener or initial state
        // from here.
        if (favoriteView != null && !(this instanceof LocationHistoryItemView)) {
            final int clickRadiusExtension = getResources()
                    .getDimensionPixelSize(R.dimen.haf_favorite_button_click_radius_extension);
            // Enlarges the button's touch area inside favoriteView by a fixed pixel amount from
            // dimens.
            ViewUtils.extendClickArea(favoriteView.getFavoriteButton(), favoriteView, clickRadiusExtension);
            favoriteView.getFavoriteButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFavoriteClick(favoriteView.getFavoriteButton());
                    // Refreshes the star after the subclass has handled the click, so it matches
                    // the item's updated state.
                    if (favoriteView != null) {
                        favoriteView.setFavorite(item.isFavorite());
                    }
                }
            });
            // Sets the initial star state when the item is bound.
            favoriteView.setFavorite(item.isFavorite());
        }

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openMenuFor(HistoryItemView.this);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    public final void setupSwipe() {
        // Swipe is enabled only with a listener that deletes immediately; otherwise it is turned
        // off explicitly so a reused row does not keep an old state.
        if (swipeToDeleteEnabled && deleteAllowed) {
            setOnSwipeListener(new OnSwipeListener() {
                @Override
                public void onSwipe(View v) {
                    onDelete();
                }
            });
            setSwipeEnabled(true);
        } else {
            setSwipeEnabled(false);
        }
    }
}
