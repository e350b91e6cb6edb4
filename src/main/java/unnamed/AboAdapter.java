package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A single-choice list of the subscription screens' options (areas, times, start dates), each
 * shown by its label, or by its hint when it has none. A tap selects the row and tells the listener.
 */
public class AboAdapter extends RecyclerView.Adapter<AboAdapter.ViewHolder> {

    public interface OnSelectionListener {
        void onSelectionChanged();
    }

    private final List<? extends NamedValue> items;
    private final OnSelectionListener listener;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public AboAdapter(List<? extends NamedValue> items, OnSelectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /** The selected option, or null while none is selected. */
    public Object getSelectedItem() {
        return selectedPosition == RecyclerView.NO_POSITION ? null : items.get(selectedPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((CheckedTextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NamedValue item = items.get(position);
        holder.text.setText(item instanceof LabelSource ? ((LabelSource) item).getLabel() : item.getHint());
        holder.text.setChecked(position == selectedPosition);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getBindingAdapterPosition();
                notifyDataSetChanged();
                listener.onSelectionChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        ViewHolder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }
}
