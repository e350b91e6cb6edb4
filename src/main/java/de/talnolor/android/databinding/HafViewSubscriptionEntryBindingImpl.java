/*
 * Binds one SubscriptionEntry to the entry layout: it looks up sixteen views, observes the entry,
 * and on each rebind copies the entry's texts, images and visibility flags onto them. Every change
 * source sets a bit in mDirtyFlags: setEntry and a whole-object change set 0x1, invalidateAll sets
 * 0x40, and each observed entry property sets its own bit from 0x2 to 0x20. executeBindings takes
 * and clears those bits under the lock, calls only the getters whose mask matches and writes only
 * the matching views. The five action buttons route clicks through _internalCallbackOnClick to
 * whichever entry is current at click time.
 */
package de.talnolor.android.databinding;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;
import de.talnolor.ui.view.OnlineImageView;

public class HafViewSubscriptionEntryBindingImpl extends HafViewSubscriptionEntryBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views, so every view mapBindings collects comes from
        // the layout's binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout expandableLayout;
    @NonNull
    private final android.widget.Button buttonMessages;
    @NonNull
    private final android.widget.Button buttonDetails;
    @NonNull
    private final android.widget.Button buttonAlternatives;
    @NonNull
    private final android.widget.Button buttonEdit;
    @NonNull
    private final android.widget.Button buttonDelete;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback6;
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback3;
    /**
     * Pending work as bits: 0x1 means the entry was replaced, 0x2 to 0x20 each mark one observed
     * entry property, and 0x40 requests a full rebind. Starting at -1 marks everything dirty until
     * the constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;

    public HafViewSubscriptionEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 16 is the number of view slots mapBindings fills; the private constructor reads indices
        // 0 to 15 from that array.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 16, sIncludes, sViewsWithIds));
    }
    private HafViewSubscriptionEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // localFieldCount 1 gives a single observed slot, index 0, which setEntry fills with the
        // entry. The array indices decide which layout view backs each public field.
        super(bindingComponent, roots[0], 1
            , (android.widget.ImageView) bindings[9]
            , (de.talnolor.ui.view.OptionDescriptionView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (de.talnolor.ui.view.OnlineImageView) bindings[1]
            , (de.talnolor.ui.view.OptionDescriptionView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Each tag was needed only so mapBindings could locate the view, so it is cleared once the
        // reference is stored.
        this.btnMore.setTag(null);
        this.flagDescription.setTag(null);
        this.imgMessages.setTag(null);
        this.imgType.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.expandableLayout = (android.widget.LinearLayout) bindings[10];
        this.expandableLayout.setTag(null);
        this.buttonMessages = (android.widget.Button) bindings[11];
        this.buttonMessages.setTag(null);
        this.buttonDetails = (android.widget.Button) bindings[12];
        this.buttonDetails.setTag(null);
        this.buttonAlternatives = (android.widget.Button) bindings[13];
        this.buttonAlternatives.setTag(null);
        this.buttonEdit = (android.widget.Button) bindings[14];
        this.buttonEdit.setTag(null);
        this.buttonDelete = (android.widget.Button) bindings[15];
        this.buttonDelete.setTag(null);
        this.optionsDescription.setTag(null);
        this.textArrival.setTag(null);
        this.textDeparture.setTag(null);
        this.textSub.setTag(null);
        this.textSubRss.setTag(null);
        setRootTag(roots);
        // listeners
        mCallback4 = new de.talnolor.android.generated.callback.OnClickListener(this, 2);
        mCallback5 = new de.talnolor.android.generated.callback.OnClickListener(this, 3);
        mCallback6 = new de.talnolor.android.generated.callback.OnClickListener(this, 4);
        mCallback7 = new de.talnolor.android.generated.callback.OnClickListener(this, 5);
        mCallback3 = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        // Sets 0x40 and schedules the first binding pass, which is the pass that attaches the
        // click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x40 is part of every mask executeBindings
                // tests, so any other pending bit is already covered.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, even a single property bit, means some view is stale.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 67 is the id this binding accepts for its entry variable; any other id is ignored and
        // reported as not set.
        if (67 == variableId) {
            setEntry((de.talnolor.ui.notification.viewmodel.SubscriptionEntry) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEntry(@Nullable de.talnolor.ui.notification.viewmodel.SubscriptionEntry Entry) {
        // Moves observation slot 0 from the previous entry to the new one before storing it, so
        // property changes on the old entry stop reaching onChangeEntry; a null entry just
        // unregisters.
        updateRegistration(0, Entry);
        this.mEntry = Entry;
        synchronized(this) {
            // Bit 0x1 is in every mask, so replacing the entry refreshes every entry-derived view
            // on the next pass. The listeners are not reattached because they read mEntry when
            // clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot; a change from any other slot returns false, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeEntry((de.talnolor.ui.notification.viewmodel.SubscriptionEntry) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntry(de.talnolor.ui.notification.viewmodel.SubscriptionEntry Entry, int fieldId) {
        // Field id 0 is treated as a change of the whole entry and sets 0x1, just as setEntry
        // does.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Unknown field ids return false, so changes to other entry properties never trigger a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being written sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so that every getter in this pass uses the same entry, even if setEntry runs
        // meanwhile.
        SubscriptionEntry entry = mEntry;
        boolean entryHasSubText = false;
        String entryImageUrl = null;
        Drawable btnMoreDrawable = null;
        String entryMessageConnectionDescription = null;
        int entryMessageIconResource = 0;
        Drawable entryImage = null;
        OnlineImageView.DownloadCompleteListener entryDownloadCompleteListener = null;
        String entryArrival = null;
        String entryDeparture = null;
        CharSequence entryOptionDescription = null;
        CharSequence entryFlagDescription = null;
        // With a null entry these two stay 0, which is View.VISIBLE, while the button, arrival,
        // departure and sub text visibilities come out as GONE.
        int entryOptionDescriptionVisibility = 0;
        int entryFlagDescriptionVisibility = 0;
        boolean entryExpanded = false;
        String entrySubText = null;
        int entryArrivalVisibility = 0;
        int entryDepartureVisibility = 0;
        int entryMessagesVisibility = 0;
        int entryDetailsVisibility = 0;
        int entryAlternativesVisibility = 0;
        int entryEditVisibility = 0;
        int entryDeleteVisibility = 0;
        int entryExpandedVisibility = 0;
        int entryMessageBadgeVisibility = 0;
        int entryImageBackgroundColor = 0;

        // 0x7f covers all seven pending bits; the higher bits set inside this block exist only on
        // the local copy for this pass.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x41 means the entry was replaced or a full rebind was requested, so every property
            // without its own change bit is read afresh here.
            if ((dirtyFlags & 0x41L) != 0) {
                boolean entryShowMessages = false;
                boolean entryDeleteAvailable = false;
                boolean entryShowAlternatives = false;
                boolean entryIsEditAvailable = false;
                boolean entryShowDetails = false;
                if (entry != null) {
                    entryImageUrl = entry.getImageUrl();
                    entryOptionDescription = entry.getOptionDescription();
                    entryImage = entry.getImage();
                    entryShowMessages = entry.isShowMessages();
                    entryDownloadCompleteListener = entry.getDownloadCompleteListener();
                    entryDeleteAvailable = entry.isDeleteAvailable();
                    entryArrival = entry.getArrival();
                    entryShowAlternatives = entry.isShowAlternatives();
                    entryHasSubText = entry.getHasSubText();
                    entryOptionDescriptionVisibility = entry.getOptionDescriptionVisibility();
                    entryIsEditAvailable = entry.isEditAvailable();
                    entryDeparture = entry.getDeparture();
                    entryFlagDescriptionVisibility = entry.getFlagDescriptionVisibility();
                    entryFlagDescription = entry.getFlagDescription();
                    entryShowDetails = entry.isShowDetails();
                }
                if (entryShowMessages) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
                if (entryDeleteAvailable) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
                if (entryShowAlternatives) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
                // these bits decide below whether the sub text style is read for textSubRss / textSub
                if (entryHasSubText) {
                        dirtyFlags |= 0x400000L | 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x200000L | 0x20000000L;
                }
                if (entryIsEditAvailable) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
                if (entryShowDetails) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
                // Example: getImage() returning null puts the haf_bg_light colour behind imgType,
                // while any drawable gives haf_transparent.
                boolean entryImageIsNull = entryImage == null;
                entryMessagesVisibility = entryShowMessages ? View.VISIBLE : View.GONE;
                entryDeleteVisibility = entryDeleteAvailable ? View.VISIBLE : View.GONE;
                // Arrival and departure are hidden only when their text is null; an empty string
                // still counts as present and stays VISIBLE.
                boolean entryArrivalNotNull = entryArrival != null;
                entryAlternativesVisibility = entryShowAlternatives ? View.VISIBLE : View.GONE;
                entryEditVisibility = entryIsEditAvailable ? View.VISIBLE : View.GONE;
                boolean entryDepartureNotNull = entryDeparture != null;
                entryDetailsVisibility = entryShowDetails ? View.VISIBLE : View.GONE;
                if (entryImageIsNull) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
                if (entryArrivalNotNull) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
                if (entryDepartureNotNull) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
                entryImageBackgroundColor = getColorFromResource(this.imgType, entryImageIsNull ? R.color.haf_bg_light : R.color.haf_transparent);
                entryArrivalVisibility = entryArrivalNotNull ? View.VISIBLE : View.GONE;
                entryDepartureVisibility = entryDepartureNotNull ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x61L) != 0) {
                // Read when the entry changed, a full rebind ran or the expanded property fired
                // (0x20); a null entry counts as collapsed.
                entryExpanded = (entry != null) ? entry.isExpanded() : false;
                if (entryExpanded) {
                        dirtyFlags |= 0x1000000L | 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000L | 0x800000000L;
                }
                entryExpandedVisibility = entryExpanded ? View.VISIBLE : View.GONE;
                // Expanded shows the collapse icon and collapsed shows the expand icon, so the
                // button shows the action the next tap would take.
                btnMoreDrawable = entryExpanded ?
                        getDrawableFromResource(btnMore, R.drawable.haf_ic_collapse) :
                        getDrawableFromResource(btnMore, R.drawable.haf_ic_expand);
            }
            // The sub text is refetched on an entry change or on property bit 0x4. Its visibility
            // is not, because that depends on getHasSubText, which only the 0x41 branch reads.
            if ((dirtyFlags & 0x45L) != 0 && entry != null) {
                entrySubText = entry.getSubText();
            }
            if ((dirtyFlags & 0x43L) != 0 && entry != null) {
                entryMessageConnectionDescription = entry.getMessageConnectionDescription();
            }
            if ((dirtyFlags & 0x51L) != 0 && entry != null) {
                entryMessageIconResource = entry.getMessageIconResource();
            }
            if ((dirtyFlags & 0x49L) != 0) {
                // The badge is VISIBLE only when isShowMessageBadge is true, and GONE otherwise,
                // including for a null entry.
                boolean entryShowMessageBadge = (entry != null) ? entry.isShowMessageBadge() : false;
                if (entryShowMessageBadge) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
                entryMessageBadgeVisibility = entryShowMessageBadge ? View.VISIBLE : View.GONE;
            }
        }

        boolean showSubTextPlain = false;
        boolean showSubTextRss = false;
        // These bits are set only in the 0x41 branch when getHasSubText is true, so the style is
        // read only then; otherwise both flags stay false.
        if ((dirtyFlags & 0x40400000L) != 0) {
            int entrySubTextStyle = (entry != null) ? entry.getSubTextStyle() : 0;
            // style 1 shows the RSS variant of the sub text, any other style the plain one
            if ((dirtyFlags & 0x400000L) != 0) {
                showSubTextRss = entrySubTextStyle == 1;
            }
            // Example: hasSubText true with style 1 gives rss true and plain false; with style 0
            // or 2 it gives rss false and plain true.
            showSubTextPlain = (dirtyFlags & 0x40000000L) != 0 && entrySubTextStyle != 1;
        }

        int textSubVisibility = 0;
        int textSubRssVisibility = 0;
        if ((dirtyFlags & 0x41L) != 0) {
            // Clears both flags when there is no sub text, so neither text view shows it whatever
            // the style.
            if (!entryHasSubText) {
                showSubTextRss = false;
            }
            if (!entryHasSubText) {
                showSubTextPlain = false;
            }
            if (showSubTextRss) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
            if (showSubTextPlain) {
                    dirtyFlags |= 0x100000000L;
            }
            else {
                    dirtyFlags |= 0x80000000L;
            }
            // When there is sub text exactly one of textSubRss and textSub is VISIBLE; without it
            // both are GONE.
            textSubRssVisibility = showSubTextRss ? View.VISIBLE : View.GONE;
            textSubVisibility = showSubTextPlain ? View.VISIBLE : View.GONE;
        }

        // Only the expansion state touches btnMore and the expandable area, so a change of bit
        // 0x20 leaves the other views alone.
        if ((dirtyFlags & 0x61L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(this.btnMore, btnMoreDrawable);
                this.expandableLayout.setEnabled(entryExpanded);
                this.expandableLayout.setVisibility(entryExpandedVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {
                this.flagDescription.setVisibility(entryFlagDescriptionVisibility);
                this.flagDescription.setDescriptionText(entryFlagDescription);
                // The background colour is wrapped as a drawable and set behind the icon before
                // the entry's own drawable, download listener and image URL are applied.
                ViewBindingAdapter.setBackground(this.imgType, Converters.convertColorToDrawable(entryImageBackgroundColor));
                ImageViewBindingAdapter.setImageDrawable(this.imgType, entryImage);
                this.imgType.setDownloadCompleteListener(entryDownloadCompleteListener);
                this.imgType.setImageUrl(entryImageUrl);
                this.buttonMessages.setVisibility(entryMessagesVisibility);
                this.buttonDetails.setVisibility(entryDetailsVisibility);
                this.buttonAlternatives.setVisibility(entryAlternativesVisibility);
                this.buttonEdit.setVisibility(entryEditVisibility);
                this.buttonDelete.setVisibility(entryDeleteVisibility);
                this.optionsDescription.setVisibility(entryOptionDescriptionVisibility);
                this.optionsDescription.setDescriptionText(entryOptionDescription);
                TextViewBindingAdapter.setText(this.textArrival, entryArrival);
                this.textArrival.setVisibility(entryArrivalVisibility);
                TextViewBindingAdapter.setText(this.textDeparture, entryDeparture);
                this.textDeparture.setVisibility(entryDepartureVisibility);
                // The visibilities of the two sub text views change only here under 0x41, while
                // their text is set further down under 0x45.
                this.textSub.setVisibility(textSubVisibility);
                this.textSubRss.setVisibility(textSubRssVisibility);
        }
        if ((dirtyFlags & 0x49L) != 0) {
                this.imgMessages.setVisibility(entryMessageBadgeVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {
                // 0 is passed when the entry is null, which removes any background from the badge.
                this.imgMessages.setBackgroundResource(entryMessageIconResource);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            // The connection description is set on the whole row rather than a single view, and
            // only when the build SDK level passes this check.
            if(getBuildSdkInt() >= 4) {
                this.rootLayout.setContentDescription(entryMessageConnectionDescription);
            }
        }
        // Runs only on a full rebind (0x40). The listeners then stay attached and need no update
        // when the entry changes, since they look up mEntry on each click.
        if ((dirtyFlags & 0x40L) != 0) {
                this.buttonMessages.setOnClickListener(mCallback3);
                this.buttonDetails.setOnClickListener(mCallback4);
                this.buttonAlternatives.setOnClickListener(mCallback5);
                this.buttonEdit.setOnClickListener(mCallback6);
                this.buttonDelete.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x45L) != 0) {
                // Both views get the same text; which one is visible was decided by the sub text
                // style above.
                TextViewBindingAdapter.setText(this.textSub, entrySubText);
                TextViewBindingAdapter.setText(this.textSubRss, entrySubText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The entry current at click time receives the event; a click while no entry is set does
        // nothing.
        SubscriptionEntry entry = mEntry;
        switch (sourceId) {
            // Source ids match the numbers given to the listeners in the constructor.
            case 1:
                if (entry != null) {
                    entry.onMessagesClick();
                }
                break;
            case 2:
                if (entry != null) {
                    entry.onDetailsClick();
                }
                break;
            case 3:
                if (entry != null) {
                    entry.onAlternativesClick();
                }
                break;
            case 4:
                if (entry != null) {
                    entry.onEditClick();
                }
                break;
            case 5:
                if (entry != null) {
                    entry.onDeleteClick();
                }
                break;
        }
    }
}
