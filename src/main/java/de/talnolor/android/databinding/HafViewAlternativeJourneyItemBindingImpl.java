/*
 * Fills one alternative-journey row from an AlternativeJourneyItemViewModel: the line number and
 * direction texts, plus the visibility of the direction label, direction text and divider
 * container. setModel and invalidateAll only mark bits in dirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object's lock and copies model
 * values into the five views collected by mapBindings. The model is not observed, so changes
 * inside it reach the views only when setModel or invalidateAll is called again.
 */
package de.talnolor.android.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.planner.navigate.viewmodels.AlternativeJourneyItemViewModel;

public class HafViewAlternativeJourneyItemBindingImpl extends HafViewAlternativeJourneyItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final TextView lineNumberText;

  @NonNull
  private final TextView directionLabel;

  @NonNull
  private final TextView directionText;

  @NonNull
  private final LinearLayout dividerContainer;

  /**
   * Bit 0x1 marks a new model and 0x2 a full refresh; the constructor replaces the initial -1 by
   * calling invalidateAll.
   */
  private long dirtyFlags = -1;

  public HafViewAlternativeJourneyItemBindingImpl(
      @Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings collects the layout's five bound views into an array, in the index order the
    // private constructor reads them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private HafViewAlternativeJourneyItemBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.lineNumberText = (TextView) bindings[1];
    this.lineNumberText.setTag(null);
    this.directionLabel = (TextView) bindings[2];
    this.directionLabel.setTag(null);
    this.directionText = (TextView) bindings[3];
    this.directionText.setTag(null);
    this.dividerContainer = (LinearLayout) bindings[4];
    this.dividerContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns 0x2 alone rather than OR-ing it in, since the full-refresh bit by itself makes
      // executeBindings rewrite every view.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 13 is accepted, and it routes to setModel; any other id returns false so
    // the caller knows nothing was set.
    if (13 == variableId) {
      setModel((AlternativeJourneyItemViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable AlternativeJourneyItemViewModel Model) {
    this.mModel = Model;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable is registered and this callback has nothing to
    // handle.
    return false;
  }

  @Override
  public void executeBindings() {
    // Copying and zeroing the flags under the lock means a setModel that races with this pass
    // marks bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String modelDirection = null;
    AlternativeJourneyItemViewModel model = mModel;
    boolean modelDividerVisible = false;
    boolean modelDirectionJavaLangObjectNull = false;
    java.lang.String modelLineNumber = null;
    int modelDividerVisibleViewVISIBLEViewGONE = 0;
    int modelDirectionJavaLangObjectNullViewVISIBLEViewGONE = 0;
    int modelDirectionJavaLangObjectNullViewVISIBLEViewGONE1 = 0;

    // Mask 0x3 covers both a new model and a full refresh. With a null model every value keeps its
    // default, so both texts become null and all three optional views become GONE. A non-null
    // direction turns both the direction label and the direction text VISIBLE.
    if ((dirtyFlags & 0x3L) != 0) {
      if (model != null) {
        // read model.getLineNumber()
        modelLineNumber = model.getLineNumber();
        // read model.getDirection()
        modelDirection = model.getDirection();
        // read model.isDividerVisible()
        modelDividerVisible = model.isDividerVisible();
      }
      // read model.getDirection() != null
      modelDirectionJavaLangObjectNull = (modelDirection) != (null);
      if ((dirtyFlags & 0x3L) != 0) {
        if (modelDividerVisible) {
          dirtyFlags |= 0x8L;
        } else {
          dirtyFlags |= 0x4L;
        }
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (modelDirectionJavaLangObjectNull) {
          dirtyFlags |= 0x20L;
        } else {
          dirtyFlags |= 0x10L;
        }
      }
      // read model.isDividerVisible() ? View.VISIBLE : View.GONE
      modelDividerVisibleViewVISIBLEViewGONE = ((modelDividerVisible) ? (View.VISIBLE) : (View.GONE));
      // read model.getDirection() != null ? View.VISIBLE : View.GONE
      modelDirectionJavaLangObjectNullViewVISIBLEViewGONE = ((modelDirectionJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE));
      // read model.getDirection() != null ? View.VISIBLE : View.GONE
      modelDirectionJavaLangObjectNullViewVISIBLEViewGONE1 = ((modelDirectionJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.lineNumberText, modelLineNumber);
      this.directionLabel.setVisibility(modelDirectionJavaLangObjectNullViewVISIBLEViewGONE1);
      TextViewBindingAdapter.setText(this.directionText, modelDirection);
      this.directionText.setVisibility(modelDirectionJavaLangObjectNullViewVISIBLEViewGONE);
      this.dividerContainer.setVisibility(modelDividerVisibleViewVISIBLEViewGONE);
    }
  }
  /* flag mapping
      flag 0 (0x1L): model
      flag 1 (0x2L): null
      flag 2 (0x4L): View.GONE
      flag 3 (0x8L): View.VISIBLE
      flag 4 (0x10L): View.GONE
      flag 5 (0x20L): View.VISIBLE
  flag mapping end*/
}
