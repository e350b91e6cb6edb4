/*
 * Abstract factory that creates a row data mapper for a single item.
 */
package de.talnolor.ui.notification.viewmodel.datamapper;

import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;

public abstract class DataMapperFactory<T> {

    public abstract SubscriptionEntry.DataMapper<T> createInstance(T item);
}
