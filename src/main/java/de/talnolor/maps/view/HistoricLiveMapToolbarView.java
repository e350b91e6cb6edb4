/*
 * Drives a toolbar for replaying the live map at an earlier time. It moves through three states:
 * hidden, initial with only the start button showing, and running with close, set time and speed
 * controls. In every state except hidden, a Timer chain of one-shot tasks advances historicTime by
 * the real time that has passed times the selected speed and refreshes the date label on the UI
 * thread. Only in the running state is that time also pushed to the live map manager. Timer and
 * task changes are guarded by this object's lock, while reads and writes of the historic time are
 * guarded by historicTime's own lock.
 */
package de.talnolor.maps.view;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.main.INeedTime;
import de.talnolor.framework.TalnolorView;
import de.talnolor.maps.manager.LivemapManager;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.builder.TabletDialogTitleBuilder;
import de.talnolor.ui.screen.DateTimePickerDialog;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HistoricLiveMapToolbarView implements View.OnClickListener {
    final LivemapManager livemapManager;
    View container;
    private Button onButton, speedButton;
    private ImageButton closeButton, setTimeButton;
    TextView dateTimeText;
    /**
     * The selectable playback speeds; speedIndex points into this array, and the speed dialog
     * lists the entries in the same order.
     */
    int[] speedMultipliers = new int[]{1, 2, 4, 8, 16, 32, 64};
    /**
     * Written by the timer thread and reset from setState, so it is volatile; 0 means no tick has
     * counted yet.
     */
    volatile long lastTickTime;
    int speedIndex;
    /**
     * Doubles as the lock for every read and write of the historic time across the UI thread, the
     * timer thread and the listeners.
     */
    MyCalendar historicTime = new MyCalendar();
    private TalnolorContext context;
    private volatile Timer timer;
    /**
     * Marks the one task that may schedule the next tick; setting it to null stops the chain even
     * if a task is already running.
     */
    private HistoricTimerTask currentTask;
    /**
     * Is the widget available for use in the current map screen layout?
     * <p>
     * If true, the {@link #container} is also not null.
     */
    private boolean available;

    enum PlaybackState {
        STATE_INVISIBLE,
        STATE_INITIAL,
        STATE_START_RUN
    }

    private PlaybackState state = PlaybackState.STATE_INVISIBLE;

    public HistoricLiveMapToolbarView(TalnolorContext context, BasicMapScreen screen, LivemapManager livemapManager) {
        this.context = context;
        this.livemapManager = livemapManager;

        // The container is null when the screen has no external view or that view lacks the
        // toolbar, and then the widget stays unavailable and no buttons are looked up.
        container = screen.getViewForExternalUse() != null ? screen.getViewForExternalUse().findViewById(R.id.button_livemap_historic_container) : null;
        available = (container != null);
        if (available) {
            onButton = (Button) container.findViewById(R.id.button_livemap_historic_on);
            onButton.setOnClickListener(this);

            closeButton = (ImageButton) container.findViewById(R.id.button_livemap_historic_close);
            closeButton.setOnClickListener(this);

            setTimeButton = (ImageButton) container.findViewById(R.id.button_livemap_historic_set_time);
            setTimeButton.setOnClickListener(this);

            speedButton = (Button) container.findViewById(R.id.button_livemap_historic_speed);
            speedButton.setOnClickListener(this);

            dateTimeText = (TextView) container.findViewById(R.id.text_livemap_historic_date_time);
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public void show() {
        if (isAvailable()) {
            container.setVisibility(View.VISIBLE);

            setState(PlaybackState.STATE_INITIAL);
        }
    }

    public void hide() {
        if (isAvailable()) {
            container.setVisibility(View.GONE);

            setState(PlaybackState.STATE_INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == onButton.getId()) {
            setState(PlaybackState.STATE_START_RUN);
        } else if (v.getId() == closeButton.getId()) {
            setState(PlaybackState.STATE_INITIAL);
        } else if (v.getId() == setTimeButton.getId()) {
            TalnolorView currentView = context.getTalnolorViewNavigation().getCurrentView();
            // The picker starts at the current historic time, and its listener writes the chosen
            // time back.
            context.getTalnolorViewNavigation().showDialog(new DateTimePickerDialog(context, currentView, new HistoricTimeSetListener(this), historicTime, false));
        } else if (v.getId() == speedButton.getId()) {
            // Labels follow speedMultipliers, for example "1x", "2x" … "64x", so the position
            // clicked in the dialog is also the speed index.
            String[] choices = new String[speedMultipliers.length];
            for (int i = 0; i < choices.length; i++) {
                choices[i] = speedMultipliers[i] + "x";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
            builder
                    .setTitle(R.string.haf_livemap_historic_speed)
                    .setItems(choices, new HistoricSpeedSelectListener(this));

            AlertDialog dialog;

            if (AppUtils.isTabletLayout) {
                dialog = TabletDialogTitleBuilder.createDialogWithTitleFromBuilder(builder, R.string.haf_livemap_historic_speed);
            } else {
                dialog = builder.create();
            }

            dialog.show();
        }
    }

    /**
     * Transitions between states.
     */
    final void setState(PlaybackState newState) {
        // The task is cleared under the same lock that rescheduleAfter takes, so a tick running
        // right now finds that it is no longer current and does not start a new timer.
        synchronized (this) {
            currentTask = null;
            if (timer != null) {
                timer.cancel();
            }
        }

        state = newState;
        // Every state change falls back to 1x and restarts the tick clock, so the next tick does
        // not count time from before the change.
        speedIndex = 0;
        lastTickTime = 0;

        if (newState == PlaybackState.STATE_START_RUN) {
            synchronized (historicTime) {
                // A run starts one hour (3,600,000 ms) before the historic time. Because every
                // other state resets that time to now, starting from the initial state at 12:00
                // replays from 11:00.
                historicTime.setTimeInMillis(historicTime.getTimeInMillis() - 3600 * 1000);
                livemapManager.setHistoricValues(historicTime, speedMultipliers[speedIndex], true);
            }
        } else {
            synchronized (historicTime) {
                // Outside a run, the time goes back to now and the manager is given no historic
                // time, at speed 1.
                historicTime.setTimeInMillis(new MyCalendar().getTimeInMillis());
                livemapManager.setHistoricValues(null, 1, true);
            }
        }

        speedIndex = 0;
        updateSpeedLabel();
        // Ticks also run in the initial state; they advance the time and the label at 1x but send
        // nothing to the manager.
        scheduleTick();
        updateDateLabel();

        // In the initial state only the start button shows, and in the other states the close, set
        // time and speed buttons show instead; when hidden, the whole container is gone anyway.
        onButton.setVisibility((state == PlaybackState.STATE_INITIAL) ? View.VISIBLE : View.GONE);
        closeButton.setVisibility((state == PlaybackState.STATE_INITIAL) ? View.GONE : View.VISIBLE);
        setTimeButton.setVisibility((state == PlaybackState.STATE_INITIAL) ? View.GONE : View.VISIBLE);
        speedButton.setVisibility((state == PlaybackState.STATE_INITIAL) ? View.GONE : View.VISIBLE);
    }

    final void updateSpeedLabel() {
        String labelText = speedMultipliers[speedIndex] + "x";
        speedButton.setText(labelText);
    }

    /**
     * Each call cancels the old timer and starts a new one-shot timer. The delay is 1000 ms
     * divided by the speed, using integer division: 1000 ms at 1x, 250 ms at 4x, 15 ms at 64x.
     */
    final synchronized void scheduleTick() {
        HistoricTimerTask task = new HistoricTimerTask(this);

        currentTask = null;
        if (timer != null) {
            timer.cancel();
        }

        // When hidden, no timer is started and the chain ends.
        if (state != PlaybackState.STATE_INVISIBLE) {
            timer = new Timer();
            timer.schedule(task, 1000 / speedMultipliers[speedIndex]);
            currentTask = task;
        }
    }

    /**
     * A task whose timer was replaced or cancelled after it began running finds it is no longer
     * currentTask and stops here instead of starting a second chain.
     */
    private synchronized void rescheduleAfter(HistoricTimerTask task) {
        if (currentTask == task) {
            scheduleTick();
        }
    }

    final void updateDateLabel() {
        synchronized (historicTime) {
            // The time is read and formatted under the lock so that a tick cannot change it
            // partway through.
            DateTimeValue time = new DateTimeValue(historicTime.getTimeInMillis());
            String labelText = StringUtils.getNiceDate(context.getContext(), time) + " " +
                    StringUtils.getNiceTime(context.getContext(), time);
            dateTimeText.setText(labelText);
        }
    }

    public boolean isVisible() {
        return state != PlaybackState.STATE_INVISIBLE;
    }
    /**
     * One playback tick: the historic time advances by the real time since the last tick times the
     * speed, the live map gets the new time, and the next tick is scheduled.
     */
    static class HistoricTimerTask extends TimerTask {
        private final HistoricLiveMapToolbarView toolbar;

        HistoricTimerTask(HistoricLiveMapToolbarView toolbar) {
            this.toolbar = toolbar;
        }

        @Override
        public void run() {
            // Historic time grows by real elapsed time times the speed. At 4x the ticks come about
            // every 250 ms, so each adds about 1000 ms, meaning the speed changes how often ticks
            // come more than how far each one moves.
            long now = System.currentTimeMillis();
            long last = toolbar.lastTickTime;
            toolbar.lastTickTime = now;
            // The first tick after a state change only starts the clock.
            if (last != 0) {
                int multiplier = toolbar.speedMultipliers[toolbar.speedIndex];
                synchronized (toolbar.historicTime) {
                    toolbar.historicTime.setTimeInMillis(toolbar.historicTime.getTimeInMillis() + (now - last) * multiplier);
                    // Only a running playback is sent to the manager; in the initial state the
                    // advanced time only feeds the label.
                    if (toolbar.state == PlaybackState.STATE_START_RUN) {
                        toolbar.livemapManager.setHistoricValues(toolbar.historicTime, multiplier, false);
                    }
                }
            }
            // run executes on the Timer's thread, so updating the label is posted to the UI
            // thread.
            AppUtils.runOnUiThread(toolbar::updateDateLabel);
            toolbar.rescheduleAfter(this);
        }
    }

    /**
     * Takes the time picked in the date/time dialog as the new historic time.
     */
    static class HistoricTimeSetListener implements INeedTime {
        private final HistoricLiveMapToolbarView toolbar;

        HistoricTimeSetListener(HistoricLiveMapToolbarView toolbar) {
            this.toolbar = toolbar;
        }

        @Override
        public void setTime(MyCalendar cal, boolean canChangeDate) {
            synchronized (toolbar.historicTime) {
                toolbar.historicTime.setTimeInMillis(cal.getTimeInMillis());
                // The new time goes to the manager at once, at the current speed, and the tick
                // chain keeps running from this new time.
                toolbar.livemapManager.setHistoricValues(toolbar.historicTime, toolbar.speedMultipliers[toolbar.speedIndex], true);
            }
            toolbar.updateDateLabel();
        }
    }

    /**
     * Applies the speed picked in the speed dialog; the position is an index into speedMultipliers.
     */
    static class HistoricSpeedSelectListener implements DialogInterface.OnClickListener {
        private final HistoricLiveMapToolbarView toolbar;

        HistoricSpeedSelectListener(HistoricLiveMapToolbarView toolbar) {
            this.toolbar = toolbar;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The position given by the dialog is used directly as the index, which relies on the
            // dialog listing speedMultipliers in order.
            toolbar.speedIndex = which;
            toolbar.updateSpeedLabel();
            synchronized (toolbar.historicTime) {
                toolbar.livemapManager.setHistoricValues(toolbar.historicTime, toolbar.speedMultipliers[which], false);
            }
            // Rescheduling makes the new tick interval apply at once; lastTickTime is not reset,
            // so the next tick scales the time since the previous tick by the new speed.
            toolbar.scheduleTick();
        }
    }
}
