/*
 * Walks a list of navigation menu entries, including the children of expandable entries, and
 * replaces every marker entry tagged "push" with the result of an UpdateFunction. Two factory
 * methods build updaters: one sets a badge state from whether abos or events exist, the other
 * turns highlighting on or off. Both feature switches are read from AppConfig once, when the class
 * loads.
 */
package de.talnolor.app.menu;

import de.talnolor.app.AppConfig;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.NonExpandableEntry;

import java.util.List;

@SuppressWarnings("ConstantConditions")
public class PushEntryUpdater {

    /**
     * Defaults: badges on and highlighting off when the config keys are missing.
     */
    public static final boolean badgeEnabled = AppConfig.getInstance2().getBoolean("PUSH_DRAWER_BADGE", true);
    public static final boolean highlightEnabled = AppConfig.getInstance2().getBoolean("PUSH_DRAWER_HIGHLIGHT", false);
    public final UpdateFunction updateFunction;

    public PushEntryUpdater(UpdateFunction updateFunction) {
        this.updateFunction = updateFunction;
    }

    public static boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public static int badgeStateFor(boolean hasAbo, boolean hasEvent) {
        return computeBadgeState(hasAbo, hasEvent);
    }

    // Badge state: 1 if events are present, 2 if only abos are present, 3 otherwise
    @SuppressWarnings("SimplifiableIfStatement")
    public static int computeBadgeState(boolean hasAbo, boolean hasEvent) {
        // Example: with badges enabled, hasEvent=true gives 1 whatever hasAbo is; hasAbo=true,
        // hasEvent=false gives 2; with badges disabled the result is always 3.
        if (badgeEnabled && hasEvent) {
            return 1;
        } else if (badgeEnabled && hasAbo) {
            return 2;
        } else {
            return 3;
        }
    }

    public final boolean isPushMarker(Object o) {
        return (o instanceof MarkerEntry) && (((MarkerEntry) o).getTag().equals("push"));
    }

    /**
     * Replacements are written back by index via indexOf, which matches with equals; children are
     * updated in their own list first and the parent is then replaced by the copy returned from
     * updateChildren.
     */
    public final void updatePushEntries(boolean hasAbo, boolean hasEvent, List items) {
        for (Object item : items) {
            if (isPushMarker(item)) {
                MarkerEntry updated = updateFunction.apply((MarkerEntry) item, hasAbo, hasEvent);
                items.set(items.indexOf(item), updated);
            }
            if (item instanceof ExpandableEntry) {
                ExpandableEntry expandable = (ExpandableEntry) item;
                List<NonExpandableEntry> children = expandable.getChildren();
                updatePushEntries(hasAbo, hasEvent, children);
                items.set(items.indexOf(item), expandable.updateChildren(children));
            }
        }
    }

    public void updateEntries(boolean hasAbo, boolean hasEvent, List<NavigationMenuEntry> entries) {
        updatePushEntries(hasAbo, hasEvent, entries);
    }

    public static PushEntryUpdater getBadgeUpdater() {
        return new PushEntryUpdater(new UpdateFunction() {
            @Override
            public MarkerEntry apply(MarkerEntry entry, boolean hasAbo, boolean hasEvent) {
                return entry.setBadgeState(badgeStateFor(hasAbo, hasEvent));
            }
        });
    }

    public static PushEntryUpdater getHighlightUpdater() {
        return new PushEntryUpdater(new UpdateFunction() {
            @Override
            public MarkerEntry apply(MarkerEntry entry, boolean hasAbo, boolean hasEvent) {
                // Highlighting depends only on the config switch and on events; hasAbo is ignored
                // here.
                boolean highlight = isHighlightEnabled() && hasEvent;
                return entry.activateHighlighting(highlight);
            }
        });
    }

    public interface UpdateFunction {
        MarkerEntry apply(MarkerEntry entry, boolean hasAbo, boolean hasEvent);
    }
}
