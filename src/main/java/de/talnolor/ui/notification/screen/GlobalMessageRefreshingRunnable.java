package de.talnolor.ui.notification.screen;

/**
 * Shows or hides the refresh indicator of the message list, once its view exists.
 */
class GlobalMessageRefreshingRunnable implements Runnable {
    private final GlobalMessageListScreen screen;
    private final boolean refreshing;

    GlobalMessageRefreshingRunnable(GlobalMessageListScreen screen, boolean refreshing) {
        this.screen = screen;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        if (screen.binding != null) {
            screen.binding.swipeRefresh.setRefreshing(refreshing);
        }
    }
}
