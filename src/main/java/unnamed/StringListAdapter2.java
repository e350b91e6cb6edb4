package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import de.norlalin.htd.android.lib.R;

/**
 * List of plain strings, each row with the same leading icon (none when the icon is -1). The
 * inherited filter narrows the rows to the strings that start with the typed text.
 */
public class StringListAdapter2 extends ArrayAdapter<String> {
    private final int iconRes;

    public StringListAdapter2(Context context, List<String> items, int iconRes) {
        super(context, R.layout.string_list_row, R.id.string_list_text, items);
        this.iconRes = iconRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ImageView icon = row.findViewById(R.id.string_list_icon);
        if (iconRes == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        }
        return row;
    }
}
