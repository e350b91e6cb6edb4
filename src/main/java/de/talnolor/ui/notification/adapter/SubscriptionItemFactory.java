/*
 * Builds the row item for one value when GroupItem.setItems rebuilds a group.
 */
package de.talnolor.ui.notification.adapter;

public interface SubscriptionItemFactory<T> {
    PushSubscriptionItem<T> createItem(T value);
}
