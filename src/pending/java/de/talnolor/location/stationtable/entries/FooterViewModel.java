/*
 * Holds the station-board footer state for data binding. That state is a message adapter for the
 * table, a legend text, scroll-button and print-to-web button state, and click forwarding. Setters
 * store a value and call notifyPropertyChanged only when it differs, so repeated equal calls cause
 * no rebinding. Countdown, grouping and entry information all lead into updateLegend, which
 * rebuilds the legend from four flags. The message adapter exists only after setStationTable has
 * been called.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.config.messages.MessageConfiguration;
import de.talnolor.common.R;
import de.talnolor.data.StationTable;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.ui.adapter.MessageDetailAdapter;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.adapter.TagAwareMessageRepresentationAdapter;
import de.talnolor.ui.listener.TaggedMessageListener;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.StringUtils;

@KeepViewModel
public class FooterViewModel extends BaseObservable{

    /**
     * Used for both adapters, string resources, the note texts and the tagged message listener.
     */
    final private Context context;
    private MessageRepresentationAdapter messageAdapter;
    private boolean showDaySymbol, showRealTimeNote, countdown, grouped;
    private CharSequence legendText;
    private final TaggedMessageListener taggedMessageListener;
    private boolean scrollButtonVisible;
    private boolean print2WebUpdateVisible;
    private boolean print2WebDownloadVisible;
    private boolean print2WebButtonsEnabled;
    private CharSequence scrollButtonText;
    /**
     * Either listener may be null, in which case its click handler does nothing.
     */
    private final View.OnClickListener laterClickListener, print2WebClickListener;


    public FooterViewModel(@NonNull Context context, @Nullable View.OnClickListener laterClickListener, @Nullable View.OnClickListener print2WebClickListener) {
        this.context = context;
        this.laterClickListener = laterClickListener;
        this.print2WebClickListener = print2WebClickListener;
        // Created once here; getMessageClickListener returns this same instance on every call.
        taggedMessageListener = new TaggedMessageListener(context);
    }

    /**
     * Builds a new adapter on every call. It uses a tag-aware adapter with the footer message
     * configuration when tagging is enabled, and a detail adapter otherwise; a null table is
     * passed through as is.
     */
    public void setStationTable(@Nullable StationTable stationTable) {
        if (TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            messageAdapter = new TagAwareMessageRepresentationAdapter<>(context, MessageConfiguration.getInstance(context).getConfiguration("StationBoardFooter"), stationTable);
        }
        else {
            messageAdapter = new MessageDetailAdapter<>(context, stationTable);
        }

        // binding id of messageAdapter
        notifyPropertyChanged(77);
    }


    /**
     * Not bindable; the note text is fetched anew on every call.
     */
    public CharSequence getNoteText() {
        return StringUtils.getSimpleNoteText(context);
    }


    @Bindable
    public boolean isScrollButtonVisible() {
        return scrollButtonVisible;
    }


    public void setScrollButtonVisible(boolean scrollButtonVisible) {
        if (this.scrollButtonVisible != scrollButtonVisible) {
            this.scrollButtonVisible = scrollButtonVisible;
            notifyPropertyChanged(31);
        }
    }

    @Bindable
    public CharSequence getScrollButtonText() {
        return scrollButtonText;
    }

    public void setScrollButtonText(CharSequence scrollButtonText) {
        // While the current text is null, any value is stored and notified, including null;
        // otherwise equals decides.
        if (this.scrollButtonText == null || !this.scrollButtonText.equals(scrollButtonText)) {
            this.scrollButtonText = scrollButtonText;
            notifyPropertyChanged(73);
        }
    }

    public void onLaterButtonClick(View v) {
        if (laterClickListener != null) {
            laterClickListener.onClick(v);
        }
    }

    public void setPrint2WebUpdateVisible(boolean print2WebUpdateVisible) {
        if (this.print2WebUpdateVisible != print2WebUpdateVisible) {
            this.print2WebUpdateVisible = print2WebUpdateVisible;
            notifyPropertyChanged(51);
        }
    }

    @Bindable
    public boolean isPrint2WebUpdateVisible() {
        return print2WebUpdateVisible;
    }

    public void setPrint2WebDownloadVisible(boolean print2WebDownloadVisible) {
        if (this.print2WebDownloadVisible != print2WebDownloadVisible) {
            this.print2WebDownloadVisible = print2WebDownloadVisible;
            notifyPropertyChanged(55);
        }
    }

    @Bindable
    public boolean isPrint2WebButtonsEnabled() {
        return print2WebButtonsEnabled;
    }

    public void setPrint2WebButtonsEnabled(boolean print2WebButtonsEnabled) {
        if (this.print2WebButtonsEnabled != print2WebButtonsEnabled) {
            this.print2WebButtonsEnabled = print2WebButtonsEnabled;
            notifyPropertyChanged(9);
        }
    }


    @Bindable
    public boolean isPrint2WebDownloadVisible() {
        return print2WebDownloadVisible;
    }

    public void onPrint2WebClicked(View v) {
        if (print2WebClickListener != null) {
            print2WebClickListener.onClick(v);
        }
    }

    /**
     * The legend is rebuilt only when the flag actually changes.
     */
    public void setCountdown(boolean countdown) {
        if (this.countdown != countdown) {
            this.countdown = countdown;
            updateLegend();
        }
    }

    public void setGrouped(boolean grouped) {
        if (this.grouped != grouped) {
            this.grouped =  grouped;
            updateLegend();
        }
    }

    public void setEntryInformation(boolean showDaySymbol, boolean showRealTimeNote) {
        if (this.showDaySymbol != showDaySymbol || this.showRealTimeNote != showRealTimeNote) {
            this.showDaySymbol = showDaySymbol;
            this.showRealTimeNote = showRealTimeNote;
            updateLegend();
        }
    }

    /**
     * Starts empty. The day-symbol part is added when showDaySymbol and grouped are both true, and
     * the real-time note when showRealTimeNote and countdown are both true, with a newline only
     * between the two parts. With all four true the legend is the day symbol and day-of-search
     * text, a newline, then the real-time note; with only the real-time pair true it is just the
     * note.
     */
    private void updateLegend() {
        legendText = "";
        if (showDaySymbol && grouped) {
            legendText = GeneralStationTableUtils.getIsNotOnDaySymbol(context) + context.getString(R.string.haf_note_day_of_search);
        }
        if (showRealTimeNote && countdown) {
            legendText = TextUtils.concat(legendText, !TextUtils.isEmpty(legendText) ? "\n" : "", StringUtils.getRealTimeNoteText(context));
        }
        // binding ids of legendText and legendTextVisible
        notifyPropertyChanged(17);
        notifyPropertyChanged(85);
    }

    @Bindable
    public CharSequence getLegendText() {
        return legendText;
    }

    /**
     * Before the first updateLegend legendText is null, which TextUtils also treats as empty, so
     * the legend starts hidden.
     */
    @Bindable
    public boolean isLegendTextVisible() {
        return !TextUtils.isEmpty(legendText);
    }
    @Bindable
    public MessageRepresentationAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /**
     * Not bindable; it always returns the listener created in the constructor.
     */
    public CustomListView.OnItemClickListener getMessageClickListener() {
        return taggedMessageListener;
    }
}
