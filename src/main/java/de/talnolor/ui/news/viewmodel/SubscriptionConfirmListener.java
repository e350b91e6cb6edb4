package de.talnolor.ui.news.viewmodel;

/**
 * Runs once the user has agreed to push subscriptions: toggles the channel's subscription.
 */
class SubscriptionConfirmListener implements Runnable {

    private final Actions actions;
    private final RssChannelViewModel model;

    SubscriptionConfirmListener(Actions actions, RssChannelViewModel model) {
        this.actions = actions;
        this.model = model;
    }

    @Override
    public void run() {
        actions.new SubscriptionTask(model).execute();
    }
}
