/*
 * Holds either a MessageList or a SubscriptionList, depending on the constructor used. When
 * request parameters arrive, it opens a connection overview through that owner's uiHelper, with
 * null as the first argument. A null request does nothing.
 */
package de.talnolor.ui.notification.viewmodel;

import de.talnolor.data.request.connection.ConnectionRequest;

/**
 * Opens the overview of the alternatives to a subscribed connection once their request is ready.
 */
class AlternativeRequestCallback implements PushAboActions.RequestParamsCallback {
    private final MessageList model;
    private final SubscriptionList list;

    AlternativeRequestCallback(MessageList model) {
        this.model = model;
        this.list = null;
    }

    AlternativeRequestCallback(SubscriptionList list) {
        this.model = null;
        this.list = list;
    }

    @Override
    public void onParamsReady(ConnectionRequest requestParams) {
        // With the SubscriptionList constructor, model is null, so a non-null request falls
        // through to the else branch that uses list.
        if (requestParams != null && model != null) {
            model.uiHelper.showConnectionOverview(null, requestParams);
        } else if (requestParams != null) {
            list.uiHelper.showConnectionOverview(null, requestParams);
        }
    }
}
