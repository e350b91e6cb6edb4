package de.talnolor.ui.history.viewmodel;

/**
 * Parameter type marking the constructor used by {@link HistoryListViewModel.Builder}.
 */
public final class ConstructorMarker {
}
