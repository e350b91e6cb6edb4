/*
 * Row view for one event: it inflates its layout into itself and shows the event name, a line made
 * from the event's time and location name, and either a downloaded image or the event's group
 * icon. When created from XML, the first attribute of the EventView styleable decides whether both
 * text lines are limited to a single line.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Event;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.data.DateTimeValue;
import de.talnolor.utils.StringUtils;

public class EventView extends RelativeLayout {

    private TextView nameView, locationView;
    private OnlineImageView imageView;

    private Event event;

    public EventView(Context context) {
        super(context);
        init(null);
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Every constructor ends here; a null attribute set skips styling.
     */
    private void init(AttributeSet set) {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_event, this, true);

        nameView = (TextView) findViewById(R.id.name);
        locationView = (TextView) findViewById(de.talnolor.common.R.id.location_name);
        imageView = (OnlineImageView) findViewById(de.talnolor.common.R.id.online_image);

        applyStyle(set);

        setClickable(true);
    }

    private void applyStyle(AttributeSet set) {
        if (set == null) return;

        TypedArray a = getContext().getTheme().obtainStyledAttributes(set, R.styleable.EventView, 0, 0);

        try {
            // Index 0 is the first attribute of R.styleable.EventView; the default false keeps the
            // text wrapping.
            setEllipsizeLines(a.getBoolean(0, false));
        } finally {
            a.recycle();
        }
    }

    public Event getEvent() {
        return event;
    }

    /**
     * The event must be non-null and carry a date time and location, as they are dereferenced
     * here; it is kept so click handlers can read it back through getEvent.
     */
    public void setEvent(Event event) {
        this.event = event;

        nameView.setText(event.getName());
        locationView.setText(getResources().getString(de.talnolor.common.R.string.haf_event_text_location, StringUtils.getNiceTime(getContext(), new DateTimeValue(event.getDateTime().getTimeInMillis())), event.getLocation().getName()));

        if (event.getImageUrl() != null) {
            imageView.setResizeBitmap(true);
            imageView.setImageUrl(event.getImageUrl());
        } else {
            // Without an image URL the group icon is shown; each such call creates a new provider
            // and so parses the JSON again.
            EventResourceProvider provider = new EventResourceProvider(getContext());
            imageView.setImageDrawable(provider.getIcon(event));
        }
    }

    /**
     * True limits both the name and the location text to one line.
     */
    public void setEllipsizeLines(boolean singleLine) {
        nameView.setSingleLine(singleLine);
        locationView.setSingleLine(singleLine);
    }
}
