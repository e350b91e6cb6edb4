/*
 * Shows a list of entries, each by its text, with an optional title above it. setItems fills the
 * list from key and text pairs and installs a tap listener that looks up the tapped entry by
 * position. It then hands that entry's key and text to the callback. The title stays hidden until
 * setTitle is called.
 */
package de.norlalin.htd.android.lib.ui.view.listpopup;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemSelectCallback;
import unnamed.KeyValue2;

/**
 * A list to pick one entry from, with an optional title; the callback gets the key and the text
 * of the picked entry.
 */
public class ListPopupView extends LinearLayout {
    private final TextView titleView;
    private final ListView listView;

    public ListPopupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, padding / 2);
        // Hidden from the start, so a list without a title takes no space for it.
        titleView.setVisibility(View.GONE);
        addView(titleView);
        listView = new ListView(context);
        addView(listView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Neither items nor callback may be null. Calling this again replaces both the shown texts and
     * the tap handler.
     */
    public void setItems(final List<KeyValue2> items, final ItemSelectCallback callback) {
        List<String> texts = new ArrayList<>();
        for (KeyValue2 item : items) {
            // The texts are built in the same order as items, so a list position maps straight to
            // the entry at that index, e.g. a tap on the third row picks items.get(2).
            texts.add(item.getValue());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The listener keeps the items list it was given rather than a copy of it. Later
            // changes to that list change what a position maps to, while the shown texts stay as
            // they were built.
            KeyValue2 item = items.get(position);
            callback.onItemSelected(item.getKey(), item.getValue());
        });
    }
}
