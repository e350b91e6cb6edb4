/*
 * Abstract base for the item-edit screen's binding: it exposes eight views of the
 * haf_screen_takemethere_item_edit layout as final fields and holds two bindable variables,
 * actions and model. A concrete subclass supplies setActions and setModel, while the getters here
 * just return the stored fields. The static inflate and bind factories create or attach the
 * binding for that layout and cast the result to this type. The overloads without a component
 * argument delegate to the others with DataBindingUtil.getDefaultComponent().
 */
package de.talnolor.android.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel;

public abstract class HafScreenTakemethereItemEditBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton buttonCurrentPosition;

    @NonNull
    public final Button buttonDelete;

    @NonNull
    public final Button buttonSave;

    @NonNull
    public final TextView buttonTakemethereLocation;

    @NonNull
    public final Button buttonTakemetherePickCustomicon;

    @NonNull
    public final FrameLayout fragmentMap;

    @NonNull
    public final ImageView imageviewTakemethereCustomicon;

    @NonNull
    public final EditText inputTakemethereName;

    /**
     * Written by the subclass's setActions; getActions returns null until that has been called.
     */
    @Bindable
    protected TakeMeThereItemEditActions mActions;

    @Bindable
    protected TakeMeThereItemEditModel mModel;

    protected HafScreenTakemethereItemEditBinding(Object bindingComponent, View root, int localFieldCount,
        ImageButton buttonCurrentPosition, Button buttonDelete, Button buttonSave,
        TextView buttonTakemethereLocation, Button buttonTakemetherePickCustomicon, FrameLayout fragmentMap,
        ImageView imageviewTakemethereCustomicon, EditText inputTakemethereName) {
        // localFieldCount is passed through unchanged and tells the base class how many observed
        // fields the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        this.buttonCurrentPosition = buttonCurrentPosition;
        this.buttonDelete = buttonDelete;
        this.buttonSave = buttonSave;
        this.buttonTakemethereLocation = buttonTakemethereLocation;
        this.buttonTakemetherePickCustomicon = buttonTakemetherePickCustomicon;
        this.fragmentMap = fragmentMap;
        this.imageviewTakemethereCustomicon = imageviewTakemethereCustomicon;
        this.inputTakemethereName = inputTakemethereName;
    }

    public abstract void setActions(@Nullable TakeMeThereItemEditActions Actions);

    @Nullable
    public TakeMeThereItemEditActions getActions() {
        return mActions;
    }

    public abstract void setModel(@Nullable TakeMeThereItemEditModel Model);

    @Nullable
    public TakeMeThereItemEditModel getModel() {
        return mModel;
    }

    @NonNull
    public static HafScreenTakemethereItemEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated layout is added to root or only uses it for
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HafScreenTakemethereItemEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because the inflated resource is this binding's layout; passing
        // another layout id here would fail at runtime.
        return (HafScreenTakemethereItemEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_takemethere_item_edit, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafScreenTakemethereItemEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static HafScreenTakemethereItemEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a hierarchy itself.
        return (HafScreenTakemethereItemEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.haf_screen_takemethere_item_edit, null, false, bindingComponent);
    }
    public static HafScreenTakemethereItemEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HafScreenTakemethereItemEditBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Attaches to a view that is already inflated instead of creating one, and casts the
        // result to this binding type.
        return (HafScreenTakemethereItemEditBinding)bind(bindingComponent, view, R.layout.haf_screen_takemethere_item_edit);
    }
}
