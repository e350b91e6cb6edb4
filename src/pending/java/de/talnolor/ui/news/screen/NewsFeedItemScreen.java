/*
 * Shows a single RSS item either as its own screen or inside a non-cancelable dialog, both built
 * by the same binding-based view factory. Creating the screen marks the item visited and stores
 * the visit date at once, before any view exists.
 */
package de.talnolor.ui.news.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.android.databinding.HafScreenNewsItemBinding;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.rss.RssStore;
import de.talnolor.framework.TalnolorView;

/**
 * This Screen shows one NewsFeed Item in its own Screen. This can also be displayed in a dialog.
 */
public class NewsFeedItemScreen extends TalnolorView {

    private final RssItem item;
    private View itemView;

    public NewsFeedItemScreen(TalnolorContext hc, TalnolorView backScreen, RssItem item) {
        super(hc);
        this.item = item;
        markVisited(getContext(), item);
        // The item must have a channel, whose name becomes the screen title.
        setTitle(item.getChannel().getName());
        addDefaultMenuActions();
        setBackScreen(backScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused when the screen is shown again.
        if (itemView != null) {
            return itemView;
        }
        itemView = createItemView(inflater, item);

        return itemView;
    }

    private static View createItemView(LayoutInflater inflater, RssItem item) {
        HafScreenNewsItemBinding binding = HafScreenNewsItemBinding.inflate(inflater);
        binding.setModel(item);
        return binding.getRoot();
    }

    /**
     * mark this item visited, and store it in the database
     */
    static void markVisited(Context c, RssItem item) {
        item.setVisited();
        // The visited flag is set in memory first and then persisted through a new RssStore.
        new RssStore(c).saveVisitDate(item);
    }

    public static void showAsDialog(Context c, RssItem item) {
        showAsDialog(c, item, null);
    }

    public static void showAsDialog(Context c, RssItem item, @Nullable DialogInterface.OnDismissListener onDismissListener) {
        // Because of setCancelable(false), back presses and outside touches do not close the
        // dialog. The OK button, handled by ItemDialogOkListener, closes it. A null dismiss
        // listener is allowed.
        AlertDialog dialog = new AlertDialog.Builder(c)
                .setView(createItemView(LayoutInflater.from(c), item))
                .setPositiveButton(R.string.haf_ok, new ItemDialogOkListener(c, item))
                .setOnDismissListener(onDismissListener)
                .setCancelable(false)
                .create();

        dialog.show();
    }

}
