package de.talnolor.maps.view;

/**
 * Posted by MapHintViewManager.showLoadingIndicator: shows the hint text and attaches the hint view
 * to the container once.
 */
final class ShowLoadingIndicatorTask implements Runnable {

    private final MapHintViewManager manager;
    private final CharSequence text;

    ShowLoadingIndicatorTask(MapHintViewManager manager, CharSequence text) {
        this.manager = manager;
        this.text = text;
    }

    @Override
    public void run() {
        // cleanup() may have run after posting; then there is nothing to show.
        if (manager.container == null || manager.hintView == null) {
            return;
        }
        manager.hintView.setText(text);
        if (manager.hintView.getParent() == null) {
            manager.container.addView(manager.hintView);
        }
    }
}
