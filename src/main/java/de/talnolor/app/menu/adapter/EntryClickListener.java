/*
 * Forwards a click on a drawer row to the adapter's OnEntryClickListener, passing the clicked
 * view's context and the entry captured when the listener was created.
 */
package de.talnolor.app.menu.adapter;

import android.view.View;

import de.talnolor.app.menu.entries.ClickableMenuEntry;

import java.lang.ref.WeakReference;

/**
 * This is the event proxy for click events of the drawer items.
 */
public class EntryClickListener implements View.OnClickListener {
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public final ClickableMenuEntry entry;

    public EntryClickListener(WeakReference<TalnolorDrawerAdapter> adapter, ClickableMenuEntry entry) {
        this.adapterRef = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // The adapter is held weakly, so once it has been collected the click is silently dropped.
        TalnolorDrawerAdapter adapter = adapterRef.get();
        if (adapter != null) {
            adapter.getClickListener().onEntryClicked(v.getContext(), entry);
        }
    }
}
