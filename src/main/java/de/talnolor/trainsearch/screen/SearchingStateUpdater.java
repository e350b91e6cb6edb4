package de.talnolor.trainsearch.screen;

/**
 * Shows or hides the search progress in the overview's list.
 */
class SearchingStateUpdater implements Runnable {

    private final TrainsearchOverviewScreen screen;
    private final boolean searching;

    SearchingStateUpdater(TrainsearchOverviewScreen screen, boolean searching) {
        this.screen = screen;
        this.searching = searching;
    }

    @Override
    public void run() {
        screen.adapter.setSearching(searching);
        screen.adapter.notifyDataSetChanged();
    }
}
