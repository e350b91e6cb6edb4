/*
 * Options panel for a station table: two on/off radio pairs and a grid of product checkboxes. The
 * firstOption and secondOption fields hold the state. Each select or clear method changes one of
 * them and calls updateChecks to mirror both pairs. setProducts builds a ProductSet and its
 * checkboxes and requests layout. onLayout then fills the grid, sizes its columns from the widest
 * icon, and syncs checked states with productMask. setProductMask updates those checks and tells
 * the callback. hasChanges compares the options with the app defaults and the mask with zero.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import android.os.Handler;
import androidx.gridlayout.widget.GridLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;

import de.talnolor.app.AppActivityHolder;
import de.talnolor.app.AppSettings;
import de.talnolor.utils.AlphaUtils;
import de.talnolor.utils.EntryStyle;
import de.talnolor.utils.ProductSet;

import java.util.ArrayList;
import java.util.List;

public class StationTableOverviewOptions extends TableLayout {

    RadioButton firstOptionOn;
    RadioButton firstOptionOff;
    RadioButton secondOptionOn;
    RadioButton secondOptionOff;
    LinearLayout productContainer;
    boolean firstOption;
    boolean secondOption;
    /**
     * Index i matches product i of productSet. updateCheckedState and the product listeners rely
     * on that pairing.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    ProductSet productSet;
    int productMask;
    /**
     * A default instance, so setProductMask has a callback before setCallback is called.
     */
    OptionsCallback callback = new OptionsCallback();
    /**
     * Widest product icon bitmap seen by createCheckBoxes. It only grows.
     */
    private int maxCheckBoxWidth = 0;
    /**
     * Set by setProducts so the next onLayout rebuilds the product grid.
     */
    private boolean pendingLayout;
    /**
     * Created in init, so posted runnables run on the looper of the thread that built this view.
     */
    private Handler handler;
    private CheckedStateUpdater updateRunnable;

    View touchArea;

    private float onAlpha;
    private float offAlpha;

    public StationTableOverviewOptions(Context context) {
        super(context);
        init();
    }

    public StationTableOverviewOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Listeners are attached before updateChecks, so the initial check changes (both options
     * false, so the Off buttons get checked) reach them. The alpha values are floats stored as
     * dimension resources.
     */
    private void init() {
        this.handler = new Handler();
        this.updateRunnable = new CheckedStateUpdater(this);
        LayoutInflater.from(this.getContext()).inflate(R.layout.haf_stationtable_properties_layout, this, true);
        findViews();
        setListeners();
        updateChecks();

        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.haf_stationtableoptions_checkbox_alpha_on, typedValue, true);
        onAlpha = typedValue.getFloat();
        getResources().getValue(R.dimen.haf_stationtableoptions_checkbox_alpha_off, typedValue, true);
        offAlpha = typedValue.getFloat();
    }

    private void findViews() {
        // The view with id trash_bin takes touches through OptionsTouchListener.
        touchArea = findViewById(R.id.trash_bin);
        touchArea.setOnTouchListener(new OptionsTouchListener(this));

        firstOptionOn = (RadioButton) this.findViewById(R.id.CBOX_haf_option_first_on);
        firstOptionOff = (RadioButton) this.findViewById(R.id.CBOX_haf_option_first_off);
        secondOptionOn = (RadioButton) this.findViewById(R.id.CBOX_haf_option_second_on);
        secondOptionOff = (RadioButton) this.findViewById(R.id.CBOX_haf_option_second_off);
        productContainer = (LinearLayout) this.findViewById(R.id.LAYOUT_haf_stationtable_properties_products);
    }

    private void setListeners() {
        firstOptionOn.setOnCheckedChangeListener(new FirstOptionOnListener(this));

        firstOptionOff.setOnCheckedChangeListener(new FirstOptionOffListener(this));

        secondOptionOn.setOnCheckedChangeListener(new SecondOptionOnListener(this));

        secondOptionOff.setOnCheckedChangeListener(new SecondOptionOffListener(this));
    }

    /**
     * Time and trace buttons are optional in the layout and follow the settings. The product
     * container is only hidden here and never shown again.
     */
    public void updateVisibility(AppSettings settings) {
        View timeBtn = findViewById(R.id.BTN_haf_time);
        if (timeBtn != null) {
            if (settings.isTimeOptionVisible()) {
                timeBtn.setVisibility(VISIBLE);
            } else {
                timeBtn.setVisibility(GONE);
            }
        }
        View traceBtn = findViewById(R.id.BTN_haf_trace);
        if (traceBtn != null) {
            if (settings.isTraceOptionVisible()) {
                traceBtn.setVisibility(VISIBLE);
            } else {
                traceBtn.setVisibility(GONE);
            }
        }

        if (productContainer != null && !settings.isProductFilterEnabled()) {
            productContainer.setVisibility(GONE);
        }
    }

    /**
     * Each pair gets opposite states, so exactly one button of a pair is checked.
     */
    private void updateChecks() {
        firstOptionOn.setChecked(firstOption);
        firstOptionOff.setChecked(!firstOption);

        secondOptionOn.setChecked(secondOption);
        secondOptionOff.setChecked(!secondOption);
    }

    public void selectFirstOption() {
        firstOption = true;
        updateChecks();
    }

    public void clearFirstOption() {
        firstOption = false;
        updateChecks();
    }

    public void selectSecondOption() {
        secondOption = true;
        updateChecks();
    }

    public void clearSecondOption() {
        secondOption = false;
        updateChecks();
    }

    /**
     * Set the callback to notify when product options change.
     */
    public void setCallback(OptionsCallback callback) {
        this.callback = callback;
    }

    /**
     * The ProductSet is built from the combined mask. For example, productMask 0b0101 with
     * additional 0b0010 gives 0b0111. The grid itself is filled later in onLayout.
     */
    public void setProducts(AppActivityHolder holder, int additionalProductMask) {
        pendingLayout = true;

        // compute product set for the combined mask
        productSet = new ProductSet(getContext(), 2131558432, productMask | additionalProductMask);

        // build checkboxes
        checkBoxes = createCheckBoxes(holder);

        // invalidate onLayout()
        requestLayout();
    }

    /**
     * create CheckBoxes for all products in {@link #productSet}
     *
     * @param holder for layout loading
     * @return the collection of checkboxes
     */
    private List<CheckBox> createCheckBoxes(AppActivityHolder holder) {
        // One checkbox per product, with the product icon as its button and the product name as
        // its spoken text. Inflating with a null root leaves the layout params to the grid when
        // the box is added.
        List<CheckBox> temp = new ArrayList<>();
        for (int i = 0; i < productSet.getCount(); i++) {
            EntryStyle style = new EntryStyle(getContext(), productSet.getProduct(i));
            CheckBox cb = (CheckBox) LayoutInflater.from(holder.getActivity())
                    .inflate(R.layout.haf_stationtable_properties_productcheckbox, null);

            cb.setButtonDrawable(style.getIcon());
            cb.setContentDescription(productSet.getName(i));
            maxCheckBoxWidth = Math.max(maxCheckBoxWidth, style.getIconBitmap().getWidth());
            temp.add(cb);
        }
        return temp;
    }

    /**
     * Runs the rebuild only for a pending setProducts and only once the grid has a width. Column
     * count is grid width divided by icon width plus padding. For example, 1080 / (96 + 12 + 12)
     * gives 9 columns. Checked states are synced now and once more when the handler runs the
     * posted updater.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingLayout) {
            pendingLayout = false;
            GridLayout productLayout = (GridLayout) findViewById(R.id.GRID_haf_stationtable_properties_products);
            int parentWidth = productLayout.getWidth();
            // don't do anything if the parent layout hasn't a width yet
            if (parentWidth == 0) {
                return;
            }
            // remove all previous CheckBoxes
            productLayout.removeAllViews();

            // add new CheckBoxes
            if (!checkBoxes.isEmpty()) {
                int checkBoxWidth = getCheckBoxWidth(checkBoxes.get(0));
                productLayout.setColumnCount(parentWidth / checkBoxWidth);

                for (int i = 0; i < checkBoxes.size(); i++) {
                    final int pos = i;
                    checkBoxes.get(i).setOnCheckedChangeListener(new ProductCheckedListener(this, pos));
                    productLayout.addView(checkBoxes.get(i));
                }
            }

            handler.post(updateRunnable);
            updateCheckedState();
        }
    }

    private int getCheckBoxWidth(View cb) {
        return maxCheckBoxWidth + cb.getPaddingLeft() + cb.getPaddingRight();
    }

    /**
     * Update the checked state and the alpha value of the product checkboxes.
     */
    final void updateCheckedState() {
        // Nothing to sync before setProducts. A box is checked when its product bits overlap
        // productMask. For example, mask 4 with productMask 6 is checked and gets onAlpha, while
        // mask 1 gets offAlpha.
        if (productSet == null) {
            return;
        }
        for (int i = 0; i < productSet.getCount(); i++) {
            // update checked state
            checkBoxes.get(i).setChecked((productSet.getMask(i) & productMask) != 0);

            AlphaUtils.setAlpha((View) checkBoxes.get(i), checkBoxes.get(i).isChecked() ? onAlpha : offAlpha);
        }
    }

    /**
     * True when either option differs from its app default or any product bit is set.
     */
    public boolean hasChanges(AppActivityHolder holder) {
        return secondOption != AppSettings.getInstance().getSecondOptionDefault()
                || firstOption != AppSettings.getInstance().getFirstOptionDefault()
                || productMask != 0;
    }

    /**
     * performClick goes through the same path as a tap, so the radio button's checked listeners
     * run.
     */
    public void performFirstOptionOn() {
        firstOptionOn.performClick();
    }

    public void clickSecondOptionOff() {
        secondOptionOff.performClick();
    }

    public void clickFirstOptionOff() {
        firstOptionOff.performClick();
    }

    public void clickSecondOptionOn() {
        secondOptionOn.performClick();
    }

    /**
     * Update the given product mask.
     *
     * @param productMask the new mask
     */
    public void setProductMask(int productMask) {
        // An unchanged mask returns early, so the callback fires only on a real change.
        if (productMask == this.productMask) {
            return;
        }
        this.productMask = productMask;
        // update checks
        updateCheckedState();
        callback.onProductMaskChanged(this.productMask);
    }

}
