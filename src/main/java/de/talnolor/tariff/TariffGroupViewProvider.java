package de.talnolor.tariff;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of one tariff group in the grouped tariff list: its name as the title, and, when
 * expanded, the group's remark and its tariff entries.
 */
class TariffGroupViewProvider implements ExpandView.ViewProvider {
    private final GroupedTariffAdapter adapter;
    private final TariffGroup group;
    private final ExpandView expandView;
    private final List<TariffEntryView> entryViews;

    TariffGroupViewProvider(GroupedTariffAdapter adapter, TariffGroup group, ExpandView expandView, List<TariffEntryView> entryViews) {
        this.adapter = adapter;
        this.group = group;
        this.expandView = expandView;
        this.entryViews = entryViews;
    }

    @Override
    public ViewGroup getTitleView(ViewGroup parent) {
        // An unnamed group has no title; it is always shown expanded.
        if (TextUtils.isEmpty(group.getName())) {
            return null;
        }
        ViewGroup titleView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_tariff_group_title, parent, false);
        ((TextView) titleView.findViewById(R.id.text_tariff_group_name)).setText(group.getName());
        titleView.setOnClickListener(new GroupedTariffAdapter.TitleToggleListener(expandView));
        return titleView;
    }

    @Override
    public List<View> getCollapsedViews(ViewGroup parent) {
        return new ArrayList<>();
    }

    @Override
    public List<View> getExpandedViews(ViewGroup parent) {
        List<View> views = new ArrayList<>();
        adapter.addRemarkViews(views, group, parent);
        entryViews.clear();
        adapter.addTariffEntryViews(entryViews, group, parent);
        views.addAll(entryViews);
        return views;
    }
}
