/*
 * Converts a weekly schedule between two string forms: seven comma-separated hex day fields, and a
 * '1' flag with a seven-character day mask and up to two HH:MM ranges. Both directions go through
 * a 168-entry boolean grid, one entry per hour of the week starting at day 0 hour 0. A range that
 * ends on or before its start spills into the next day, and the last day wraps into the first.
 * findEdge scans that grid around the week for the rising and falling edges used to rebuild the
 * mask and the ranges. test runs round trips and logs each step through the Android log.
 */
package de.talnolor.data.cmi;

import android.util.Log;

import de.talnolor.utils.ByteArrayTools;

/**
 * Converts subscription line times between the abo server format (one hex
 * hour mask per weekday) and the webview format (day mask plus time ranges).
 */
public class LineTimeConverter
{
  /**
   * Turns "HH:MM" into a whole hour by computing hours times 60 plus minutes, then dividing by 60,
   * so the minutes are dropped: "07:45" gives 7 and "24:00" gives 24. Non-numeric parts throw
   * NumberFormatException.
   */
  private static int parseHour (String xhex)
  {
    String[] parts;
    parts = ByteArrayTools.toArray (xhex, ":");
    return (Integer.parseInt (parts[0]) * 60 + Integer.parseInt (parts[1])) / 60;
  }

  /**
   * Marks hours from to to-1 of day xday in the week grid. to may exceed 24, so the range runs
   * into the next day, and % 168 wraps day 6 into day 0: day 6 with 23..25 sets indexes 167 and 0.
   */
  private static void fillRange (int xday, boolean[] xbits, int from, int to)
  {
    int i;
    int day;
    day = xday * 24;
    for (i = day + from; i < day + to; i++)
      xbits[i % 168] = true;
  }

  /**
   * @param xdata
   *          webview data string
   * @return request string or null
   */
  public static String webviewToAboServer (String xdata)
  {
    String resdata;
    int i;
    String[] parts;
    boolean[] bits;
    int hour1begin;
    int hour1end;
    int hour2begin;
    int hour2end;
    String flag;
    if (xdata == null)
      return null;
    // The result always starts with "60;" and is followed by seven comma-separated day fields.
    resdata = "60;";

    parts = ByteArrayTools.toArray (xdata, ";");

    flag = parts[0];

    if (!flag.equals ("1"))
      return null;

    // Accepted shapes are flag and mask (2 parts), or flag, mask and four times (6 parts). Either
    // shape may carry one extra empty part from a trailing ';'. Anything else returns null.
    if (! (parts.length == 2 || parts.length == 6 || parts.length == 6 + 1 || parts.length == 2 + 1))
      return null;
    if (parts.length == 2 + 1 && parts[2].length () > 0)
      return null;
    if (parts.length == 6 + 1 && parts[6].length () > 0)
      return null;

    // The mask needs one character per day, with day 0 first.
    if (parts[1].length () != 7)
      return null;

    // Without times, any mask character other than '0' gives an empty field, which
    // aboServerToWebview reads as all 24 hours, and '0' gives "0": "1;1010101" becomes
    // "60;,0,,0,,0,".
    if (parts.length == 2 || parts.length == 3)
    {
      for (i = 0; i < 7; i++)
      {
        if (parts[1].charAt (i) == '0')
          resdata += "0";
        if (i < 6)
          resdata += ",";
      }
      return resdata;
    }

    hour1begin = parseHour (parts[2]);
    hour1end = parseHour (parts[3]);
    hour2begin = parseHour (parts[4]);
    hour2end = parseHour (parts[5]);
    // An end before the start, or 00:00 to 00:00, means the range ends on the next day, so 24 is
    // added. For example, 23:00 to 01:00 becomes 23..25, covering hour 23 and the next day's hour
    // 0.
    if ( (hour1end < hour1begin) || ( (hour1end == 0) && (hour1begin == 0)))
      hour1end = hour1end + 24;
    if ( (hour2end < hour2begin) || ( (hour2end == 0) && (hour2begin == 0)))
      hour2end = hour2end + 24;

    bits = new boolean[7 * 24];
    // Both ranges go on every day whose mask character is '1', and overlaps simply merge. An
    // unselected day only gets spill-over from the day before.
    for (i = 0; i < 7; i++)
    {
      if (parts[1].charAt (i) == '1')
      {
        fillRange (i, bits, hour1begin, hour1end);
        fillRange (i, bits, hour2begin, hour2end);
      }
    }
    for (i = 0; i < 7; i++)
    {
      resdata += encodeDayBits (i, bits);
      if (i < 6)
        resdata += ",";
    }

    return resdata;
  }

  /**
   * Packs one day's 24 hours into hex, four hours per digit, with the lowest bit being the
   * earliest hour and hours 0-3 in the last digit. Leading zeros are trimmed to one digit, so an
   * empty day is "0". Hours 7 and 8 give digits 0,0,0,1,8,0, so the result is "180".
   */
  private static String encodeDayBits (int day, boolean[] bits)
  {
    StringBuffer sb;
    int begin;
    int i;
    int x;

    sb = new StringBuffer ();
    x = 0;
    begin = day * 24;
    for (i = 0; i < 24; i++)
    {
      if (bits[begin + i])
        x = x | (1 << (i % 4));
      if ( (i % 4) == 3)
      {
        sb.insert (0, Integer.toHexString (x));
        x = 0;
      }
    }
    sb.insert (0, Integer.toHexString (x));
    while (sb.charAt (0) == '0' && sb.length () > 1)
      sb.deleteCharAt (0);
    return sb.toString ();
  }

  /**
   * @param xdata
   *          request string
   * @return webview data string
   */
  public static String aboServerToWebview (String xdata)
  {
    String resdata;
    String[] tmp;
    String mask;
    boolean[] bits;
    int i;
    int startDay;
    int endDay;
    int begin1;
    int end1;
    int begin2;
    int end2;
    int off1;
    int off2;
    if (xdata == null)
      return null;
    // Expects a prefix, a ';' and seven comma-separated day fields. The prefix is skipped without
    // being checked.
    tmp = ByteArrayTools.toArray (xdata, ";");
    tmp = ByteArrayTools.toArray (tmp[1], ",");
    bits = new boolean[7 * 24];
    for (i = 0; i < 7; i++)
      parseDayBits (i, tmp[i], bits);

    // With no full day, the result always carries four times, taken from the edges found in the
    // grid.
    if (!hasFullDay (bits))
    {
      mask = buildDayMask (bits);
      resdata = "1;" + mask;
      // last selected day before an unselected one
      endDay = 0;
      for (i = 0; i < mask.length (); i++)
      {
        if (mask.charAt (i) == '1' && mask.charAt ( (i + 1) % 7) == '0')
        {
          endDay = i;
          break;
        }
      }
      // first selected day after an unselected one
      startDay = 0;
      for (i = 0; i < mask.length (); i++)
      {
        if (mask.charAt (i) == '0' && mask.charAt ( (i + 1) % 7) == '1')
        {
          startDay = (i + 1) % 7;
          break;
        }
      }
      // begin1 and end1 are hour-of-week indexes: the first rising edge from the start of startDay
      // and the falling edge after it. end1 is exclusive and may lie on the next day, as in the
      // 23:00 to 01:00 case where begin1 is 23 and end1 is 25.
      begin1 = findEdge (true, bits, startDay * 24);
      end1 = findEdge (false, bits, begin1);
      resdata += ";" + formatTime (begin1);
      resdata += ";" + formatTime (end1);
      // no second range on the same day: repeat the first one
      if (end1 / 24 != startDay)
        return resdata + ";" + formatTime (begin1) + ";" + formatTime (end1);
      // The second range is searched on endDay from the hour the first one ended. With 07-09 and
      // 17-19 on days 2-6, the search starts at 6*24+9 and finds 161, which is 17:00 on day 6.
      begin2 = findEdge (true, bits, end1 % 24 + endDay * 24);
      if (begin2 / 24 != endDay)
        return resdata + ";" + formatTime (begin1) + ";" + formatTime (end1);
      end2 = findEdge (false, bits, begin2);
      return resdata + ";" + formatTime (begin2) + ";" + formatTime (end2);
    }

    // At least one day is full here. The mask alone describes the full days, so times are added
    // only when some day is partly set.
    mask = buildDayMask (bits);
    resdata = "1;" + mask;
    if (hasPartialDay (bits))
    {
      // off1 is the first rising edge on the first selected day that follows an unselected one.
      // off2 is the falling edge at or after the start of the first unselected day after a
      // selected one, which is where the spill-over ends.
      off1 = 0;
      for (i = 0; i < mask.length (); i++)
      {
        if (mask.charAt (i % 7) == '0' && mask.charAt ( (i + 1) % 7) == '1')
        {
          off1 = findEdge (true, bits, ( (i + 1) % 7) * 24);
          break;
        }
      }
      off2 = 0;
      for (i = 0; i < mask.length (); i++)
      {
        if (mask.charAt (i % 7) == '1' && mask.charAt ( (i + 1) % 7) == '0')
        {
          off2 = findEdge (false, bits, ( (i + 1) % 7) * 24);
          break;
        }
      }
      // The ranges off1..off2+1 and off2+1..off2 rebuild the same grid, because the second one
      // ends on the next day. With Mon-Fri full and Saturday hours 0-1, off1 is 0 and off2 is 122,
      // giving 00:00;03:00;03:00;02:00.
      resdata += ";";
      resdata += formatTime (off1);
      resdata += ";";
      resdata += formatTime (off2 + 1);

      resdata += ";";
      resdata += formatTime (off2 + 1);
      resdata += ";";
      resdata += formatTime (off2);
    }

    return resdata;
  }

  /**
   * Fills hours pos*24 to pos*24+23 from one day field, and an empty field after trimming means
   * the whole day. Otherwise hex digits are read right to left, with bit j of digit i setting hour
   * 4*i+j. Hours past 23 are ignored, and hours without a digit stay false. A non-hex character
   * throws NumberFormatException.
   */
  private static void parseDayBits (int pos, String str, boolean[] bits)
  {
    str = str.trim ();
    int i;
    int j;
    int n;
    if (str.length () == 0)
      for (j = 0; j < 24; j++)
        bits[pos * 24 + j] = true;
    else
    {
      for (i = 0; i < str.length (); i++)
      {
        n = Integer.parseInt (String.valueOf (str.charAt (str.length () - 1 - i)), 16);
        for (j = 0; j < 4; j++)
        {
          if ( (i * 4) + j < 24)
            bits[ (i * 4) + (pos * 24) + j] = (n & (1 << j)) == (1 << j);
        }
      }
    }
  }

  /**
   * True if any day has all 24 hours set.
   */
  private static boolean hasFullDay (boolean[] bits)
  {
    int i;
    int j;
    int p;
    boolean found;
    for (i = 0; i < 7; i++)
    {
      p = i * 24;
      found = true;
      for (j = 0; j < 24 && found; j++)
        found = bits[p + j] && true;
      if (found)
        return (true);
    }
    return (false);
  }

  /**
   * True if any day has both set and unset hours, which the mask alone cannot express.
   */
  private static boolean hasPartialDay (boolean[] bits)
  {
    int i;
    int j;
    int p;
    boolean state;
    for (i = 0; i < 7; i++)
    {
      p = i * 24;
      state = bits[p];
      for (j = 1; j < 24; j++)
        if (bits[p + j] != state)
          return (true);
    }
    return (false);
  }

  /**
   * A day is selected if it is fully set or a set run begins on it. Hours that only continue a run
   * from the previous day don't select it: 23:00 to 01:00 leaves Saturday with hour 0 set but '0'
   * in the mask.
   */
  private static String buildDayMask (boolean[] bits)
  {
    StringBuffer sb;
    int i;
    int j;
    int x;
    boolean val;
    sb = new StringBuffer ();
    for (i = 0; i < 7; i++)
    {
      val = true;
      for (j = 0; j < 24; j++)
        val = val && bits[i * 24 + j];
      if (val)
        sb.append ('1');
      else
      {
        x = findEdge (true, bits, i * 24);
        // findEdge returns 168 when there is no edge, and 168/24 is 7, which matches no day.
        if (x / 24 == i)
          sb.append ('1');
        else
          sb.append ('0');
      }
    }
    return sb.toString ();
  }

  /**
   * Takes an hour index, not minutes, and reduces it to the hour of day, so the minute part is
   * always 00: 25 gives "01:00" and 24 gives "00:00".
   */
  private static String formatTime (int minutes)
  {
    int h;
    int m;
    minutes = minutes % 24;
    h = minutes * 60 / 60;
    m = (minutes * 60) % 60;
    return ( (h < 10) ? "0" : "") +
        Integer.toString (h) + ":" +
        ( (m < 10) ? "0" : "") +
        Integer.toString (m);
  }

  private static int findEdge (boolean val, boolean[] bits, int from)
  {
    int i;
    // Starting one week ahead keeps i - 1 from going negative when from is 0, and the modulo wraps
    // the search around the week. It returns the first hour at or after from where bits turns to
    // val. Example: with hours 7 and 8 of day 0 set, findEdge(true, bits, 0) is 7 and
    // findEdge(false, bits, 7) is 9. If bits does not hold both values, it returns 7 * 24 after one week.
    i = from + 7 * 24;
    while (! (bits[i % (7 * 24)] == val && bits[ (i - 1) % (7 * 24)] != val))
    {
      i++;
      if (i >= from + 14 * 24)
        return 7 * 24;
    }
    return i % (7 * 24);
  }

  /**
   * Runs thirteen round trips, logging each step under the tag "test". Returns false at the first
   * mismatch and true if all of them pass.
   */
  public static boolean test ()
  {
    String dataFromServer;
    String data;
    String dataOrig;
    String request;
    String requestCompare;
    Log.i ("test","+++++++++");

    // The labeled blocks only group each case, and nothing breaks to them. Days 0, 3 and 6 are off
    // and the rest are full, so the webview form is mask "0110110" with no times, and it converts
    // back to the same server string.
    test_requestSend1:
    {
      dataFromServer = "60;0,,,0,,,0";
      Log.i ("test","60;0,,,0,,,0>"+(data = aboServerToWebview (dataFromServer )));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) +"<"+ data);
      Log.i ("test", requestCompare +">"+(dataOrig = aboServerToWebview (requestCompare)));
      if (! (requestCompare.equals (dataFromServer)))
        return false;
      if (! (dataOrig.equals ( "1;0110110")))
        return false;
    }
    test_request2:
    {
      Log.i ("test","-------");
      Log.i ("test",(request = webviewToAboServer ( "1;1111100;07:00;09:00;07:00;09:00" ))+"<1;1111100;07:00;09:00;07:00;09:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;180,180,180,180,180,0,0")))
        return false;
      if (! (data.equals ( "1;1111100;07:00;09:00;07:00;09:00")))
        return false;
    }
    Log.i ("test","-------");
    test_request3:
    {
      Log.i ("test",(request = webviewToAboServer ( "1;1111111;07:00;09:00;17:00;19:00" ))+"<1;1111111;07:00;09:00;17:00;19:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;60180,60180,60180,60180,60180,60180,60180")))
        return false;
      if (! (data.equals (  "1;1111111;07:00;09:00;17:00;19:00")))
        return false;
    }
    Log.i ("test","-------");
    test_request4:
    {
      // Crossing midnight gives Saturday hour 0 ("1"), while Monday keeps only hour 23 because
      // unselected Sunday adds no spill-over.
      Log.i ("test",(request = webviewToAboServer ( "1;1111100;23:00;01:00;23:00;01:00" ))+"<1;1111100;23:00;01:00;23:00;01:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;800000,800001,800001,800001,800001,1,0")))
        return false;
      if (! (data.equals (  "1;1111100;23:00;01:00;23:00;01:00")))
        return false;
    }
    Log.i ("test","-------");
    test_request5:
    {
      // The second range runs from 12:00 to 02:00 the next day, so Mon-Fri are full and Saturday
      // gets hours 0-1 ("3"). The webview form comes back with different but equivalent times.
      Log.i ("test",(request = webviewToAboServer ( "1;1111100;00:00;12:00;12:00;02:00" ))+"<1;1111100;00:00;12:00;12:00;02:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;ffffff,ffffff,ffffff,ffffff,ffffff,3,0")))
        return false;
      if (! (data.equals (  "1;1111100;00:00;03:00;03:00;02:00")))
        return false;
    }
    Log.i ("test","-------");
    test_request6:
    {
      Log.i ("test",(request = webviewToAboServer ( "1;1010101;00:00;01:00;23:00;02:00" ))+"<1;1010101;00:00;01:00;23:00;02:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;800003,3,800001,3,800001,3,800001")))
        return false;
      if (! (data.equals (  "1;1010101;00:00;01:00;23:00;02:00")))
        return false;
    }
    Log.i ("test","-------");

    test_request7:
    {
      Log.i ("test",(request = webviewToAboServer ( "1;1010101;00:00;02:00;23:00;01:00" ))+"<1;1010101;00:00;02:00;23:00;01:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;800003,1,800003,1,800003,1,800003")))
        return false;
      if (! (data.equals (  "1;1010101;00:00;02:00;23:00;01:00")))
        return false;
    }
    Log.i ("test","-------");

    test_request8:
    {
      // "24:00" parses as hour 24, so the range covers hours 1-23 ("fffffe"), and it comes back as
      // 00:00.
      Log.i ("test",(request = webviewToAboServer ( "1;1010101;01:00;24:00;01:00;24:00" ))+"<1;1010101;01:00;24:00;01:00;24:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;fffffe,0,fffffe,0,fffffe,0,fffffe")))
        return false;
      if (! (data.equals ( "1;1010101;01:00;00:00;01:00;00:00")))
        return false;
    }
    Log.i ("test","-------");
    test_request9:
    {
      Log.i ("test",(request = webviewToAboServer ( "1;1010101;01:00;00:00;00:00;01:00" ))+"<1;1010101;01:00;00:00;00:00;01:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;,0,,0,,0,")))
        return false;
      if (! (data.equals (  "1;1010101")))
        return false;
    }
    Log.i ("test","-------");
    test_request10:
    {
      Log.i ("test",(request = webviewToAboServer ( "1;1010101;23:00;22:00;22:00;23:00" ))+"<1;1010101;23:00;22:00;22:00;23:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;ffffff,3fffff,c00000,3fffff,c00000,3fffff,c00000")))
        return false;
      if (! (data.equals (  "1;1010101;22:00;23:00;23:00;22:00")))
        return false;
    }
    Log.i ("test","-------");
    test_request11:
    {
      Log.i ("test",(request = webviewToAboServer ( "1;1010101;00:00;23:00;23:00;22:00" ))+"<1;1010101;00:00;23:00;23:00;22:00");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;ffffff,3fffff,ffffff,3fffff,ffffff,3fffff,ffffff")))
        return false;
      if (! (data.equals (  "1;1010101;00:00;23:00;23:00;22:00")))
        return false;
    }
    Log.i ("test","-------");
    test_request12:
    {
      // A trailing ';' after the mask is accepted and treated like the form without times.
      Log.i ("test",(request = webviewToAboServer ( "1;1010101;" ))+"<1;1010101;");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;,0,,0,,0,")))
        return false;
      if (! (data.equals (   "1;1010101")))
        return false;
    }
    Log.i ("test","-------");
    test_request13:
    {
      // A trailing ';' after the four times is accepted, and the second range is found on endDay
      // 6.
      Log.i ("test",(request = webviewToAboServer ( "1;0011111;07:00;09:00;17:00;19:00;" ))+"<1;0011111;07:00;09:00;17:00;19:00;");
      Log.i ("test", request + ">"+(data = aboServerToWebview (request)));
      Log.i ("test", (requestCompare = webviewToAboServer (data)) + "<" + data);
      if (! (requestCompare.equals ("60;0,0,60180,60180,60180,60180,60180")))
        return false;
      if (! (data.equals (   "1;0011111;07:00;09:00;17:00;19:00")))
        return false;
    }
    Log.i ("test","-------");
    Log.i ("test","success");
    return true;
  }
}
