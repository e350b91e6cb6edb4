/*
 * Queues tooltip items for one window and shows at most one at a time. A key is looked up in a
 * string array resource, and its index picks the text and limit from parallel arrays. showNext
 * sorts a snapshot of the queue by priority and shows the first item whose canShow passes. Closing
 * or dismissing that tooltip counts one showing, drops the item and calls showNext again. The
 * showing flag blocks a second tooltip until hide or removeTooltip clears it.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.tooltips.R;
import de.talnolor.app.ConfigAccessor;

import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * Only one tooltip at a time is allowed, multiple additional tooltips can be queued.
 * <p>
 * Use {@link #addTargetedTooltip(String, int, int)} for tooltips that point to a specific UI element and {@link #addScreenTooltip(String, int)} for tooltips that cover the entire
 * screen.
 */
public class TooltipManager {

  public final PriorityQueue<TooltipItem> queue;

  public final Window window;
  public final Context context;
  public final TooltipResources resources;

  public TooltipView currentView;

  /**
   * True while a tooltip is up; showNext returns early while it is set.
   */
  public boolean showing;

  public TooltipManager(Window window, TooltipResources resources) {
    this.queue = new PriorityQueue<>();
    this.window = window;
    this.context = window.getContext();
    this.resources = resources;
  }

  /**
   * Adds a tooltip for the whole screen.
   */
  public TooltipManager addScreenTooltip(String key, int priority) {
    return addTooltip(key, TooltipItem.Scope.SCREEN, null, 0, null, priority);
  }

  /**
   * Adds a tooltip pointing at the view with the given id.
   *
   * @see #addScreenTooltip(String, int)
   */
  public TooltipManager addTargetedTooltip(String key, int viewId, int priority) {
    return addTooltip(key, TooltipItem.Scope.TARGETED, null, viewId, null, priority);
  }

  /**
   * Adds a tooltip pointing at the given view.
   */
  public TooltipManager addViewTooltip(String key, View view, int priority) {
    return addTooltip(key, TooltipItem.Scope.TARGETED, view, 0, null, priority);
  }

  public TooltipManager addRecyclerTooltip(String key, RecyclerView recyclerView, int[] includes, int[] excludes, int priority) {

    // Unlike the other add methods, this one ignores an unknown key instead of throwing.
    boolean isKeyIncluded = Arrays.asList(context.getResources().getStringArray(resources.getKeysResId())).contains(key);

    if (!isKeyIncluded) {
      return this;
    }

    VisibleItemsBounds bounds = new VisibleItemsBounds(recyclerView, includes, excludes);
    return addTooltipInternal(key, TooltipItem.Scope.TARGETED, null, 0, null, priority, bounds);
  }

  public TooltipManager addTagTooltip(String key, String tag, int priority) {
    return addTooltip(key, TooltipItem.Scope.TARGETED, null, 0, tag, priority);
  }

  public TooltipManager enqueue(TooltipItem item) {
    queue.add(item);
    return this;
  }

  public final TooltipManager addTooltip(String key, TooltipItem.Scope scope, View view, int viewId, String tag, int priority) {
    return addTooltipInternal(key, scope, view, viewId, tag, priority, null);
  }

  /**
   * Finds the key's position in the keys array, which must line up with the text and limit arrays.
   * For example, a key at index 2 takes text 2 and limit 2. Throws if the key is absent.
   */
  public final TooltipManager addTooltipInternal(String key, TooltipItem.Scope scope, View view, int viewId, String tag, int priority, VisibleItemsBounds bounds) {
    int index = -1;
    String[] tooltips = context.getResources().getStringArray(resources.getKeysResId());
    for (int i = 0; i < tooltips.length; i++) {
      if (key.equals(tooltips[i])) {
        index = i;
        break;
      }
    }
    if (index < 0) {
      throw new IllegalArgumentException("Key not found: " + key);
    }

    TooltipItem item;
    // When several are given, a view wins over a tag, and a tag wins over the view id.
    if (view != null) {
      item = new TooltipItem(key, getText(index), getLimit(index), scope, view, priority);
    } else if (tag != null) {
      item = new TooltipItem(key, getText(index), getLimit(index), scope, tag, priority);
    } else {
      item = new TooltipItem(key, getText(index), getLimit(index), scope, viewId, priority);
    }

    // bounds is null on every path except recycler tooltips, so findTarget then falls back to the
    // view, tag or id.
    item.setCustomTarget(bounds);

    return enqueue(item);
  }

  public int[] getIntArray() {
    return context.getResources().getIntArray(resources.getIntArrayResId());
  }

  public TooltipManager clear() {
    if (currentView != null) {
      hide();
    }
    queue.clear();
    return this;
  }

  /**
   * Hides the tooltip.
   */
  public void hide() {
    if (currentView != null) {
      TooltipHelper.dismiss(currentView);
      currentView = null;
    }
    // showing is cleared even when no view is up, so showNext can run again.
    showing = false;
  }

  public final TooltipItem findTooltip(String key) {
    for (TooltipItem item : queue) {
      if (key.equals(item.getKey())) {
        return item;
      }
    }
    return null;
  }

  public final int getLimit(int index) {
    int[] limits = context.getResources().getIntArray(resources.getLimitsResId());
    if (limits.length <= index) {
      throw new IllegalArgumentException("No tooltip limit is set at index " + index);
    }
    return limits[index];
  }

  public final String getText(int index) {
    String[] texts = context.getResources().getStringArray(resources.getTextsResId());
    if (texts.length <= index) {
      throw new IllegalArgumentException("No tooltip text is set at index " + index);
    }
    return texts[index];
  }

  public boolean hasTooltip(String key) {
    for (TooltipItem item : queue) {
      if (key.equals(item.getKey())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Hiding first clears showing, so showNext may pick again, possibly the same item.
   */
  public void refresh() {
    hide();
    showNext();
  }

  /**
   * Counts the display, drops the item and moves straight on to the next queued tooltip.
   */
  public final void removeTooltip(TooltipItem item) {
    item.incrementShownCount(context);
    queue.remove(item);
    showing = false;
    showNext();
  }

  private void onDismissClicked(TooltipItem item, View view) {
    removeTooltip(item);
  }

  public void dismiss(String key) {
    TooltipItem item = findTooltip(key);
    if (item == null) {
      return;
    }
    // Acts only when the key belongs to the tooltip on screen; a queued item that is not showing
    // stays in the queue.
    if (currentView != null && key.equals(currentView.getTooltipKey())) {
      removeTooltip(item);
    }
  }

  /**
   * Shows the first enqueued tooltip that can be shown, unless a tooltip is already showing.
   */
  public TooltipManager showNext() {
    // Nothing shows while the TOOLTIPS_ENABLED config flag is off (it defaults to false) or while
    // another tooltip is up.
    if (!ConfigAccessor.getInstance().getBoolean("TOOLTIPS_ENABLED", false) || showing) {
      return this;
    }
    hide();
    // Sorting an array copy gives priority order. Items that cannot show are skipped but stay
    // queued.
    TooltipItem[] items = queue.toArray(new TooltipItem[0]);
    Arrays.sort(items);
    for (TooltipItem item : items) {
      if (item.canShow(window)) {
        showing = true;
        TooltipManager manager = this;
        //noinspection Convert2MethodRef
        currentView = item.createView(window, (key) -> manager.dismiss(key));

        // The created view is expected to contain a view with this id. Clicking it removes the
        // item the same way a dismiss does.
        View closeButton = currentView.findViewById(R.id.tooltip_close_button);
        closeButton.setOnClickListener(view -> onDismissClicked(item, view));
        break;
      }
    }

    return this;
  }

}
