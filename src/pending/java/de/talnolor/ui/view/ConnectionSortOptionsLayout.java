/*
 * Shows the configured connection sort modes as a single row of toggle text views, one grid column
 * per mode, and marks as selected the mode currently stored in Settings. The layout and the
 * adapter each read the available modes from MainConfig, so the column count and the item count
 * agree as long as that configuration returns the same modes. Each bind gives the view a new
 * SortOptionClickListener built from its holder and its mode.
 */
package de.talnolor.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.Settings;
import de.talnolor.data.TalnolorDataTypes;

/**
 * This Layout shows several options to sort a connection list.
 */
public class ConnectionSortOptionsLayout extends RecyclerView {

    public ConnectionSortOptionsLayout(Context context) {
        super(context);
        initLayoutManager();
    }

    public ConnectionSortOptionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public ConnectionSortOptionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutManager();
    }

    private void initLayoutManager() {
        // The column count equals the number of sort modes, so all options fit on one row; an
        // empty mode array would give zero columns, which GridLayoutManager rejects.
        setLayoutManager(new GridLayoutManager(getContext(), MainConfig.getInstance().getAvailableConnectionSortModes().length));
    }

    public static class Adapter
                extends RecyclerView.Adapter<Adapter.ViewHolder> {

        protected Context context;

        /**
         * The array's order is the order of the items and sets the positions used in
         * onBindViewHolder.
         */
        protected TalnolorDataTypes.ConnectionSortMode[] availableSortModes;
        protected Settings options;
        /**
         * Holds a single listener: setting a new one replaces the old one, and null clears it.
         */
        protected SortModeChangeListener listener;

        public interface SortModeChangeListener {
            void onSortModeChanged();
        }

        public Adapter(Context context) {
            this.context = context;
            options = Settings.getInstance();
            // Settings sets up its sort mode here, before any bind reads it through
            // getConnectionSortMode.
            options.initConnectionSortMode();

            availableSortModes = MainConfig.getInstance().getAvailableConnectionSortModes();
        }

        public void setSortModeChangeListener(SortModeChangeListener listener) {
            this.listener = listener;
        }

        public TalnolorDataTypes.ConnectionSortMode getCurrentSortMode() {
            return options.getConnectionSortMode();
        }

        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout's root must be a TextView or this cast fails; attachToRoot false leaves
            // adding the view to RecyclerView.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_togglebutton_sort_option, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            TalnolorDataTypes.ConnectionSortMode sortMode = availableSortModes[position];
            // An item is selected only when its mode is the stored one, so if the stored mode is
            // not among the offered modes, no item is selected.
            boolean selected = options.getConnectionSortMode() == sortMode;
            holder.bind(sortMode, selected);
        }

        @Override
        public int getItemCount() {
            return availableSortModes.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public ViewHolder(View view) {
                super(view);
                // The cast in onCreateViewHolder means this check passes for every holder that
                // method creates.
                if(view instanceof TextView) {
                    this.textView = (TextView) view;
                }
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void bind(final TalnolorDataTypes.ConnectionSortMode sortMode, boolean selected) {
                switch (sortMode) {
                  case TIME: textView.setText(de.talnolor.common.R.string.haf_conn_sortmode_time);
                      // The content description puts the same label into the accessibility format
                      // string, so spoken feedback reads that formatted text instead of the bare
                      // label.
                      textView.setContentDescription(context.getString(de.talnolor.common.R.string.haf_conn_sortmode_accessibility, context.getString(de.talnolor.common.R.string.haf_conn_sortmode_time)));
                      break;
                  case DURATION: textView.setText(de.talnolor.common.R.string.haf_conn_sortmode_duration);
                      textView.setContentDescription(context.getString(de.talnolor.common.R.string.haf_conn_sortmode_accessibility, context.getString(de.talnolor.common.R.string.haf_conn_sortmode_duration)));
                      break;
                  case PRICE: textView.setText(de.talnolor.common.R.string.haf_conn_sortmode_price);
                      textView.setContentDescription(context.getString(de.talnolor.common.R.string.haf_conn_sortmode_accessibility, context.getString(de.talnolor.common.R.string.haf_conn_sortmode_price)));
                      break;
                  case COMFORT: textView.setText(de.talnolor.common.R.string.haf_conn_sortmode_comfort);
                      textView.setContentDescription(context.getString(de.talnolor.common.R.string.haf_conn_sortmode_accessibility, context.getString(de.talnolor.common.R.string.haf_conn_sortmode_comfort)));
                      break;
                  case USEABLE_TIME: textView.setText(de.talnolor.common.R.string.haf_conn_sortmode_useable_time);
                      textView.setContentDescription(context.getString(de.talnolor.common.R.string.haf_conn_sortmode_accessibility, context.getString(de.talnolor.common.R.string.haf_conn_sortmode_useable_time)));
                      break;
                }
                // Selection is set again on every bind because views are recycled, and a new click
                // listener is attached each time so it carries this holder's current sort mode.
                textView.setSelected(selected);
                textView.setOnClickListener(new SortOptionClickListener(this, sortMode));
            }
        }
    }
}
