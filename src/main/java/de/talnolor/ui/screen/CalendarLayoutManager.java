package de.talnolor.ui.screen;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the calendar entry list.
 */
class CalendarLayoutManager extends LinearLayoutManager {

    CalendarLayoutManager(CalendarEntriesCollectorView screen, Context context) {
        super(context);
    }
}
