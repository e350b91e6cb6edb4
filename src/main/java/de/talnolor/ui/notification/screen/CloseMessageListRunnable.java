package de.talnolor.ui.notification.screen;

/**
 * Leaves the message list of a subscription that no longer exists for the screen it came from.
 */
class CloseMessageListRunnable implements Runnable {
    private final MessageListScreen screen;

    CloseMessageListRunnable(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.provideTalnolorViewNavigation().showView(screen.parentScreen, null, 9);
    }
}
