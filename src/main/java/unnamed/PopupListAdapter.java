/*
 * Shows a list of KeyValue2 items as rows inflated from R.layout.adapter_list_popup, with each
 * row's title set to the item's value. A click on a row hands that item's key and value to the
 * ItemSelectCallback given at construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.norlalin.htd.android.lib.R;

import java.util.List;

public final class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.PopupViewHolder>
{
  /**
   * Held by reference, not copied; getItemCount reads its size, so it must be non-null.
   */
  public List<KeyValue2> items;
  public ItemSelectCallback listener;

  public PopupListAdapter(List<KeyValue2> list, ItemSelectCallback listener)
  {
    this.items = list;
    this.listener = listener;
  }

  @Override public PopupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
  {
    return new PopupViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_list_popup, viewGroup, false));
  }

  @Override public void onBindViewHolder(PopupViewHolder popupViewHolder, int i)
  {
    popupViewHolder.bind(items.get(i));
  }

  @Override public int getItemCount()
  {
    return items.size();
  }


  public class PopupViewHolder extends RecyclerView.ViewHolder
  {
    public final TextView titleView;

    public PopupViewHolder(final View itemView)
    {
      super(itemView);
      titleView = itemView.findViewById(R.id.popup_item_title);
    }

    public void bind(final KeyValue2 item)
    {
      titleView.setText(item.getValue());
      // A fresh listener is set on every bind because holders are reused for other positions; it
      // captures the item bound at that moment.
      itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override public void onClick(View view)
        {
          listener.onItemSelected(item.getKey(), item.getValue());
        }
      });
    }
  }
}
