/*
 * Loads event group definitions from a bundled JSON raw resource with Gson and maps each group to
 * its name, icon, filter icon and button background. Groups store resource names, not ids, so each
 * lookup resolves them by name with getIdentifier against the app package when called. A category
 * belongs to the first group whose category list contains it, and positions follow the group order
 * in the JSON.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.data.Event;
import com.google.gson.Gson;
import de.talnolor.ui.events.pojo.EventConfiguration;
import de.talnolor.ui.events.pojo.EventGroup;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class EventResourceProvider {

    private final EventConfiguration configuration;
    private final Context context;

    /**
     * The configuration is parsed once here; the reader is closed in finally even when Gson
     * throws, a close failure is ignored, and a parse error reaches the caller.
     */
    public EventResourceProvider(@NonNull Context context) {
        this.context = context;

        Gson gson = new Gson();
        InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.haf_events));

        try {
            configuration = gson.fromJson(reader, EventConfiguration.class);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int getGroupCount() {
        return configuration.getEventGroups().size();
    }

    private EventGroup getGroup(int position) {
        return configuration.getEventGroups().get(position);
    }

    private Drawable getGroupIcon(EventGroup group) {
        int resId = context.getResources().getIdentifier(group.getIconKey(), "drawable", context.getPackageName());

        return context.getResources().getDrawable(resId);
    }

    private Drawable getGroupFilterIcon(EventGroup group) {
        // the filter icon is resolved from a theme attribute
        int attrId = context.getResources().getIdentifier(group.getIconFilterKey(), "attr", context.getPackageName());

        // The attribute is resolved against the context's current theme; recycle must follow
        // reading the drawable, since the array cannot be used after it.
        TypedArray a = context.obtainStyledAttributes(new int[]{attrId});
        Drawable drawable = a.getDrawable(0);
        a.recycle();

        return drawable;
    }

    private String resolveGroupName(EventGroup group) {
        int resId = context.getResources().getIdentifier(group.getNameKey(), "string", context.getPackageName());

        return context.getResources().getString(resId);
    }

    /**
     * Returns the first matching index or -1; with groups [[a], [b, c]], category c gives 1 and
     * category d gives -1.
     */
    public int getGroupIndex(String category) {
        List<EventGroup> groups = configuration.getEventGroups();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getCategories().indexOf(category) >= 0)
                return i;
        }

        return -1;
    }

    Drawable getGroupFilterIcon(int position) {
        return getGroupFilterIcon(getGroup(position));
    }

    public int getGroupButtonBackgroundResId(int position) {
        EventGroup group = getGroup(position);
        // Appends _btn to the icon key, so each group icon needs a matching _btn drawable;
        // getIdentifier returns 0 when it is missing.
        return context.getResources().getIdentifier(group.getIconKey() + "_btn", "drawable", context.getPackageName());
    }

    public String getGroupName(int position) {
        return resolveGroupName(getGroup(position));
    }

    public List<String> getGroupCategories(int position) {
        return getGroup(position).getCategories();
    }

    /**
     * Events whose category is in no configured group get a null icon.
     */
    public Drawable getIcon(Event event) {
        int index = getGroupIndex(event.getCategory());
        return index < 0 ? null : getGroupIcon(configuration.getEventGroups().get(index));
    }
}
