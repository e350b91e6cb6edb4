/*
 * Builds and reads back the option widgets of the push subscription screens: weekday, monitor-flag
 * and channel checkboxes are inflated into a container and appended to a Vector that the caller
 * owns. Later the save methods read that same Vector by index to write the choices back into the
 * subscription. This index pairing holds only if a Vector is filled by one add call and is read
 * with the same subscription type and the same stored channel list. Summary methods turn the
 * subscription's current weekdays, flags and channels into short comma-separated texts. getType
 * maps the subscription class to the number that selects the flag arrays and the weekday style.
 */
package de.talnolor.ui.notification.screen;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.OperationDays;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushChannel;
import de.talnolor.notification.storage.PushChannelStorage;
import de.talnolor.ui.view.ComplexButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Helper methods used by the push screens such as PushIntervalScreen.
 *
 */
public class PushScreenUtils {

  /**
   * Pairs the visible label of one monitor flag option with the flag string it stands for; both
   * come from parallel resource arrays at the same index.
   */
  static class MonitorFlagOption {
    public MonitorFlagOption(@NonNull String label, @NonNull String flag) {
      this.label = label;
      this.flag = flag;
    }

    final String label;
    final String flag;
  }

  /**
   * The subscription's type as the push screens number it: 1 journey, 2 connection, 3 interval, 0 any other.
   */
  static int getType(PushAbo abo) {
    // Tests run in this order, so a subscription that is an instance of more than one of these
    // classes gets the first matching number.
    if (abo instanceof JourneyPushAbo) {
      return 1;
    } else if (abo instanceof ConnectionPushAbo) {
      return 2;
    } else if (abo instanceof IntervalPushAbo) {
      return 3;
    }
    return 0;
  }

  /**
   * creates a set of weekday checkboxes - one for each weekday
   *
   * @param checkBoxes: a new checkbox is added to this vector (one for each weekday)
   */
  static void addWeekdayCheckboxes(Context context, LinearLayout container, PushAbo abo, Vector<CheckBox> checkBoxes) {
    // Interval subscriptions (type 3) get plain weekday labels with no counts and no disabling;
    // every other type gets count-annotated boxes.
    if (getType(abo) == 3) {
      createPlainWeekdayCheckboxes(context, container, abo, checkBoxes);
    } else {
      createWeekdayCheckboxes(context, container, abo, checkBoxes);
    }
  }

  /**
   * Creates one checkbox per entry of the subscription's weekday selection, labelled from the
   * weekday string array, which must have at least that many entries.
   */
  private static void createWeekdayCheckboxes(Context context, LinearLayout container, PushAbo abo, Vector<CheckBox> checkBoxes) {
    String[] weekdays = context.getResources().getStringArray(R.array.haf_push_weekdays_text_array);
    boolean[] selectedWeekdays = abo.getSelectedWeekdays();
    // Without OperationDays the counts are a zero-filled array of the same length, so with
    // brackets on every box shows "(0)", and every box is disabled below.
    int[] countAtWeekdays = abo instanceof OperationDays ? ((OperationDays) abo).getCountAtWeekdays() : new int[selectedWeekdays.length];

    LayoutInflater inflater = LayoutInflater.from(context);

    for (int i = 0; i < selectedWeekdays.length; i++) {
      //create for each weekday an checkbox
      String text = weekdays[i];
      // Unless the config flag turns brackets off, the day's count is appended, e.g. a label X
      // with a count of 3 becomes "X (3)".
      if (!TalnolorConfig.getInstance().getBool("PUSH_NO_WEEKDAY_BRACKETS", false)) {
        text += " (" + countAtWeekdays[i] + ")";
      }
      // Inflated with attachToRoot false so the checkbox itself is returned and can be cast; it is
      // added to the container explicitly below.
      CheckBox cb = (CheckBox) inflater.inflate(de.talnolor.android.R.layout.haf_view_push_checkbox_item, container, false);
      cb.setText(text);
      cb.setChecked(selectedWeekdays[i]);
      // A day with a count of zero cannot be toggled, but it keeps its stored checked state.
      cb.setEnabled(countAtWeekdays[i] > 0);
      // Vector order equals weekday index order, which readWeekdayChecks relies on.
      checkBoxes.addElement(cb);
      container.addView(cb);
    }
  }
  
  private static void createPlainWeekdayCheckboxes(Context context, LinearLayout container, PushAbo abo, Vector<CheckBox> checkBoxes) {
    String[] weekdays = context.getResources().getStringArray(R.array.haf_push_weekdays_text_array);
    boolean[] selectedWeekdays = abo.getSelectedWeekdays();

    LayoutInflater inflater = LayoutInflater.from(context);

    for (int i = 0; i < selectedWeekdays.length; i++) {
      //create for each weekday an checkbox
      CheckBox cb = (CheckBox) inflater.inflate(de.talnolor.android.R.layout.haf_view_push_checkbox_item, container, false);
      cb.setText(weekdays[i]);
      cb.setChecked(selectedWeekdays[i]);
      checkBoxes.addElement(cb);
      container.addView(cb);
    }
  }

  /**
   * Picks the label and flag arrays for the given type and reads both by the same index, so the
   * flag array must be at least as long as the text array; any type other than 1 to 3 gives an
   * empty list.
   */
  private static List<MonitorFlagOption> getMonitorFlagOptions(Context context, int type) {

    String[] monitorFlagTexts;
    String[] monitorFlagFlags;

    switch (type) {
    case 1:
      monitorFlagTexts = context.getResources().getStringArray(R.array.haf_push_monitorflags_text_journey_array);
      monitorFlagFlags = context.getResources().getStringArray(R.array.haf_push_monitorflags_flags_journey_array);
      break;
    case 2:
      monitorFlagTexts = context.getResources().getStringArray(R.array.haf_push_monitorflags_text_connection_array);
      monitorFlagFlags = context.getResources().getStringArray(R.array.haf_push_monitorflags_flags_connection_array);
      break;
    case 3:
      monitorFlagTexts = context.getResources().getStringArray(R.array.haf_push_monitorflags_text_interval_array);
      monitorFlagFlags = context.getResources().getStringArray(R.array.haf_push_monitorflags_flags_interval_array);
      break;
    default:
      monitorFlagTexts = new String[] { };
      monitorFlagFlags = new String[] { };
      break;
    }

    List<MonitorFlagOption> result = new ArrayList<>(monitorFlagTexts.length);
    for (int i = 0; i < monitorFlagTexts.length; ++i) {
      result.add(new MonitorFlagOption(monitorFlagTexts[i], monitorFlagFlags[i]));
    }

    return result;
  }

  /**
   * creates a set of monitorFlag checkboxes - one for each monitorFlag
   *
   * @param checkBoxes: a new checkbox is added to this vector (one for each monitorFlag)
   */
  static void addMonitorFlagCheckboxes(Context context, LinearLayout container, PushAbo abo, Vector<CheckBox> checkBoxes, final Button saveButton) {

    LayoutInflater inflater = LayoutInflater.from(context);

    // Options are re-read from resources on every call, so the checkbox order here matches the
    // order that saveMonitorFlags uses for the same type.
    for (MonitorFlagOption option : getMonitorFlagOptions(context, getType(abo))) {
      //create an checkbox for each monitor flag
      CheckBox cb = (CheckBox) inflater.inflate(de.talnolor.android.R.layout.haf_view_push_checkbox_item, container, false);
      cb.setText(option.label);
      // A box starts checked only when every flag in the option's flag string is set on the
      // subscription.
      cb.setChecked(abo.areAllMonitorFlagsSet(option.flag));
      // A null container is tolerated: boxes are still created and collected, just not shown.
      if (container != null) {
        container.addView(cb);
      }
      checkBoxes.addElement(cb);

      // Only when the config forces a checked flag does each toggle re-evaluate the save button,
      // over the whole Vector, including any boxes the caller added before this call.
      if (TalnolorConfig.getInstance().isForceMonitorFlagsChecked()) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateButtonEnabled(checkBoxes, saveButton);
          }
        });
      }
    }
  }

  /**
   * creates a set of channel checkboxes - one for each stored Push channel
   *
   * @param checkBoxes: a new checkbox is added to this vector (one for each channel)
   */
  static void addChannelCheckboxes(Context context, LinearLayout container, PushAbo abo, Vector<CheckBox> checkBoxes,
                                   final Button saveButton) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // The channel list is fetched from storage here and again in saveChannelSelection; box i
    // matches the same channel there only if the stored list is unchanged in between.
    List<PushChannel> channels = PushChannelStorage.getChannels(context);
    List<String> subscribedChannelIds = abo.getSubscribedChannelIds();

    for (int i = 0; i < channels.size(); i++) {
      PushChannel channel = channels.get(i);
      // add one checkbox per channel
      CheckBox cb = (CheckBox) inflater.inflate(de.talnolor.android.R.layout.haf_view_push_checkbox_item, container, false);
      cb.setText(channel.getName());
      cb.setChecked(subscribedChannelIds.contains(channel.getId()));
      // Enabled state depends only on the subscription type and the channel, not on the checked
      // state, so a subscribed channel can appear checked but disabled.
      cb.setEnabled(isChannelSubscribable(abo, channel));
      if (container != null) {
        container.addView(cb);
      }
      checkBoxes.addElement(cb);

      if (TalnolorConfig.getInstance().isForcePushChannelsChecked()) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateButtonEnabled(checkBoxes, saveButton);
          }
        });
      }
    }
  }

  /**
   * True only for journey subscriptions (type 1) whose channel lists no supported types or lists
   * DETAILS_JOURNEY; every other subscription type gets false, so its channel boxes are disabled.
   */
  static boolean isChannelSubscribable(final PushAbo abo, PushChannel channel) {
    if (getType(abo) == 1) {
      List<PushChannel.SupportedSubscription> supportedSubscriptionTypes = channel.getSupportedSubscriptionTypes();
      if (supportedSubscriptionTypes.size() == 0) {
        return true;
      }
      for (PushChannel.SupportedSubscription subscription : supportedSubscriptionTypes) {
        if (subscription == PushChannel.SupportedSubscription.DETAILS_JOURNEY) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Type 0 always yields false because its option list is empty.
   */
  static boolean hasMonitorFlagOptions(Context context, int type) {
    return getMonitorFlagOptions(context, type).size() > 0;
  }

  /**
   * Stops at the first option whose flags are all set; an empty option list gives false.
   */
  static boolean hasAnyMonitorFlagSet(Context context, PushAbo abo) {
    for (MonitorFlagOption option : getMonitorFlagOptions(context, getType(abo))) {
      if (abo.areAllMonitorFlagsSet(option.flag)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Joins the labels of the options whose flags are all set, e.g. options labelled A, B and C with
   * only A and C set give "A, C"; nothing set gives an empty string.
   */
  public static String getMonitorFlagDescr(Context context, PushAbo abo) {
    StringBuilder result = new StringBuilder();
    for (MonitorFlagOption option : getMonitorFlagOptions(context, getType(abo))) {
      if (abo.areAllMonitorFlagsSet(option.flag)) {
        if (result.length() > 0) {
          result.append(", ");
        }
        result.append(option.label);
      }
    }
    return result.toString();
  }

  /**
   * Enables the save button if at least one box in the Vector is checked, so an empty Vector
   * disables it; a null button is skipped.
   */
  private static void updateButtonEnabled(Vector<CheckBox> checkBoxes, Button saveButton) {
    boolean anyFlagChecked = false;
    for (CheckBox cb : checkBoxes) {
      if (cb.isChecked()) {
        anyFlagChecked = true;
        break;
      }
    }
    if (saveButton != null) {
      saveButton.setEnabled(anyFlagChecked);
    }
  }

  /**
   * read monitor flags from checkboxes to abo
   */
  static void saveMonitorFlags(Context context, PushAbo abo, Vector<CheckBox> monitorFlagBoxes) {
    // Box i must belong to option i, as created by addMonitorFlagCheckboxes for the same type;
    // each option is written in turn, a checked box adding its flags and an unchecked one removing
    // them.
    List<MonitorFlagOption> options = getMonitorFlagOptions(context, getType(abo));
    for (int i = 0; i < options.size(); ++i) {
      if (monitorFlagBoxes.get(i).isChecked()) {
        abo.addMonitorFlags(options.get(i).flag);
      } else {
        abo.removeMonitorFlags(options.get(i).flag);
      }
    }
  }

  /**
   * add each selected channel to the abo
   */
  static void saveChannelSelection(Context context, PushAbo abo, Vector<CheckBox> channelBoxes) {
    // Rebuilds the whole subscribed-id list from the boxes, so ids that match no stored channel
    // are dropped from the subscription.
    List<PushChannel> availableChannels = PushChannelStorage.getChannels(context);
    List<String> selectedChannelIds = new ArrayList<>();

    for (int i = 0; i < availableChannels.size(); i++) {
      PushChannel channel = availableChannels.get(i);
      if (channelBoxes.get(i).isChecked()) {
        // keep only the ids of the channels that are checked
        selectedChannelIds.add(channel.getId());
      }
    }
    abo.setSubscribedChannelIds(selectedChannelIds);
  }

  /**
   * update the summary of the channel filter button.
   *
   * @param repeatButton: the button whose summary will be updated
   */
  static void updateChannelSummary(Context context, PushAbo abo, ComplexButton repeatButton) {
    // show list of all selected channels
    String result = "";

    // Names are looked up per id in storage; an id with no stored channel contributes an empty
    // name, which still adds a ", " separator when text came before it.
    List<String> selectedChannelIds = abo.getSubscribedChannelIds();
    for (int i = 0; i < selectedChannelIds.size(); i++) {
      String channelName = getChannelName(context, selectedChannelIds.get(i));
      if (result.length() == 0) {
        result += channelName;
      } else {
        result += ", " + channelName;
      }
    }
    repeatButton.setSummaryText(result);
  }

  /**
   * Linear search through the stored channels, reloaded on each call; returns an empty string when
   * no channel has the id.
   */
  private static String getChannelName(Context context, String id) {
    List<PushChannel> channels = PushChannelStorage.getChannels(context);
    for (int i = 0; i < channels.size(); i++) {
      if (channels.get(i).getId().equals(id)) {
        return channels.get(i).getName();
      }
    }
    return "";
  }

  /**
   * update the summary of the weekday selection button.
   *
   * @param repeatButton: the button whose summary will be updated
   */
  static void updateWeekdaySummary(Context context, PushAbo abo, ComplexButton repeatButton) {
    boolean[] selectedWeekdays = abo.getSelectedWeekdays();
    String[] weekdays = context.getResources().getStringArray(de.talnolor.android.R.array.haf_push_weekdays_text_short_array);

    // Presets assume a seven-entry selection whose first five entries (index 0 to 4) form the
    // working week.
    boolean[] monToFri = { true, true, true, true, true, false, false };
    boolean[] everyDay = { true, true, true, true, true, true, true };
    String result = "";

    // The presets are tried first: exactly the first five days give the Monday-to-Friday text and
    // all seven give the every-day text; otherwise the short names of the checked days are joined,
    // e.g. days 0, 2 and 6 give three names separated by ", ", and no day at all falls through to
    // the never text.
    result += matchWeekdayText(monToFri, selectedWeekdays,
                               context.getResources().getString(de.talnolor.android.R.string.haf_push_repeat_short_monday_to_friday));
    if (result.length() == 0) {
      result += matchWeekdayText(everyDay, selectedWeekdays,
                                 context.getResources().getString(de.talnolor.android.R.string.haf_push_repeat_short_every_day));
    }
    if (result.length() == 0) {
      // create custom selection
      for (int i = 0; i < selectedWeekdays.length; i++) {
        if (selectedWeekdays[i]) {
          result += (result.length() == 0 ? "" : ", ") + weekdays[i];
        }
      }
    }
    if (result.length() == 0) {
      result += context.getString(R.string.haf_push_repeat_never);
    }

    repeatButton.setSummaryText(result);
  }

  /**
   * Returns the text only when every preset entry equals the selection; selectedDays must be at
   * least as long as preset.
   */
  private static String matchWeekdayText(boolean[] preset, boolean[] selectedDays, String text) {
    for (int i = 0; i < preset.length; i++) {
      if (preset[i] != selectedDays[i]) {
        return "";
      }
    }
    return text;
  }

  /**
   * reads all weekday checkboxes (are set in boxes param).
   *
   * @return result: an array with each value showing if the day is selected or not
   */
  static boolean[] readWeekdayChecks(Vector<CheckBox> boxes) {
    // Always reads exactly seven boxes from the start of the Vector, so it must hold the weekday
    // boxes first and at least seven of them.
    boolean[] result = new boolean[7];
    for (int i = 0; i < 7; i++) {
      result[i] = boxes.get(i).isChecked();
    }
    return result;
  }

}
