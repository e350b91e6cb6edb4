package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafScreenAppInfoBindingImpl extends HafScreenAppInfoBinding implements de.talnolor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView appNameText;
    @NonNull
    private final android.widget.TextView legalNoticeText;
    @NonNull
    private final android.widget.TextView copyrightText;
    @NonNull
    private final android.widget.TableLayout systemInfoTable;
    @NonNull
    private final android.widget.TextView appVersionText;
    @NonNull
    private final android.widget.TextView modelText;
    @NonNull
    private final android.widget.TextView systemVersionText;
    @NonNull
    private final android.widget.TextView playServicesVersionText;
    @NonNull
    private final android.widget.TextView languageText;
    @NonNull
    private final android.widget.TextView localeText;
    @NonNull
    private final android.widget.TextView timezoneText;
    /**
     * Built once in the constructor with this binding as Listener and source id 1; attached to
     * legalNoticeText only during a full refresh.
     */
    @Nullable
    private final android.view.View.OnClickListener legalNoticeClickListener;
    
    public HafScreenAppInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private HafScreenAppInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so nothing is registered for change callbacks.
        super(bindingComponent, root, 0
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.appNameText = (android.widget.TextView) bindings[1];
        this.appNameText.setTag(null);
        this.legalNoticeText = (android.widget.TextView) bindings[10];
        this.legalNoticeText.setTag(null);
        this.copyrightText = (android.widget.TextView) bindings[11];
        this.copyrightText.setTag(null);
        this.systemInfoTable = (android.widget.TableLayout) bindings[2];
        this.systemInfoTable.setTag(null);
        this.appVersionText = (android.widget.TextView) bindings[3];
        this.appVersionText.setTag(null);
        this.modelText = (android.widget.TextView) bindings[4];
        this.modelText.setTag(null);
        this.systemVersionText = (android.widget.TextView) bindings[5];
        this.systemVersionText.setTag(null);
        this.playServicesVersionText = (android.widget.TextView) bindings[6];
        this.playServicesVersionText.setTag(null);
        this.languageText = (android.widget.TextView) bindings[7];
        this.languageText.setTag(null);
        this.localeText = (android.widget.TextView) bindings[8];
        this.localeText.setTag(null);
        this.timezoneText = (android.widget.TextView) bindings[9];
        this.timezoneText.setTag(null);
        setRootTag(root);
        // listeners
        legalNoticeClickListener = new de.talnolor.android.generated.callback.OnClickListener(this, 1);
        // Bit 0x2 set here is what attaches legalNoticeClickListener in the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 and drops any pending 0x1; 0x2 & 0x3 is non-zero, so the texts are
                // still refreshed.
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
        // Only variable id 60 is accepted; other ids return false and leave the binding unchanged.
        if (60 == variableId) {
            setInfo((de.talnolor.ui.viewmodel.AppInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable de.talnolor.ui.viewmodel.AppInfoViewModel Info) {
        // Stored without registering for its property changes; bit 0x1 makes the next pass re-read
        // every getter.
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can mark the binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String infoAppVersion = null;
        java.lang.String infoSystemVersion = null;
        java.lang.String infoLocale = null;
        boolean infoSystemInfoVisible = false;
        java.lang.String infoLanguage = null;
        int infoSystemInfoVisibleGONEVISIBLE = 0;
        java.lang.String infoPlayServicesVersion = null;
        java.lang.String infoTimezone = null;
        java.lang.String infoModel = null;
        de.talnolor.ui.viewmodel.AppInfoViewModel info = mInfo;
        java.lang.String infoAppName = null;
        java.lang.String infoCopyrightString = null;

        // Bit 0x1 (new info) or 0x2 (full refresh) triggers reading all ten getters together. With
        // a null info every text is set to null and systemInfoVisible stays false. Example for the
        // table: true gives View.VISIBLE, while false or a null info gives View.GONE, which hides
        // the table and frees its space.
        if ((dirtyFlags & 0x3L) != 0) {


                if (info != null) {
                    // read info::appVersion
                    infoAppVersion = info.getAppVersion();
                    // read info::copyrightString
                    infoCopyrightString = info.getCopyrightString();
                    // read info::timezone
                    infoTimezone = info.getTimezone();
                    // read info::locale
                    infoLocale = info.getLocale();
                    // read info::appName
                    infoAppName = info.getAppName();
                    // read info::systemInfoVisible
                    infoSystemInfoVisible = info.isSystemInfoVisible();
                    // read info::language
                    infoLanguage = info.getLanguage();
                    // read info::playServicesVersion
                    infoPlayServicesVersion = info.getPlayServicesVersion();
                    // read info::model
                    infoModel = info.getModel();
                    // read info::systemVersion
                    infoSystemVersion = info.getSystemVersion();
                }


                if((dirtyFlags & 0x3L) != 0) {
                    if(infoSystemInfoVisible) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // read infoSystemInfoVisible ? View.VISIBLE : View.GONE
                infoSystemInfoVisibleGONEVISIBLE = ((infoSystemInfoVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // The listener never changes, so it is set only on a full refresh (0x2) and not for
            // each new info.
            this.legalNoticeText.setOnClickListener(legalNoticeClickListener);
        }

        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appNameText, infoAppName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.copyrightText, infoCopyrightString);
            this.systemInfoTable.setVisibility(infoSystemInfoVisibleGONEVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appVersionText, infoAppVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modelText, infoModel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.systemVersionText, infoSystemVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.playServicesVersionText, infoPlayServicesVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.languageText, infoLanguage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.localeText, infoLocale);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timezoneText, infoTimezone);
        }
    }
    /**
     * sourceId is not checked; the only callback created here uses id 1. A click while no info is
     * set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        de.talnolor.ui.viewmodel.AppInfoViewModel info = mInfo;
        // info != null
        boolean infoJavaLangObjectNull = false;



        infoJavaLangObjectNull = (info) != (null);
        if (infoJavaLangObjectNull) {




            info.showLegalNotice();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): null
        flag 2 (0x4L): info.systemInfoVisible ? View.VISIBLE : View.GONE
        flag 3 (0x8L): info.systemInfoVisible ? View.VISIBLE : View.GONE
    flag mapping end*/
}
