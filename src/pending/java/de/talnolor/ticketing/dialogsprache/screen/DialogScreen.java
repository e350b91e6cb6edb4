/*
 * Shows the dialog items parsed for one screen id in a list, gathers the user's answers into a
 * copy of the variable stack, and hands that copy to the screen's control statement sequence. The
 * first onShow starts a worker thread whose run() parses the screen. If no items are visible
 * afterwards, run() processes the sequence directly; otherwise it redraws. Later shows move date
 * and time inputs forward to the current time and arm a timer that repeats this at each full
 * minute. Item clicks branch on the mode set through setType, and back navigation follows
 * backOption.
 */
package de.talnolor.ticketing.dialogsprache.screen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorTimerTask;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.IDelayedRun;
import de.talnolor.main.IInternetInfo;
import de.talnolor.ticketing.dialogsprache.BasicStore;
import de.talnolor.ticketing.dialogsprache.DialogControlParser;
import de.talnolor.ticketing.dialogsprache.DialogManager;
import de.talnolor.ticketing.dialogsprache.DialogScreenCreator;
import de.talnolor.ticketing.dialogsprache.DialogScreenParser;
import de.talnolor.ticketing.dialogsprache.HashStack;
import de.talnolor.ticketing.dialogsprache.RMSXmlStorage;
import de.talnolor.ticketing.dialogsprache.StatementSequence;
import de.talnolor.ticketing.dialogsprache.viewitems.ButtonDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.CheckDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.DateInputDialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.DialogScreenItem;
import de.talnolor.ticketing.dialogsprache.viewitems.TimeInputDialogScreenItem;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.view.CustomListView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class DialogScreen extends TalnolorView implements IDelayedRun, Runnable {

    /**
     * Values for mode, set through setType: the click handler branches on FORM, MENU and CONTENT,
     * and leaveWithNewURL acts only for WEBVIEW.
     */
    public static final int FORM = 0;
    public static final int MENU = 1;
    public static final int CONTENT = 2;
    public static final int WEBVIEW = 3;
    /**
     * Passed to both parsers and quoted in their error alerts.
     */
    String screenId = null;
    /**
     * Base variable store for this screen; answers are written only into copies of it (new
     * HashStack(stack)), so the stack itself stays unchanged by clicks.
     */
    HashStack stack = null;
    /**
     * May point to another DialogScreen, forming a chain that setFirstBackScreen and
     * getFirstBackScreen walk to its end.
     */
    TalnolorView backScreen;
    private DialogItemAdapter adapter;
    private DialogScreenItem continueButton;
    private int mode;
    /**
     * Replaced on every show and every tick, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private Timer refreshTimer;
    /**
     * Makes parsing happen once per instance; set both before the worker thread starts and inside
     * setupToolbar.
     */
    private boolean parsed = false;
    private String okOption = "show"; //Option when entering the screen -> show
    private String backOption = "lastpage"; //Option when going back -> main, exit, lastpage
    private String nextKey = "";
    /**
     * When set, initAndShow shows this view instead of the dialog list.
     */
    private TalnolorView webViewScreen = null;
    /**
     * Non-null marks this screen as a subscreen; it is passed on to every processed sequence and
     * forbids the "main" and "exit" back options.
     */
    private StatementSequence statementSequence;

    public DialogScreen(final TalnolorContext context, TalnolorView lastScreen, String screenId, HashStack stack,
                        StatementSequence statementSequence) {
        super(context);

        this.screenId = screenId;
        this.backScreen = lastScreen;
        this.stack = stack;

        // The stack is a required argument: a null value fails right here instead of later, when
        // the parsers or a click use it.
        if (this.stack == null) {
            throw new RuntimeException("Wrong DialogScreen call");
        }
        this.statementSequence = statementSequence;

        // The back action either rebuilds the start dialog or returns to backScreen, depending on
        // backOption.
        this.setBackAction(() -> layoutTabletContent());

    }

    /**
     * Convenience constructor for a top-level screen, one without an enclosing statement sequence.
     */
    public DialogScreen(TalnolorContext context, TalnolorView backScreen, String screenID, HashStack stack) {
        this(context, backScreen, screenID, stack, null);
    }

    public void setType(int type) {
        mode = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle saveInstanceState) {
        // The list binds whatever adapter exists at creation time, so setDialogScreenItems must
        // run before the view is created for its items to appear.
        CustomListView lv = (CustomListView) inflater.inflate(R.layout.haf_fasttrack_dialog_screen, parent, false);

        lv.setAddDividers(true);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ItemClickHandler());

        return lv;
    }

    /**
     * A null argument is ignored and keeps the default "show"; only clicks in CONTENT mode read
     * this option.
     */
    public void setOkoption(String okoption) {
        if (okoption != null) {
            this.okOption = okoption;
        }
    }

    public void setNextKey(String nextKey) {
        if (nextKey != null) {
            this.nextKey = nextKey;
        }
    }

    public String getNextKey() {
        return this.nextKey;
    }

    /**
     * Unlike the other setters, a null argument is not filtered here, because equals is called on
     * the stored value.
     */
    public void setBackoption(String backoption) {
        this.backOption = backoption;
        if (backOption.equals("main")) {
            if (this.statementSequence != null) {
                throw new IllegalStateException("backoption='main' forbidden in subscreen");
            }
        }
        else if (backOption.equals("exit")) {
            if (this.statementSequence != null) {
                throw new IllegalStateException("backoption='exit' forbidden in subscreen");
            }
            // "exit" drops the back screen and starts from a new BasicStore for
            // DialogManager.START, so variables stored by earlier screens are not carried on.
            backScreen = null;
            stack = new BasicStore(talnolorContext, DialogManager.START);
        }
    }

    /**
     * Recurses through backScreen while it is a DialogScreen and replaces the first
     * non-DialogScreen, or null, at the end. Example: for A -> B -> X, where B is a DialogScreen,
     * a call on A reaches B and sets B.backScreen to screen.
     */
    public void setFirstBackScreen(TalnolorView screen) {
        if (backScreen != null && (backScreen instanceof DialogScreen)) {
            ((DialogScreen) backScreen).setFirstBackScreen(screen);
        }
        else {
            backScreen = screen;
        }
    }

    /**
     * Returns the same end of the chain that setFirstBackScreen replaces, which is null when the
     * chain ends without a screen.
     */
    public TalnolorView getFirstBackScreen() {
        if (backScreen != null && (backScreen instanceof DialogScreen)) {
            return ((DialogScreen) backScreen).getFirstBackScreen();
        }
        return backScreen;
    }

    private void layoutTabletContent() {
        // The RMS cache is cleared before leaving, so a later screen reads its XML again.
        RMSXmlStorage.clearCache();
        if (backOption.equals("main")) {
            // Builds a fresh start dialog and shows it, instead of returning to backScreen.
            new BasicStore(talnolorContext, DialogManager.START).createFirstDialog(null).initAndShow(null);
        }
        else {
            provideTalnolorViewNavigation().showView(backScreen, backScreen, 9);
        }
    }

    @Override
    public void onShow() {

        super.onShow();
        // The first show only starts the parse on a worker thread and returns before arming the
        // timer.
        if (!parsed) {
            parsed = true;
            new Thread(this).start();
            return;
        }

        addDefaultActions();
        final TalnolorTimerTask task = new TalnolorTimerTask(this);
        refreshTimer = new Timer();
        // Milliseconds left until the next full minute. Example: 15000 ms into the current minute
        // gives 60000 - 15000 = 45000; exactly on the minute gives a full 60000.
        long delay = (60 * 1000) - new Date().getTime() % (60 * 1000);
        refreshTimer.schedule(task, delay);
    }

    @Override
    public void onHide() {
        super.onHide();
        // The timer is null if the screen is hidden before its first full show.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Parses the screen and returns true only on failure, so callers stop. parsed is set first, so
     * a failed parse is not retried on a later call.
     */
    private boolean setupToolbar() {
        parsed = true;
        DialogScreenParser dlgParser = new DialogScreenParser(talnolorContext, this, stack, screenId);
        try {
            dlgParser.parseScreens();
            return false;
        }
        catch (RuntimeException rtex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talnolorContext.getContext());
            builder.setMessage("DialogScreenParser error (screen_id:" + screenId + ") (" + rtex.getMessage() + ")")
                    .setTitle(getContext().getResources().getString(R.string.haf_error_caption)).setNegativeButton(
                    R.string.haf_back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            // The alert is posted to the main looper because this method also runs on the worker
            // thread started by onShow.
            new Handler(Looper.getMainLooper()).post(builder::show);

            return true;
        }
    }

    /**
     * Here the parse runs on the caller's thread if it has not run yet. Without visible items the
     * control sequence runs at once; otherwise navigation picks the web view, a root screen, a
     * rebuilt start screen or the back screen.
     */
    public void initAndShow(IInternetInfo internetInfo) {
        if (!parsed) {
            if (setupToolbar()) {
                return;
            }
        }
        if (!isDialogScreenVisible()) {
            processSequence(stack, backScreen, internetInfo);
            return;
        }
        else {
            if (webViewScreen != null) {
                talnolorContext.getTalnolorViewNavigation().showView(webViewScreen, backScreen, 7);
            }
            else {
                // Without a back screen this view is shown as a root of the "ticket_dlg" stack.
                if (backScreen == null) {
                    talnolorContext.getTalnolorViewNavigation().showView(this, null, "ticket_dlg", 12, false);
                }
                else if (backOption.equals("main")) {
                    // For "main", the end of the back chain is re-added beneath the current stack,
                    // and a new start screen becomes the back target of this view.
                    if (getFirstBackScreen() != null) {
                        talnolorContext.getTalnolorViewNavigation()
                                .addView(getFirstBackScreen(), getFirstBackScreen(),
                                        talnolorContext.getTalnolorViewNavigation().getCurrentStack(), 9);
                    }
                    DialogScreen startScreen = DialogScreenCreator.createStartScreen(talnolorContext, null, "ticket_dlg");
                    talnolorContext.getTalnolorViewNavigation().addView(startScreen, null, "ticket_dlg", 12);
                    talnolorContext.getTalnolorViewNavigation().showView(this, startScreen, "ticket_dlg", 7);
                }
                else {
                    talnolorContext.getTalnolorViewNavigation().showView(this, backScreen, 7);
                }
            }
        }
    }

    @Override
    public void run() {
        // This runs on the worker thread. onShow has already set parsed, so the parse always
        // happens here and not in initAndShow.
        if (setupToolbar()) {
            return;
        }
        if (!isDialogScreenVisible()) {
            processSequence(stack, backScreen, null);
        }
        else {
            redraw();
        }
    }

    /**
     * The control statements are parsed again on every call. A parse failure shows an alert and
     * skips processing; otherwise the sequence runs against the given stack and back screen.
     */
    private void processSequence(HashStack stack, TalnolorView backScreen, IInternetInfo internetInfo) {
        StatementSequence sequence = null;

        try {
            sequence = DialogControlParser.parse(talnolorContext, screenId);
        }
        catch (RuntimeException rtex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talnolorContext.getContext());
            builder.setMessage("DialogScreenParser error (screen_id:" + screenId + ") (" + rtex.getMessage() + ")")
                    .setTitle(getContext().getResources().getString(R.string.haf_error_caption)).setNegativeButton(
                    R.string.haf_back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            new Handler(Looper.getMainLooper()).post(builder::show);
            return;
        }
        // The enclosing sequence of this screen is passed on so that nested sequences can return
        // to it.
        sequence.setContext(stack, backScreen, this.statementSequence, internetInfo);
        sequence.process();

    }

    /**
     * A null adapter or an empty item list both count as not visible, which sends callers straight
     * to processSequence.
     */
    public boolean isDialogScreenVisible() {
        return adapter != null && adapter.getCount() > 0;
    }

    public void setContinueButton(DialogScreenItem item) {
        this.continueButton = item;
    }

    public void setHeader(String header) {
    }

    /*
     * Executed by Timer
     */

    @Override
    public void execute(int rmsIdInt) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        addDefaultActions();
        final TalnolorTimerTask task = new TalnolorTimerTask(this);
        refreshTimer = new Timer();
        long delay = (60 * 1000) - new Date().getTime() % (60 * 1000);
        refreshTimer.schedule(task, delay);
    }

    /**
     * Time and date inputs that are unset, or earlier than now as compared by getTimeInMinutes,
     * are set to now; inputs at or after now keep their value.
     */
    private void addDefaultActions() {
        final MyCalendar now = new MyCalendar();
        int max = this.adapter != null ? this.adapter.getCount() : 0;
        for (int i = 0; i < max; i++) {
            DialogScreenItem item = adapter.getItem(i);

            if (item instanceof TimeInputDialogScreenItem) {
                TimeInputDialogScreenItem timeItem = (TimeInputDialogScreenItem) item;
                MyCalendar currentTime = timeItem.getTime();
                if (currentTime == null || currentTime.getTimeInMinutes() < now.getTimeInMinutes()) {
                    timeItem.setTime(now);
                }
            }
            else if (item instanceof DateInputDialogScreenItem) {
                DateInputDialogScreenItem dateItem = (DateInputDialogScreenItem) item;
                MyCalendar currentDate = dateItem.getDate();
                if (currentDate == null || currentDate.getTimeInMinutes() < now.getTimeInMinutes()) {
                    dateItem.setDate(now);
                }
            }
        }
    }

    public void setWebViewScreen(TalnolorView webViewScreen) {
        this.webViewScreen = webViewScreen;
    }

    public void setDialogScreenItems(List<DialogScreenItem> dialogScreenItems, int currentHeight) {
        // The adapter holds the given list itself, so later changes to that list show up in the
        // adapter.
        adapter = new DialogItemAdapter(dialogScreenItems);
    }

    public void leaveWithNewURL() {
        // Only WEBVIEW screens act. Each item with a non-empty variable name stores its text in a
        // copy of the stack, and the sequence runs only if at least one value was stored.
        if (this.mode == WEBVIEW) {
            final HashStack webStack = new HashStack(this.stack);
            if (adapter != null && adapter.getCount() > 0) {
                boolean stored = false;
                for (int index = 0; index < adapter.getCount(); index++) {
                    DialogScreenItem item = adapter.getItem(index);
                    String varName = item.getStringValue(DialogScreenItem.Attribute.Variable);
                    if (!TextUtils.isEmpty(varName)) {
                        webStack.store(varName, item.getTextValue());
                        stored = true;
                    }
                }
                if (stored) {
                    processSequence(webStack, this, null);
                }
            }
        }
    }

    /**
     * getCount tolerates a null list, but getView and getItem index the list directly and need a
     * valid position.
     */
    static final class DialogItemAdapter extends CustomListAdapter {

        private final List<DialogScreenItem> items;

        public DialogItemAdapter(List<DialogScreenItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            final DialogScreenItem item = this.items.get(position);
            return item.getView();
        }

        public DialogScreenItem getItem(int position) {
            return this.items.get(position);
        }

        @Nullable
        @Override
        public View getEmptyView(ViewGroup parent) {
            // Returning null means the list shows no placeholder when it is empty.
            return null;
        }
    }

    class ItemClickHandler implements CustomListView.OnItemClickListener {

        @Override
        public void onItemClick(ViewGroup listView, View itemView, int rmsId) {
            // The listener's third argument is used as the position of the clicked item in the
            // adapter.
            DialogScreenItem item = adapter.getItem(rmsId);
            // An item that handles the click itself ends the processing here, and nothing is
            // stored.
            if (item.handleClick()) {
                return;
            }

            // Answers go into a copy, so this screen's own stack stays unchanged if the user comes
            // back.
            final HashStack stackWithAnswers = new HashStack(stack);

            if (mode == FORM) {
                // In a form, only the continue button, or a button whose NextKey equals nextKey,
                // submits; clicks on other items do nothing further.
                if ((continueButton != null && item == continueButton)
                    || (item instanceof ButtonDialogScreenItem && TextUtils
                        .equals(item.getStringValue(DialogScreenItem.Attribute.NextKey), nextKey))) {

                    int max = adapter.getCount();
                    // Fill stack with controls of current screen
                    for (int i = 0; i < max; i++) {
                        final DialogScreenItem dItem = adapter.getItem(i);
                        String varName = dItem.getStringValue(DialogScreenItem.Attribute.Variable);
                        if (dItem instanceof TimeInputDialogScreenItem) {
                            MyCalendar cal = ((TimeInputDialogScreenItem) dItem).getTime();
                            if (cal != null) {
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                // Zero-pads to HH:mm. Example: hour 7 and minute 5 give "07:05".
                                String timeString = (hour < 10) ? "0" + hour + ":" : hour + ":";
                                int minute = cal.get(Calendar.MINUTE);
                                timeString += minute < 10 ? "0" + minute : minute;
                                stackWithAnswers.store(varName, timeString);
                            }
                        }
                        else if (dItem instanceof CheckDialogScreenItem) {
                            // Checkboxes sharing a variable append their values, checked or not.
                            // Example: boxes "a" (checked) and "b" under "x" give x="a b", x.a="1"
                            // and x.b="0".
                            final String key = stackWithAnswers.retrieve(varName);
                            final String value = dItem.getTextValue();

                            if (key == null) {
                                stackWithAnswers.store(varName, value);
                            }
                            else {
                                stackWithAnswers.store(varName, key + " " + value);
                            }
                            boolean bChecked = ((CheckDialogScreenItem) dItem).isSelected();
                            stackWithAnswers.store(varName + "." + value, bChecked ? "1" : "0");
                        }
                        else if ((dItem.getTextValue() != null) && (varName != null)
                            && (!TextUtils.equals(varName, nextKey)
                            || (TextUtils.equals(varName, nextKey) && item == dItem))) {
                            stackWithAnswers.store(varName, dItem.getTextValue());
                        }
                        else if (dItem instanceof DateInputDialogScreenItem) {
                            MyCalendar cal = ((DateInputDialogScreenItem) dItem).getDate();
                            if (cal != null) {
                                String dateString = cal.get(Calendar.YEAR) + "-";
                                // Calendar.MONTH is zero-based, so index 2 becomes "03". Together
                                // with the padded day, the result reads year-MM-dd.
                                int month = cal.get(Calendar.MONTH) + 1;
                                dateString += (month < 10) ? "0" + month + "-" : month + "-";
                                int day = cal.get(Calendar.DAY_OF_MONTH);
                                dateString += day < 10 ? "0" + day : day;
                                stackWithAnswers.store(varName, dateString);
                            }
                        }
                    }
                    processSequence(stackWithAnswers, DialogScreen.this, null);
                }
            }
            else if (mode == MENU) {
                // In a menu, any click that the item does not consume stores that item's text
                // under its variable and continues at once.
                String varName = item.getStringValue(DialogScreenItem.Attribute.Variable);
                stackWithAnswers.store(varName, item.getTextValue());
                processSequence(stackWithAnswers, DialogScreen.this, null);
            }
            else if (mode == CONTENT) {
                // Any okOption other than "show" leaves the screen the same way the back action
                // does; "show" runs the sequence with the unchanged copy of the stack.
                if (!"show".equals(okOption)) {
                    layoutTabletContent();
                }
                else {
                    processSequence(stackWithAnswers, DialogScreen.this, null);
                }
            }
        }
    }
}
