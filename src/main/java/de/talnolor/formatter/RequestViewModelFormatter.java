/*
 * Formatting contract for the date and time picker button label, built from connection request
 * parameters.
 */
package de.talnolor.formatter;

import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

public interface RequestViewModelFormatter {
    String getDateTimePickerButtonText(TalnolorConnectionRequestParams searchParamHolder);
}
