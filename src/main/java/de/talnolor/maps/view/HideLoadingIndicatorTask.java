package de.talnolor.maps.view;

/**
 * Posted by MapHintViewManager.hideLoadingIndicator: detaches the hint view from the container.
 */
final class HideLoadingIndicatorTask implements Runnable {

    private final MapHintViewManager manager;

    HideLoadingIndicatorTask(MapHintViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.container != null && manager.hintView != null) {
            manager.container.removeView(manager.hintView);
        }
    }
}
