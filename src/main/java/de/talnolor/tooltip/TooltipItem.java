/*
 * Holds one tooltip's text, display limit, scope, priority and the means to find its target, and
 * decides whether it may be shown. The show count lives in default shared preferences under
 * "tooltip_" plus the key: canShow compares it with limit, and incrementShownCount raises it.
 * findTarget resolves an on-screen rectangle from a custom bounds object, a direct view, a tag or
 * a view id, in that order. Items sort by ascending priority.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import androidx.preference.PreferenceManager;

import de.talnolor.android.tooltips.R;
import de.talnolor.utils.ViewUtils;

/**
 * A helper object to store all information about the tooltips display
 * behaviour.
 *
 * <p>Comparable implemented to allow sorting in priority queue
 */
public class TooltipItem implements Comparable<TooltipItem> {

  public enum Scope {
    SCREEN, TARGETED
  }

  public final String key;
  public final String text;
  public final int limit;
  public final Scope scope;
  public final View view;
  public final int viewId;
  public final String tag;
  public final int priority;
  public int style;
  public VisibleItemsBounds customTarget;

  /**
   * The short constructors pick the screen or targeted style from the scope and leave the other
   * two target fields empty (0 or null).
   */
  public TooltipItem(String key, String text, int limit, Scope scope, View view, int priority) {
    this(key, text, limit, scope, view, 0, null, scope == Scope.SCREEN ? R.style.HaConTheme_Tooltip : R.style.HaConTheme_Tooltip_Targeted, priority);
  }

  public TooltipItem(String key, String text, int limit, Scope scope, int viewId, int priority) {
    this(key, text, limit, scope, null, viewId, null, scope == Scope.SCREEN ? R.style.HaConTheme_Tooltip : R.style.HaConTheme_Tooltip_Targeted, priority);
  }

  public TooltipItem(String key, String text, int limit, Scope scope, String tag, int priority) {
    this(key, text, limit, scope, null, 0, tag, scope == Scope.SCREEN ? R.style.HaConTheme_Tooltip : R.style.HaConTheme_Tooltip_Targeted, priority);
  }

  public TooltipItem(
          String key,
          String text,
          int limit,
          Scope scope,
          View view,
          int viewId,
          String tag,
          int style,
          int priority
  ) {
    this.key = key;
    this.text = text;
    this.limit = limit;
    this.scope = scope;
    this.view = view;
    this.viewId = viewId;
    this.tag = tag;
    this.style = style;
    this.priority = priority;
  }

  @Override
  public int compareTo(TooltipItem other) {
    // Lower priority values sort first, e.g. 1 before 5.
    return Integer.compare(priority, other.priority);
  }

  public String getKey() {
    return key;
  }

  /**
   * Returns whether a target is visible and, if it is, writes its rectangle into outputRect. The
   * first non-null of customTarget, view and window decides the source. A tag search takes the
   * first visible match; otherwise a non-zero viewId is looked up in the window.
   */
  public boolean findTarget(Window window, Rect outputRect) {
    boolean isVisible;
    if (customTarget != null) {
      isVisible = customTarget.computeVisibleRect(outputRect);
    } else if (view != null) {
      isVisible = view.getGlobalVisibleRect(outputRect);
    } else if (window != null) {
      boolean vis = false;
      View view = null;
      if (tag != null) {
        for (View v : ViewUtils.findViewsByTag(window.getDecorView(), tag)) {
          if (v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(outputRect)) {
            vis = true;
            break;
          }
        }
      } else if (viewId != 0) {
        view = window.findViewById(viewId);
      }

      // The OR keeps a hit from the tag loop. In the tag case the local view stays null, so only
      // vis counts.
      vis = vis | (view != null && view.getGlobalVisibleRect(outputRect));
      isVisible = vis;
    } else {
      isVisible = false;
    }

    // Adds the decor view's on-screen location to the rectangle, e.g. a decor at (0, 60) moves a
    // top of 100 to 160.
    if (isVisible && window != null) {
      int[] decorLocation = new int[2];
      window.getDecorView().getLocationOnScreen(decorLocation);
      outputRect.offset(decorLocation[0], decorLocation[1]);
    }

    return isVisible;
  }

  public String getText() {
    return text;
  }

  public int getStyle() {
    return style;
  }

  public Scope getScope() {
    return scope;
  }

  public boolean canShow(Window window) {
    Context context = window.getContext();
    return hasNotExceededLimit(context) && isTargetLargeEnough(window);
  }

  public final boolean hasNotExceededLimit(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // A missing entry counts as zero, so a fresh item with limit 3 can show until the counter
    // reaches 3.
    int counter = preferences.getInt("tooltip_" + key, 0);
    return counter < limit;
  }

  public final boolean isTargetLargeEnough(Window window) {
    // Screen tooltips need no target, so this check always passes for them.
    if (scope != Scope.TARGETED) {
      return true;
    }
    int threshold = window.getContext().getResources().getDimensionPixelSize(R.dimen.tooltip_target_min_size);
    Rect rect = new Rect();
    // Both sides must reach the threshold. An invisible target fails.
    return findTarget(window, rect) && rect.height() >= threshold && rect.width() >= threshold;
  }

  public void incrementShownCount(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    int counter = preferences.getInt("tooltip_" + key, 0);
    // apply updates the in-memory value at once and writes it to disk in the background.
    preferences.edit().putInt("tooltip_" + key, counter + 1).apply();
  }

  public TooltipView createView(Window window, TooltipHelper.TooltipTouchListener touchListener) {
    return TooltipHelper.showTooltip(window, this, touchListener);
  }

  public void setCustomTarget(VisibleItemsBounds customTarget) {
    this.customTarget = customTarget;
  }
}
