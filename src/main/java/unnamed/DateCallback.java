/*
 * Callback that is handed a selected date as a Calendar.
 */
package unnamed;

import java.util.Calendar;

public interface DateCallback {
    void onDateSelected(Calendar date);
}
