/*
 * Fills a news item layout from an RssItem: the title goes to a text view, the description to a
 * WebView, and a formatted link line fills a row that is hidden when the item has no link. The
 * item is not registered for property observation, so the views refresh only after setModel or
 * invalidateAll sets dirty bits and executeBindings runs. executeBindings computes all derived
 * values under one mask and writes them to the views together.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.rss.RssItem;
import de.talnolor.utils.DataBindingAdapters;

public class HafScreenNewsItemBindingImpl extends HafScreenNewsItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Neither includes nor id-mapped views are used; mapBindings finds all six views directly.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final WebView mboundView3;
    @NonNull
    private final LinearLayout mboundView4;
    @NonNull
    private final TextView mboundView5;

    public HafScreenNewsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 6 views: the root layout at index 0, and the nested layouts, text views and
        // WebView at indexes 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HafScreenNewsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observable slots, because nothing inside the item is observed.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (WebView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // Queues a full first pass so the views are set up even before a model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, and it is part of the 0x3 mask that guards every
                // update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 13 is handled; any other id returns false.
        if (13 == variableId) {
            setModel((RssItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable RssItem Model) {
        // There is no updateRegistration call, so later changes inside the RssItem show only after
        // setModel is called again.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false in every case, because no observable is registered and so no field change
        // can mark the bindings dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock keeps any bits set during this pass for
            // the next one.
            mDirtyFlags = 0;
        }
        RssItem model = mModel;
        String modelDescription = null;
        String modelTitle = null;
        String modelLink = null;
        int modelLinkLengthZero = 0;
        String stringLinkFormatModelLink = null;
        int modelLinkLengthZeroVISIBLEGONE = 0;

        // 0x3 is the model bit or the invalidate-all bit; either one recomputes all four values.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null model, the title, description and link all stay null.
                if (model != null) {
                    // read model.title
                    modelTitle = model.getTitle();
                    // read model.description
                    modelDescription = model.getDescription();
                    // read model.link
                    modelLink = model.getLink();
                }

                // read model.link.length()
                modelLinkLengthZero = ((modelLink) != null ? (modelLink).length() : 0);
                // read @string/haf_news_link
                stringLinkFormatModelLink = mboundView5.getResources().getString(R.string.haf_news_link, modelLink);
                // A null link counts as length 0. For example, a null link gives 0 and the link
                // row becomes GONE, while a 20-character link gives 20 and the row becomes
                // VISIBLE. The formatted link string is still built from the resource while the
                // row is hidden.
                if(((modelLinkLengthZero) > (0))) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
                // read model.link.length() > 0 ? View.VISIBLE : View.GONE
                modelLinkLengthZeroVISIBLEGONE = (((modelLinkLengthZero) > (0)) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All four views are rewritten together whenever the mask matches, even when only one
            // of their values changed.
            TextViewBindingAdapter.setText(this.mboundView2, modelTitle);
            // The description goes to the WebView, and the formatted link goes to mboundView5;
            // both pass through DataBindingAdapters.setHtmlText.
            DataBindingAdapters.setHtmlText(this.mboundView3, modelDescription);
            this.mboundView4.setVisibility(modelLinkLengthZeroVISIBLEGONE);
            DataBindingAdapters.setHtmlText(this.mboundView5, stringLinkFormatModelLink);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.link.length() > 0 ? View.VISIBLE : View.GONE
        flag 3 (0x8L): model.link.length() > 0 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
