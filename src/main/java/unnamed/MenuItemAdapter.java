package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;

import java.util.List;

/**
 * Menu rows of the ticket configuration's items (tariff parameters, first and second screen
 * products): each row shows the item's title, its hint, beside the entry arrow, and carries the
 * item as its tag. The row layout is the one given (menu_row: txt_title, img_user).
 */
public class MenuItemAdapter<T extends LabelSource> extends ArrayAdapter<T> {

    private final int rowLayout;

    public MenuItemAdapter(Context context, List<T> items, int rowLayout) {
        super(context, rowLayout, items);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        // the row carries its item: list screens tell their header rows (tagged 11 and 16) apart by the tag
        row.setTag(getItem(position));
        TextView title = row.findViewById(R.id.txt_title);
        title.setText(getItem(position).getHint());
        ImageView icon = row.findViewById(R.id.img_user);
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_eintrag);
        }
        return row;
    }
}
