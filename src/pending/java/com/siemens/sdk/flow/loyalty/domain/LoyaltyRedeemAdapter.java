package com.siemens.sdk.flow.loyalty.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One row per active loyalty campaign, each with a check box; the listener hears the checked
 * positions and the price after every change.
 */
public class LoyaltyRedeemAdapter extends RecyclerView.Adapter<LoyaltyRedeemAdapter.ViewHolder> {

    private final Context ctx;
    private final List<LoyaltyCampaignInfo> infos;
    private final OnLoyaltyRedeemChangedListener listener;
    private final double price;
    private final Map<Integer, Boolean> selected = new HashMap<>();

    public LoyaltyRedeemAdapter(Context ctx, List<LoyaltyCampaignInfo> infos, OnLoyaltyRedeemChangedListener listener, double price) {
        this.ctx = ctx;
        this.infos = infos;
        this.listener = listener;
        this.price = price;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.loyalty_redeem_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LoyaltyCampaignInfo info = infos.get(position);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(String.format(Locale.getDefault(), "%s (%.2f)",
                info.getLoyaltyCampaignRef().getName(), info.getLoyaltyAccount().getAccountValue()));
        holder.check.setChecked(selected.containsKey(position));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            int at = holder.getBindingAdapterPosition();
            if (checked) {
                selected.put(at, true);
            } else {
                selected.remove(at);
            }
            listener.onItemChanged(infos, selected, price);
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        ViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.loy_redeem_item_cb);
        }
    }
}
