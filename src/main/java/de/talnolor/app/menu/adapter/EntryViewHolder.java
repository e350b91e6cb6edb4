/*
 * Turns one NavigationMenuEntry into the views of a drawer row. The constructor inflates the
 * layout and looks up the optional title, icon, toggle and badge views. bind then hands the entry
 * to bindEntry, which runs a fixed chain of apply steps, each checking which entry interfaces
 * apply and skipping views the layout lacks. The click listener, the expand listener and the
 * activation state all reach the TalnolorDrawerAdapter through one weak reference.
 */
package de.talnolor.app.menu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.HeadlineEntry;
import de.talnolor.app.menu.entries.IconizedMenuEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.TextualMenuEntry;
import de.talnolor.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * This class represents the default view holder for a single menu item of the drawer.
 */
public class EntryViewHolder extends RecyclerView.ViewHolder {

    //region member
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;

    /**
     * Any of these is null when the inflated layout has no view with the matching id, so the apply
     * steps check before use.
     */
    public ImageView iconView;
    public ImageView toggleView;
    public TextView titleView;
    public TextView badgeView;
    //endregion

    //region constructor
    public EntryViewHolder(TalnolorDrawerAdapter adapter, ViewGroup parent, int layoutId) {
        // The super constructor stores the inflated row as itemView, which the view lookups below
        // depend on.
        super(inflateItemView(parent, layoutId));
        adapterRef = new WeakReference<>(adapter);
        // ChildViewHolder calls bindViews again after inflating its wrapper stub, so views inside
        // the stub are found too.
        bindViews();
    }
    //endregion

    //region bind
    public static View inflateItemView(ViewGroup parent, int layoutId) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
    }

    public final void bindViews() {
        titleView = itemView.findViewById(R.id.drawer_item_text);
        iconView = itemView.findViewById(R.id.drawer_item_image);
        toggleView = itemView.findViewById(R.id.drawer_item_toggle_expand);
        badgeView = itemView.findViewById(R.id.drawer_item_badge);
    }
    //endregion

    //region fill with data
    public void bind(NavigationMenuEntry menuEntry) {
        Context context = itemView.getContext();
        if (context != null) {
            bindEntry(context, menuEntry);
        }
    }

    public final Drawable loadIcon(Context context, IconizedMenuEntry entry) {
        // newDrawable gives this row its own drawable instance instead of sharing the entry's. A
        // drawable without a constant state yields null, which applyIcon turns into a hidden icon.
        Drawable iconDrawable = entry.getIcon(context);

        // return a new copy of the icon if it can be copied
        return iconDrawable != null && iconDrawable.getConstantState() != null
                ? iconDrawable.getConstantState().newDrawable() : null;
    }

    public final void applyBackground(Context context, NavigationMenuEntry menuEntry) {
        Drawable background = menuEntry.getBackground(context);

        // use a new copy of the background if it can be copied
        Drawable backgroundDrawable = background != null && background.getConstantState() != null
                ? background.getConstantState().newDrawable() : null;

        // A null drawable clears any background left on a recycled row.
        itemView.setBackground(backgroundDrawable);
    }

    public final void applyClickListener(NavigationMenuEntry menuEntry) {
        // Clickable entries get a new EntryClickListener on each bind, while a ClickableMenuEntry
        // reporting false has its listener removed.
        if (menuEntry instanceof ClickableMenuEntry) {
            // set the click listener if entry is clickable
            itemView.setOnClickListener(
                    ((ClickableMenuEntry) menuEntry).isClickable()
                            ? new EntryClickListener(adapterRef, (ClickableMenuEntry) menuEntry)
                            : null
            );
            // set the clickable flag for having touch feedback
            itemView.setClickable(((ClickableMenuEntry) menuEntry).isClickable());
        } else {
            // if entry is not clickable disable clickable touch feedback
            itemView.setClickable(false);
        }
    }

    public final void applyExpandToggle(Context context, NavigationMenuEntry menuEntry) {
        // Only expandable entries in a layout that has a toggle view get the indicator and an
        // ExpandClickListener.
        if (menuEntry instanceof ExpandableEntry && toggleView != null) {
            //noinspection ConstantConditions //already checked above
            toggleView.setImageDrawable(
                    ((ExpandableEntry) menuEntry).getExpandIndicator(context)
            );
            // set the click listener on the toggle button
            toggleView.setOnClickListener(
                    new ExpandClickListener(adapterRef, (ExpandableEntry) menuEntry)
            );
        }
    }

    public final void applyIcon(Context context, NavigationMenuEntry menuEntry) {
        if (menuEntry instanceof IconizedMenuEntry && iconView != null) {
            //noinspection ConstantConditions //already checked above
            Drawable drawable = loadIcon(context, ((IconizedMenuEntry) menuEntry));
            iconView.setImageDrawable(drawable);
            // The icon view is hidden when no copyable icon was found.
            ViewUtils.setVisible(iconView, drawable != null);
        }
    }

    public final void applyBadge(MarkerEntry menuEntry) {
        if (badgeView != null) {
            // Badge state 1 shows the unread badge, 2 the read badge and 3 hides it. Any other
            // value leaves the badge as an earlier bind set it.
            switch (menuEntry.getBadgeState()) {
                case 1: {
                    // unread messages
                    badgeView.setBackgroundResource(R.drawable.haf_ic_push_badge_unread);
                    badgeView.setVisibility(View.VISIBLE);

                    Context ctx = badgeView.getContext();
                    badgeView.setContentDescription(ctx.getString(
                            R.string.haf_descr_push_new_messages_available));
                    break;
                }

                // When PUSH_SHOW_BADGE_FOR_READ_MESSAGE is false, the break is skipped and control
                // falls into case 3. State 2 then hides the badge and clears its description, just
                // like state 3.
                case 2: {
                    if (AppConfig.getInstance2().getBoolean("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
                        badgeView.setBackgroundResource(R.drawable.haf_ic_push_badge_read);
                        badgeView.setVisibility(View.VISIBLE);

                        Context ctx = badgeView.getContext();
                        badgeView.setContentDescription(ctx.getString(
                                R.string.haf_descr_push_messages_available));
                        break;
                    }
                }

                case 3: {
                    badgeView.setVisibility(View.GONE);
                    badgeView.setContentDescription(null);
                    break;
                }
            }
        }
    }

    public final void applyMarker(Context context, NavigationMenuEntry menuEntry) {
        if (menuEntry instanceof MarkerEntry) {
            MarkerEntry markerEntry = (MarkerEntry) menuEntry;

            // Highlight runs before the badge and may replace the title color and icon already set
            // by applyTitle and applyIcon.
            applyHighlight(context, markerEntry);
            applyBadge(markerEntry);
        } else if (badgeView != null) {
            // hide the badge by default
            badgeView.setVisibility(View.GONE);
        }
    }

    public final void applyHighlight(Context context, MarkerEntry markerEntry) {
        // A highlighted entry gets the push highlight color and a fixed icon. Otherwise the
        // entry's own color and a fresh icon copy are restored, since a recycled row may still
        // carry a highlight.
        if (markerEntry.isHighlighted()) {
            if (titleView != null) {
                titleView.setTextColor(
                        ContextCompat.getColor(titleView.getContext(), R.color.haf_drawer_text_push_highlight));
            }

            ViewUtils.setImageResource(iconView, R.drawable.haf_menu_push_highlight);
        } else {
            if (titleView != null) {
                titleView.setTextColor(markerEntry.getTitleTextColor(context));
            }

            Drawable iconDrawable = loadIcon(context, markerEntry);
            ViewUtils.setImageDrawable(iconView, iconDrawable);
        }
    }

    public final void applyTitle(Context context, NavigationMenuEntry menuEntry) {
        if (menuEntry instanceof TextualMenuEntry) {
            if (titleView != null) {
                // set the title and its color
                //noinspection ConstantConditions //already checked above
                titleView
                        .setText(((TextualMenuEntry) menuEntry).getTitle(context));
                // The heading flag is set on every bind, true only for a HeadlineEntry, so a
                // recycled headline row does not keep it.
                titleView
                        .setTextColor(((TextualMenuEntry) menuEntry).getTitleTextColor(context));

                // flag the view depending on whether the menu entry is a headline
                ViewCompat.setAccessibilityHeading(titleView, menuEntry instanceof HeadlineEntry);

                ViewCompat.setScreenReaderFocusable(titleView, true);
            }
        }
    }

    public final void bindEntry(Context context, NavigationMenuEntry menuEntry) {
        // applyTitle and applyIcon must run before applyMarker, so that its highlight step can
        // override their color and icon.
        applyBackground(context, menuEntry);
        applyTitle(context, menuEntry);
        applyIcon(context, menuEntry);
        applyClickListener(menuEntry);
        applyExpandToggle(context, menuEntry);
        applyMarker(context, menuEntry);

        // set the proper activation state
        TalnolorDrawerAdapter adapter = adapterRef.get();
        // A row is activated only while the adapter is reachable and its active tag equals the
        // entry's tag. With no active tag, equals(null) is false. setActiveItemTag notifies the
        // old and new positions, so both rebind through here.
        itemView.setActivated(
                adapter != null && menuEntry.getTag().equals(adapter.getActiveItemTag())
        );
    }
    //endregion

}
