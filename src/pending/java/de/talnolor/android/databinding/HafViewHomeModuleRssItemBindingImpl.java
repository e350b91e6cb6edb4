/*
 * Binds an RssItemViewModel to a news row made of an image and three texts. Setting the model, or
 * a whole-object change notification, marks bit 0x1, and invalidateAll marks 0x2. When either bit
 * is set, executeBindings re-reads every model property in one go. The image view's background,
 * drawable, visibility, URL and download listener are derived from the model's image and image
 * URL. The title, combined publish text and description go to the three text views.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import de.talnolor.android.R;

public class HafViewHomeModuleRssItemBindingImpl extends HafViewHomeModuleRssItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no views located by id alone, so all five slots are
        // filled from the layout's binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    /**
     * mapBindings fills 5 slots: slot 0 is the root LinearLayout, slot 1 the image, and slots 2 to
     * 4 the text views.
     */
    public HafViewHomeModuleRssItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HafViewHomeModuleRssItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, which setModel uses for the model.
        super(bindingComponent, root, 1
            , (de.talnolor.ui.view.OnlineImageView) bindings[1]
            );
        this.imageRssItemImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x2 forces a full pass because every test in executeBindings uses 0x3, which includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Variable id 13 is the only one accepted. Any other id returns false and leaves the model
     * unchanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setModel((de.talnolor.ui.news.viewmodel.RssItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Moves the slot-0 listener to the new model, stores it and sets bit 0x1. Because every test
     * uses 0x3, this refreshes the whole row on the next pass.
     */
    @Override
    public void setModel(@Nullable de.talnolor.ui.news.viewmodel.RssItemViewModel Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.news.viewmodel.RssItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, a whole-object change, marks the binding dirty. A change reported for a
     * single property returns false, so the row stays as it is until the model is set again or a
     * whole-object change arrives.
     */
    private boolean onChangeModel(de.talnolor.ui.news.viewmodel.RssItemViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is snapshotted and cleared under the lock. With a null model every value stays
     * null, so the texts are cleared and the image view is GONE with the haf_bg_light background.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelVisibleInt0Visible8 = 0;
        java.lang.CharSequence modelCombinedPublishText = null;
        java.lang.String modelImageUrl = null;
        int modelImageBooleanViewBgColorHafColorIdHafBgLight = 0;
        android.graphics.drawable.Drawable modelImage = null;
        java.lang.CharSequence modelTitle = null;
        de.talnolor.ui.news.viewmodel.RssItemViewModel model = mModel;
        java.lang.CharSequence modelDescription = null;
        de.talnolor.ui.view.OnlineImageView.DownloadCompleteListener modelDownloadCompleteListener = null;
        boolean modelImageBooleanView = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // All properties are read together because the single bit 0x1 covers every one of
                // them.
                if (model != null) {
                    // read model.imageUrl
                    modelImageUrl = model.getImageUrl();
                    // read model.image
                    modelImage = model.getImage();
                    // read model.title
                    modelTitle = model.getTitle();
                    // read model.description
                    modelDescription = model.getDescription();
                    // read model.downloadCompleteListener
                    modelDownloadCompleteListener = model.getDownloadCompleteListener();
                    // read model.combinedPublishText
                    modelCombinedPublishText = model.getCombinedPublishText();
                }


                // read model.image == null
                modelImageBooleanView = (modelImage) == (null);
            // The local bits record which side the image-null test took, and 0x8 (image null) is
            // the bit that enables the URL check below. The background is haf_bg_light when there
            // is no image and haf_transparent otherwise.
            if((dirtyFlags & 0x3L) != 0) {
                if(modelImageBooleanView) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read model.image == null ? haf_bg_light : haf_transparent
                modelImageBooleanViewBgColorHafColorIdHafBgLight = ((modelImageBooleanView) ? (getColorFromResource(this.imageRssItemImage, R.color.haf_bg_light)) : (getColorFromResource(this.imageRssItemImage, R.color.haf_transparent)));
        }
        // read model.imageUrl == null
        boolean modelImageUrlModelIsNull = false;

        // The URL is checked only when the image is null. When an image is present the flag stays
        // false, so the view stays visible whatever the URL. Example: image null with a non-null
        // URL gives missing false, so visibility 0 and the light background. Image null with a
        // null URL gives missing true, so visibility 8.
        if ((dirtyFlags & 0x8L) != 0) {

                modelImageUrlModelIsNull = (modelImageUrl) == (null);
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // the image is hidden only when neither an image nor an image URL is set
                boolean modelImageMissing = modelImageBooleanView && modelImageUrlModelIsNull;
            if((dirtyFlags  & 0x3L) != 0) {
                if(modelImageMissing) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // 8 is View.GONE and 0 is View.VISIBLE.
                modelVisibleInt0Visible8 = ((modelImageMissing) ? (8) : (0));
        }
        // All eight writes share the 0x3 test, so every view of the row is refreshed together. The
        // drawable is set before the URL and the listener are handed to the OnlineImageView.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageRssItemImage, androidx.databinding.adapters.Converters.convertColorToDrawable(modelImageBooleanViewBgColorHafColorIdHafBgLight));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageRssItemImage, modelImage);
            this.imageRssItemImage.setVisibility(modelVisibleInt0Visible8);
            this.imageRssItemImage.setImageUrl(modelImageUrl);
            this.imageRssItemImage.setDownloadCompleteListener(modelDownloadCompleteListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelCombinedPublishText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelDescription);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
