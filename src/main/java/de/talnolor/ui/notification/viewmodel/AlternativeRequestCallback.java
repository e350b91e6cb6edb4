package de.talnolor.ui.notification.viewmodel;

import de.talnolor.data.request.connection.ConnectionRequest;

/**
 * Opens the overview of the alternatives to a subscribed connection once their request is ready.
 */
class AlternativeRequestCallback implements PushAboActions.RequestParamsCallback {
    private final MessageList model;

    AlternativeRequestCallback(MessageList model) {
        this.model = model;
    }

    @Override
    public void onParamsReady(ConnectionRequest requestParams) {
        if (requestParams != null) {
            model.uiHelper.showConnectionOverview(null, requestParams);
        }
    }
}
