/*
 * Copies a DateEntryViewModel's date text and content description into the row's single TextView.
 * A long bitmask tracks what is stale: setModel sets 0x1 and invalidateAll sets 0x2.
 * executeBindings takes and clears the mask under the object's lock, then reads the model and
 * writes the view if either bit is set. No field of the model is observed, so onFieldChange
 * returns false. A later change inside the model reaches the view only after setModel or
 * invalidateAll is called again.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import de.talnolor.location.stationtable.entries.DateEntryViewModel;

public class HafViewStationtableOverviewDateBindingImpl extends HafViewStationtableOverviewDateBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The constructor's invalidateAll replaces this -1 with 0x2, so the first pass writes the
     * view.
     */
    private long dirtyFlags = -1;
    public HafViewStationtableOverviewDateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private HafViewStationtableOverviewDateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so nothing is registered for change notifications.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        this.textConnectionDate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks all bindings dirty so that they are rebound on the next frame.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending 0x1 is replaced; 0x2 still passes
                // the 0x3 test in executeBindings, so no write is skipped.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Indicates if {@link #invalidateAll()} has been called and the data has
     * not been rebound. This indicates there is data dirty
     * waiting to be displayed in the UI on the next frame.
     *
     * @return {@code true} if {@link #invalidateAll()} has been called and the
     *         data has not been rebound.
     * @see #invalidateAll()
     * @see #requestRebind()
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 13 is accepted, the same id setModel reports to notifyPropertyChanged; any other
        // id returns false and changes nothing.
        if (13 == variableId) {
            setModel((DateEntryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable DateEntryViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and reset under the lock. A setModel on another thread during the
        // view writes sets its bit on the cleared field, so the next pass picks it up instead of
        // losing it.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String modelDateContentDescription = null;
        de.talnolor.location.stationtable.entries.DateEntryViewModel Model = mModel;
        java.lang.CharSequence modelDateText = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model both values stay null, so the text is emptied and the content
                // description removed.
                if (Model != null) {
                    // read model.dateContentDescription
                    modelDateContentDescription = Model.getDateContentDescription();
                    // read model.dateText
                    modelDateText = Model.getDateText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            if(getBuildSdkInt() >= 4) {
                this.textConnectionDate.setContentDescription(modelDateContentDescription);
            }
            TextViewBindingAdapter.setText(this.textConnectionDate, modelDateText);
        }
    }
}
