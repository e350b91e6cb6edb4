/*
 * Implements a PushAbo subscription backed by a JSON string whose subscription object holds a
 * connection with its serviceDays. The JSON is parsed lazily into a cached tree and a few day
 * fields. Setters edit that tree and write it back through setJsonString, so getJsonString
 * reflects every edit. Days come in one of two modes: a seven-char weekday bitfield, or per-date
 * bitfields that count from a begin day. The monitoring interval lives in the request params as a
 * begin date plus a period in minutes. Event messages and their receive times come in through
 * setMessages and are compared with the timestamp to find new ones.
 */
package de.talnolor.data.cmi;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.utils.ByteArrayTools;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CMIPushConAbo implements PushAbo
{
   private String status;

   /**
    * Serialized subscription and its persistent form; each setter that edits subscriptionJson
    * writes the whole tree back here.
    */
   private String jsonString;
   /**
    * Holds the interval: its date is the begin, and getPeriod is the length in minutes, as used by
    * the interval getters and setters.
    */
   private TalnolorConnectionRequestParams reqParams;
   private String vTageText;
   private String checksum;

   private String partDescription = null;

   private int spareCounter = 0;
   private MyCalendar pauseLimit = null;
   /**
    * Bitfield strings from serviceDays, with '1' marking a set day: selectable and selected hold
    * one char per day starting at daysStart, and selectedWeekdays holds one char per weekday.
    */
   private String selectableWeekdays = null;
   private String selectedDays = null;
   private String selectedWeekdays = null;
   /**
    * Day numbers (MyCalendar.getDaysInt) of the serviceDays begin and end; they are filled only
    * when selectedWeekdays is absent and otherwise stay 0.
    */
   private int daysStart = 0;
   private int daysEnd = 0;

   /**
    * Events received strictly after this time count as new in isEventNew.
    */
   private MyCalendar timestamp;

   /**
    * Parallel lists set together by setMessages; index i in one matches index i in the other.
    */
   private Vector<String> eventMessages;
   private Vector<MyCalendar> eventReceivedTimes;

   private Connection connection;
   private boolean navigationAbo = false;
   private boolean silentAbo = false;

   /**
    * Parsed cache of jsonString, filled lazily by ensureParsed and edited in place by the setters.
    */
   JSONObject subscriptionJson;

   /**
    * Only stores the values; the JSON is parsed on first use by ensureParsed.
    */
   public CMIPushConAbo(String status, String jsonString, TalnolorConnectionRequestParams reqParams, String vTageText, String checksum)
   {
      this.status = status;
      this.jsonString = jsonString;
      this.reqParams = reqParams;
      this.vTageText = vTageText;
      this.checksum = checksum;
   }

   @Override
   public String getAboId()
   {
      // Reads the id from a fresh parse of the current string; a JSONException, such as a missing
      // id, yields null.
      ensureParsed();
      JSONTokener jparser = new JSONTokener(getJsonString());
      JSONObject jTree;
      try
      {
         jTree = (JSONObject) jparser.nextValue();
         jTree = (JSONObject) jTree.get("subscription");
         return jTree.getString("id");
      }
      catch (JSONException ignored)
      {
      }
      return null;
   }

   @Override
   public void setAboId(String aboId)
   {
      // Parses the current string anew, sets subscription.id and stores the re-serialized text;
      // the cached subscriptionJson tree is left as it was.
      JSONTokener jparser = new JSONTokener(getJsonString());
      JSONObject jTree;
      try
      {
         jTree = (JSONObject) jparser.nextValue();
         JSONObject sub = (JSONObject) jTree.get("subscription");
         sub.put("id", aboId);

         setJsonString(jTree.toString());
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }
   }

   private void ensureParsed()
   {
      // Parses only once; later calls reuse the cache.
      if (subscriptionJson != null) return;
      // parse for subscription details
      try
      {
         JSONTokener jparser = new JSONTokener(getJsonString());
         // The cache is assigned before the nested lookups, so if one of them fails the object
         // stays cached and is not parsed again, and the fields after the failure keep their
         // previous values.
         subscriptionJson = (JSONObject) jparser.nextValue();

         JSONObject sub, con, serviceDays;
         sub = (JSONObject) subscriptionJson.get("subscription");
         con = (JSONObject) sub.get("connection");
         serviceDays = (JSONObject) con.get("serviceDays");
         // A null fallback keeps absent keys as null, which is how the two day modes are told
         // apart.
         selectedDays = serviceDays.optString("selected", null);
         selectableWeekdays = serviceDays.optString("selectable", null);
         selectedWeekdays = serviceDays.optString("selectedWeekdays", null);

         // calculate daysStart and daysEnd
         if (selectedWeekdays == null)
         {
            // Only the per-date mode has a range; begin and end are ISO 8601 date-time strings
            // turned into day numbers.
            daysStart = MyCalendar.convISO8601DateTimeStringToMyCalendar((String) serviceDays.get("begin")).getDaysInt();
            daysEnd = MyCalendar.convISO8601DateTimeStringToMyCalendar((String) serviceDays.get("end")).getDaysInt();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   // --> getter
   @Override
   public @Nullable String getSelectableWeekdaysBitfield()
   {
      ensureParsed();
      return selectableWeekdays;
   }

   @Override
   public boolean[] getSelectedWeekdays()
   {
      ensureParsed();
      // All seven entries start false, so an empty selection returns all false.
      boolean[] weekdays =
            {
                  false, false, false, false, false, false, false
            };

      if (selectedWeekdays != null)
      {
         // Weekday mode: char i maps straight to index i, so the bitfield must hold at least seven
         // chars.
         for (int i = 0; i < 7; i++)
         {
            if (selectedWeekdays.charAt(i) == '1')
               weekdays[i] = true;
         }
      }
      else
      {
         // Exactly one non-'0' char means a single concrete date, which is not a repetition, so
         // all entries stay false.
         if (selectedDays.replaceAll("0", "").length() == 1) return weekdays;
         // Walks the per-date bitfield in weeks of seven chars; because i is a multiple of seven,
         // the weekday of position i+j is daysStart % 7 + j wrapped into 0..6. Example: daysStart
         // % 7 = 5 and j = 4 give 9, wrapped to 2.
         for (int i = 0; i < selectedDays.length(); i += 7)
         {
            for (int j = 0; j < 7; j++)
            {
               // Ends the last, partial week at the end of the string.
               if (i + j >= selectedDays.length()) break;
               int nDay = (daysStart % 7) + j;
               if (nDay >= 7) nDay -= 7;
               if (selectedDays.charAt(i + j) == '1')
               {
                  weekdays[nDay] = true;
               }
            }
         }
      }
      return weekdays;
   }

   @Override
   public int[] getCountAtWeekdays()
   {
      ensureParsed();
      // Today's day number; selectable days before it are not counted.
      int currentDaysNumber = new MyCalendar().getDaysInt();
      int[] weekdaysCount =
            {
                  0, 0, 0, 0, 0, 0, 0
            };
      // Counts the selectable days from today on for each weekday index, using the same week walk
      // as getSelectedWeekdays. Example: daysStart 100, today 104 and chars 0..13 all '1' count
      // positions 4 to 13, so the weekdays of positions 4 to 6 reach 2 and the other four reach 1.
      for (int i = 0; i < selectableWeekdays.length(); i += 7)
      {
         for (int j = 0; j < 7; j++)
         {
            if (i + j >= selectableWeekdays.length()) break;
            int nDay = (daysStart % 7) + j;
            if (nDay >= 7) nDay -= 7;
            if (selectableWeekdays.charAt(i + j) == '1')
            {
               if (daysStart + i + j >= currentDaysNumber)
                  weekdaysCount[nDay]++;
            }
         }
      }
      return weekdaysCount;
   }

   @Override
   public boolean isRepetitionSet()
   {
      // Repetition means at least one weekday is selected; a single date yields all false there,
      // so a one-off trip is not a repetition.
      boolean[] weekdays = getSelectedWeekdays();
      for (boolean b : weekdays)
      {
         if (b) return true;
      }
      return false;
   }

   // --> setter
   @Override
   public void setSelectedWeekdays(boolean[] weekdays)
   {
      ensureParsed();
      JSONObject sub, con, serviceDays;
      // Built one char at a time, then stored back in whichever mode the subscription already
      // uses.
      String selectedDates = "";

      // do we have selected weekdays or concrete dates
      if (selectedWeekdays != null)
      {
         // Weekday mode: writes a seven-char bitfield with '1' at i wherever weekdays[i] is true.
         for (int i = 0; i < 7; i++)
         {
            if (weekdays[i]) selectedDates += "1";
            else selectedDates += "0";
         }
         selectedWeekdays = selectedDates;
         try
         {
            sub = (JSONObject) subscriptionJson.get("subscription");
            con = (JSONObject) sub.get("connection");
            serviceDays = (JSONObject) con.get("serviceDays");
            serviceDays.put("selectedWeekdays", selectedWeekdays);
         }
         catch (JSONException e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         // check whether any weekday is selected
         boolean oneSet = false;
         for (int i = 0; i < weekdays.length; i++)
         {
            if (weekdays[i]) oneSet = true;
         }
         if (oneSet)
         {
            // set all days where selectableWeekdays == 1 && selWeekdays == true to true
            for (int i = 0; i < selectableWeekdays.length(); i++)
            {
               // Weekday of day daysStart + i, mapped as in getSelectedWeekdays. A day is selected
               // only if it is selectable and its weekday is chosen, so the result has the same
               // length as selectableWeekdays.
               int dow = i % 7 + (daysStart % 7);
               if (dow >= 7) dow -= 7;
               if (selectableWeekdays.charAt(i) == '1' && weekdays[dow])
               {
                  selectedDates += "1";
               }
               else
               {
                  selectedDates += "0";
               }
            }
         }
         else
         {
            // use exact day from connection request
            for (int i = 0; i < selectableWeekdays.length(); i++)
            {
               // With no weekday chosen, only the day of the request date is selected, as a
               // one-off; if that day lies outside the range, the result is all '0'.
               MyCalendar connectionStart = getReqParams().getDate();
               if (connectionStart.getDaysInt() == daysStart + i)
               {
                  selectedDates += "1";
               }
               else
               {
                  selectedDates += "0";
               }
            }
         }
         selectedDays = selectedDates;
         try
         {
            sub = (JSONObject) subscriptionJson.get("subscription");
            con = (JSONObject) sub.get("connection");
            serviceDays = (JSONObject) con.get("serviceDays");
            serviceDays.put("selected", selectedDates);
         }
         catch (JSONException e)
         {
            e.printStackTrace();
         }
      }
      // Persists the edited tree in both modes.
      setJsonString(subscriptionJson.toString());
   }

   @Override
   public int getNotifyLeadTime()
   {
      ensureParsed();
      try
      {
         JSONObject sub = (JSONObject) subscriptionJson.get("subscription");
         // Lead time is subscription.begin; a missing value throws instead of falling back to a
         // default.
         return sub.getInt("begin");
      }
      catch (JSONException e)
      {
         throw new RuntimeException("lead time missing");
      }
   }

   @Override
   public void setNotifyLeadTime(int notifyLeadTime)
   {
      ensureParsed();
      try
      {
         JSONObject sub = (JSONObject) subscriptionJson.get("subscription");
         sub.put("begin", notifyLeadTime);
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }

      setJsonString(subscriptionJson.toString());
   }

   @Override
   public int getNotifyInitialDelay()
   {
      ensureParsed();
      try
      {
         JSONObject sub, con, serviceDays;
         sub = (JSONObject) subscriptionJson.get("subscription");
         con = (JSONObject) sub.get("connection");
         serviceDays = (JSONObject) con.get("serviceDays");
         // The initial delay is stored as serviceDays.minDeviationInterval.
         return serviceDays.getInt("minDeviationInterval");
      }
      catch (JSONException e)
      {
         throw new RuntimeException("delay missing");
      }
   }

   @Override
   public void setNotifyInitialDelay(int notifyInitialDelay)
   {
      ensureParsed();
      JSONObject sub, con, serviceDays;
      try
      {
         sub = (JSONObject) subscriptionJson.get("subscription");
         con = (JSONObject) sub.get("connection");
         serviceDays = (JSONObject) con.get("serviceDays");
         serviceDays.put("minDeviationInterval", notifyInitialDelay);
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }

      setJsonString(subscriptionJson.toString());
   }

   @Override
   public void addMonitorFlags(String flags)
   {
      // An empty list returns before parsing, so nothing is written.
      if (flags.length() == 0) return; // no action
      ensureParsed();
      JSONObject con, sub;
      JSONArray monitorFlags = null;
      boolean isAlreadySet = false;
      try
      {
         sub = (JSONObject) subscriptionJson.get("subscription");
         con = (JSONObject) sub.get("connection");
         // Creates and attaches an empty array when none exists, so the appends below land in the
         // stored tree.
         if (con.optJSONArray("monitorFlags") == null)
         {
            monitorFlags = new JSONArray();
            con.put("monitorFlags", monitorFlags);
         }
         else monitorFlags = con.optJSONArray("monitorFlags");

         // Appends each comma-separated flag not already present, keeping order and skipping
         // duplicates; e.g. an existing [A] with flags "A,B,B" gives [A, B].
         String[] array = ByteArrayTools.toArray(flags, ",");
         for (int j = 0; j < array.length; j++)
         {
            isAlreadySet = false;
            for (int i = 0; i < monitorFlags.length(); i++)
            {
               if (monitorFlags.getString(i).equals(array[j])) isAlreadySet = true;
            }
            if (!isAlreadySet) monitorFlags.put(monitorFlags.length(), array[j]);
         }
      }
      catch (JSONException e)
      {
         // Any JSON error is rethrown unchecked, and the string is then not rewritten.
         throw new RuntimeException("json invalid");
      }
      setJsonString(subscriptionJson.toString());
   }

   @Override
   public void removeMonitorFlags(String flags)
   {
      ensureParsed();
      JSONObject con, sub;
      JSONArray monitorFlags = null;
      boolean isAlreadySet = false;
      try
      {
         sub = (JSONObject) subscriptionJson.get("subscription");
         con = (JSONObject) sub.get("connection");
         // Without an array there is nothing to remove, and the string is left as it is.
         if (con.optJSONArray("monitorFlags") == null) return; // nothing to do
         else monitorFlags = con.optJSONArray("monitorFlags");

         String[] array = ByteArrayTools.toArray(flags, ","); // all flags to remove

         // Collects the flags that are not in the removal list. The array is rebuilt from them, or
         // the key is dropped when none remain; e.g. [A, B] minus "A,B" removes the key.
         Vector<String> origFlags = new Vector();
         for (int i = 0; i < monitorFlags.length(); i++)
         {
            isAlreadySet = false;
            for (int j = 0; j < array.length; j++)
            {
               if (monitorFlags.getString(i).equals(array[j])) isAlreadySet = true;
            }
            if (!isAlreadySet) origFlags.add(monitorFlags.getString(i));
         }
         if (origFlags.size() == 0) con.remove("monitorFlags");
         else
         {
            JSONArray newFlags = new JSONArray();
            for (int i = 0; i < origFlags.size(); i++)
            {
               newFlags.put(i, origFlags.get(i));
            }
            con.put("monitorFlags", newFlags);
         }
      }
      catch (JSONException e)
      {
         throw new RuntimeException("json invalid");
      }
      setJsonString(subscriptionJson.toString());
   }

   @Override
   public boolean areAllMonitorFlagsSet(String flags)
   {
      ensureParsed();
      JSONObject con, sub;
      JSONArray monitorFlags = null;
      boolean isAlreadySet = false;
      try
      {
         sub = (JSONObject) subscriptionJson.get("subscription");
         con = (JSONObject) sub.get("connection");
         // No array means no flag is set, so the check fails.
         if (con.optJSONArray("monitorFlags") == null) return false; // return if no json array is found
         else monitorFlags = con.optJSONArray("monitorFlags");

         String[] array = ByteArrayTools.toArray(flags, ","); // all flags to check

         // Returns false at the first requested flag missing from the array, and true only when
         // every one is found.
         for (int i = 0; i < array.length; i++)
         {
            isAlreadySet = false;
            for (int j = 0; j < monitorFlags.length(); j++)
            {
               if (monitorFlags.getString(j).equals(array[i]))
               {
                  isAlreadySet = true;
                  break;
               }
            }
            if (!isAlreadySet) return false;
         }
      }
      catch (JSONException e)
      {
         throw new RuntimeException("json invalid");
      }
      return true;
   }

   @Override
   public MyCalendar getNearestConnectionStart(MyCalendar date)
   {
      ensureParsed();
      // Every candidate uses the time of day of the request date.
      int timeInt = getReqParams().getDate().getTimeInt();
      // Initial candidate: any selected day closer to date replaces it, and it is returned
      // unchanged when no day is selected.
      MyCalendar nConStart = new MyCalendar(0);
      MyCalendar nCStart2;

      if (selectedDays == null)
      {
         // Weekday mode checks fourteen days, starting a week before date, and maps day number i
         // to weekday i % 7 as elsewhere. The strict comparison keeps the earlier of two equally
         // near days.
         for (int i = date.getDaysInt() - 7; i < date.getDaysInt() + 7; i++)
         { // check one week before and after
            nCStart2 = MyCalendar.convIntDateTimeToMyCalendar(i, timeInt);
            if (selectedWeekdays.charAt(i % 7) == '1')
            {
               if (Math.abs(nCStart2.getTimeInMinutes() - date.getTimeInMinutes()) < Math.abs(nConStart.getTimeInMinutes() - date.getTimeInMinutes()))
               {
                  nConStart = nCStart2;
               }
            }
         }
      }
      else
      {
         // Per-date mode: each selected day daysStart + i is a candidate.
         for (int i = 0; i < selectedDays.length(); i++)
         {
            nCStart2 = MyCalendar.convIntDateTimeToMyCalendar(daysStart + i, timeInt);
            if (selectedDays.charAt(i) == '1')
            {
               if (Math.abs(nCStart2.getTimeInMinutes() - date.getTimeInMinutes()) < Math.abs(nConStart.getTimeInMinutes() - date.getTimeInMinutes()))
               {
                  nConStart = nCStart2;
               }
            }
         }
      }
      return nConStart;
   }

   @Override
   public MyCalendar getTimetableBegin()
   {
      ensureParsed();
      // In weekday mode daysStart stays 0, so this converts day number 0.
      return MyCalendar.convIntDateToMyCalendar(daysStart);
   }

   @Override
   public MyCalendar getTimetableEnd()
   {
      ensureParsed();
      return MyCalendar.convIntDateToMyCalendar(daysEnd);
   }

   @Override
   public void setIntervallBegin(MyCalendar begin, int maxInterval, int minInterval)
   {
      // The old end is the old begin plus the period in minutes, taken before the begin is
      // replaced.
      MyCalendar origEnd = new MyCalendar(getReqParams().getDate().getTimeInMinutes() + getReqParams().getPeriod());
      getReqParams().setDate(begin);

      // Moves the old end's time of day onto the new begin's date, and to the next day if that
      // lands before begin. Example: begin 23:30 and old end 00:15 give 00:15 < 23:30, so 1440
      // minutes are added and the span becomes 45.
      origEnd.set(Calendar.YEAR, begin.get(Calendar.YEAR));
      origEnd.set(Calendar.MONTH, begin.get(Calendar.MONTH));
      origEnd.set(Calendar.DAY_OF_MONTH, begin.get(Calendar.DAY_OF_MONTH));
      if (origEnd.getTimeInMinutes() < begin.getTimeInMinutes()) origEnd = new MyCalendar(origEnd.getTimeInMinutes() + 1440);

      // The new period is the span clamped to [minInterval, maxInterval], so the end becomes begin
      // plus the clamped period; e.g. a span of 30 with minInterval 45 gives 45.
      if ((origEnd.getTimeInMinutes() - begin.getTimeInMinutes()) < minInterval)
      {
         getReqParams().setPeriod(minInterval);
      }
      else if ((origEnd.getTimeInMinutes() - begin.getTimeInMinutes()) > maxInterval)
      { // interval size not in range -> change period
         getReqParams().setPeriod(maxInterval);
      }
      else
      {
         getReqParams().setPeriod(origEnd.getTimeInMinutes() - begin.getTimeInMinutes());
      }
   }

   @Override
   public void setIntervallEnd(MyCalendar end, int maxInterval, int minInterval)
   {
      // Mirrors setIntervallBegin: the old begin's time of day goes onto end's date, one day
      // earlier if end would come before it.
      MyCalendar origBegin = new MyCalendar(getReqParams().getDate());

      origBegin.set(Calendar.YEAR, end.get(Calendar.YEAR));
      origBegin.set(Calendar.MONTH, end.get(Calendar.MONTH));
      origBegin.set(Calendar.DAY_OF_MONTH, end.get(Calendar.DAY_OF_MONTH));
      if (end.getTimeInMinutes() < origBegin.getTimeInMinutes()) origBegin = new MyCalendar(origBegin.getTimeInMinutes() - 1440);

      if ((end.getTimeInMinutes() - origBegin.getTimeInMinutes()) < minInterval)
      {
         getReqParams().setPeriod(minInterval);
      }
      else if ((end.getTimeInMinutes() - origBegin.getTimeInMinutes()) > maxInterval)
      { // interval size not in range -> change period
         getReqParams().setPeriod(maxInterval);
      }
      else
      {
         getReqParams().setPeriod(end.getTimeInMinutes() - origBegin.getTimeInMinutes());
      }
      // The begin is set last as end minus the clamped period, so end stays fixed and the begin
      // moves when clamping applies.
      getReqParams().setDate(new MyCalendar(end.getTimeInMinutes() - getReqParams().getPeriod()));
   }

   @Override
   public MyCalendar getIntervallBegin()
   {
      return getReqParams().getDate();
   }

   @Override
   public MyCalendar getIntervallEnd()
   {
      // Derived on each call from begin plus period; the end itself is never stored.
      return new MyCalendar(getReqParams().getDate().getTimeInMinutes() + getReqParams().getPeriod());
   }

   @Override
   public void setPauseToday(boolean pause)
   {
      // Pausing lasts until 12 hours after the connection start nearest to now; passing false
      // clears the limit.
      setPauseLimit(pause ? new MyCalendar(getNearestConnectionStart(new MyCalendar()).getTimeInMinutes() + 12 * 60) : null);
   }

   @Override
   public boolean isPaused()
   {
      // A limit in the past counts as not paused, and it is not cleared here.
      return getPauseLimit() != null && getPauseLimit().getTimeInMinutes() > new MyCalendar().getTimeInMinutes();
   }

   @Override
   public MyCalendar getEventReceived(int index)
   {
      // Throws when no messages are set or the index is out of range; getEventCount gives the
      // bound.
      return eventReceivedTimes.get(index);
   }

   @Override
   public String getEventMessage(Context context, int index)
   {
      // The context is not used; the stored message is returned as is.
      return eventMessages.get(index);
   }

   @Override
   public boolean isEventNew(int index)
   {
      // An event is new when no timestamp is set or it arrived strictly after the timestamp; equal
      // times count as seen.
      return (timestamp == null) ? true : !(timestamp.getTimeInMillis() >= getEventReceived(index).getTimeInMillis());
   }

   @Override
   public String getStatus()
   {
      return status;
   }

   @Override
   public void setStatus(@NonNull String status)
   {
      this.status = status;
   }

   public String getJsonString()
   {
      return jsonString;
   }

   public void setJsonString(String jsonString)
   {
      this.jsonString = jsonString;
   }

   @Override
   public int getNewEventCount()
   {
      int newEventCount = 0;
      // Bounded by getEventCount, which is 0 before setMessages, so the result is then 0.
      for (int i = 0; i < getEventCount(); i++)
      {
         if (isEventNew(i)) newEventCount++;
      }
      return newEventCount;
   }

   @Override
   public TalnolorConnectionRequestParams getReqParams()
   {
      return reqParams;
   }

   @Override
   public void setReqParams(@Nullable TalnolorConnectionRequestParams reqParams)
   {
      this.reqParams = reqParams;
   }

   @Override
   public String getVTageText()
   {
      return vTageText;
   }

   @Override
   public String getChecksum()
   {
      return checksum;
   }

   @Override
   public String getChecksumAnyDay()
   {
      // Same value as getChecksum; this class holds a single checksum.
      return checksum;
   }

   @Override
   public void setTimestamp(MyCalendar timestamp)
   {
      this.timestamp = timestamp;
   }

   @Override
   public int getEventCount()
   {
      return eventMessages == null ? 0 : eventMessages.size();
   }

   @Override
   public void setPartDescription(String partDescription)
   {
      this.partDescription = partDescription;
   }

   @Override
   public String getPartDescription()
   {
      return partDescription;
   }

   public MyCalendar getPauseLimit()
   {
      return pauseLimit;
   }

   public void setPauseLimit(MyCalendar pauseLimit)
   {
      this.pauseLimit = pauseLimit;
   }

   @Override
   public void setConnection(Connection connection)
   {
      this.connection = connection;
   }

   @Override
   public Connection getConnection()
   {
      return connection;
   }

   @Override
   public String getStartLocationName()
   {
      // Requires reqParams, although setReqParams accepts null.
      return reqParams.getStart().getName();
   }

   @Override
   public String getDestinationLocationName()
   {
      return reqParams.getTarget().getName();
   }

   @Override
   public MyCalendar getTimestamp()
   {
      return timestamp;
   }

   @Override
   public MyCalendar getEventsMaxTimestamp()
   {
      // The current time at the call, not taken from the events.
      return new MyCalendar();
   }

   public void setMessages(Vector<MyCalendar> eventReceivedTimes, Vector<String> eventMessages)
   {
      this.eventReceivedTimes = eventReceivedTimes;
      this.eventMessages = eventMessages;
   }

   @Override
   public void setNavigationAbo(boolean navigationAbo)
   {
      this.navigationAbo = navigationAbo;
   }

   @Override
   public void setSilentAbo(boolean silentAbo)
   {
      this.silentAbo = silentAbo;
   }

   @Override
   public boolean isSilentAbo()
   {
      return silentAbo;
   }

   @Override
   public boolean isNavigationAbo()
   {
      return navigationAbo;
   }

   @Override
   public int getType()
   {
      // Returns 2 without params or without a positive period, otherwise 3.
      if (reqParams == null || reqParams.getPeriod() <= 0)
         return 2;
      else
         return 3;
   }

   @Override
   public void setNoSound(boolean silent)
   {
      ensureParsed();
      try
      {
         JSONObject sub = (JSONObject) subscriptionJson.get("subscription");
         // Stored as subscription.nosound; isNoSound reads it with false as the default.
         sub.put("nosound", silent);
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }
      setJsonString(subscriptionJson.toString());
   }

   @Override
   public void setNoRtInfoMsg(int noRtInfo)
   {
      ensureParsed();
      try
      {
         JSONObject sub = (JSONObject) subscriptionJson.get("subscription");
         JSONObject con = (JSONObject) sub.get("connection");
         // Stored under connection.noRtInfoMsg; any failure is swallowed, and the tree is still
         // written back.
         con.put("noRtInfoMsg", noRtInfo);
      }
      catch (Exception e)
      {
         // ignored
      }
      setJsonString(subscriptionJson.toString());
   }

   @Override
   public int getNoRtInfoMsg()
   {
      ensureParsed();
      try
      {
         JSONObject sub = (JSONObject) subscriptionJson.get("subscription");
         JSONObject con = (JSONObject) sub.get("connection");
         return con.getInt("noRtInfoMsg");
      }
      catch (Exception e)
      {
         // ignored
      }
      // -1 when the value is missing or unreadable.
      return -1;
   }

   @Override
   public boolean isNoSound()
   {
      ensureParsed();
      boolean noSound = false;
      try
      {
         JSONObject sub = (JSONObject) subscriptionJson.get("subscription");
         noSound = sub.optBoolean("nosound", false);
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }
      return noSound;
   }

   @Override
   public List<String> getSubscribedChannelIds()
   {
      // Always empty; setSubscribedChannelIds ignores its input.
      return Collections.emptyList();
   }

   // unused methods
   @Override
   public void setRegionName(String name)
   {
      // not implemented
   }

   @Override
   public String getRegionName()
   {
      return null;
   }

   @Override
   public void setRegionId(int regionId)
   {
      // not implemented
   }

   @Override
   public int getRegionId()
   {
      return -1;
   }

   @Override
   public void setJourney(Journey journey)
   {
      // not implemented
   }

   @Override
   public Journey getJourney()
   {
      return null;
   }

   @Override
   public Location getJourneyArrivalLocation()
   {
      return null;
   }

   @Override
   public Location getJourneyDepartureLocation()
   {
      return null;
   }

   @Override
   public MyCalendar getJourneyDepartureTime()
   {
      return null;
   }

   @Override
   public String getJourneyId()
   {
      return null;
   }

   @Override
   public void setSubscribedChannelIds(List<String> channelIds)
   {
      // not implemented
   }
}
