package de.talnolor.data;

public interface OperationDays {

    DateTimeValue getTimetableBegin();

    DateTimeValue getTimetableEnd();

    default int[] getCountAtWeekdays() {
        return OperationDaysCounter.countAtWeekdays(this);
    }

    String getSelectableWeekdaysBitfield();

    String getOperationDaysText();

    DateTimeValue getAboStartDate();

    final class OperationDaysCounter {

        /**
         * Counts selectable days from today onward per weekday slot. Returns seven zeros when the
         * bitfield or the timetable begin is missing.
         */
        public static int[] countAtWeekdays(OperationDays opDays) {
            String selectableWeekdaysBitfield = opDays.getSelectableWeekdaysBitfield();
            int[] monateTage = {0, 0, 0, 0, 0, 0, 0}; //defaulttage fuer direkte rückgabe
            DateTimeValue timetableBegin = opDays.getTimetableBegin();
            Integer beginOffset = timetableBegin != null ? timetableBegin.daysSinceBase() : null;
            if (selectableWeekdaysBitfield == null || beginOffset == null) {
                return monateTage;
            }
            // get the current day since base
            int daysSinceBase = new DateTimeValue().daysSinceBase();
            // run through the operation days bit field and add a value depending
            // on the starting offset to the monateTage array
            int maxLength = selectableWeekdaysBitfield.length();
            // One character per day starting at the timetable begin, with '1' marking a selectable
            // day. The last block of seven may be partial.
            for (int i = 0; i < maxLength; i += 7) {
                for (int j = 0; j < 7; j++) {
                    if ((i + j) >= maxLength) {
                        break;//zu ende, raus hier
                    }
                    // The slot is the day's offset since base mod 7, because i is a multiple of 7.
                    // Example: beginOffset 10, j 5 gives 3 + 5 = 8, corrected to slot 1.
                    int pos = ((beginOffset % 7) + j);
                    if (pos >= 7) {
                        pos -= 7;//positionen die auserhalb des arrays sind korrigieren
                    }
                    // Days before today are not counted.
                    if (selectableWeekdaysBitfield.charAt(i + j) == '1' && (i + j) >= daysSinceBase - beginOffset) {
                        monateTage[pos]++;
                    }
                }
            }
            return monateTage;
        }
    }


}
