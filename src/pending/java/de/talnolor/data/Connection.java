package de.talnolor.data;

import android.support.annotation.Nullable;

/**
 * Describes a single trip connection as read-only data. This includes stops, the departure date,
 * transfers, sections, the tariff, checksums, distance, duration and several state enums. Only the
 * tariff can be changed through this interface.
 */
public interface Connection extends MessageHolder
{
    /**
     * Interface fields are implicitly static and final, so this id is shared by all
     * implementations.
     */
    String ID_MASTERCON_0 = "MASTERCON-0";

    String getId();

    String getReconstructionKey();

    Stop getDepartureStop();

    Stop getArrivalStop();

    MyCalendar getDepartureDate();

    int getUseableTime();

    TalnolorDataTypes.ChangeRating getChangeRating();

    int getTransferCount();

    TalnolorDataTypes.ReservationState getReservationState();

    TalnolorDataTypes.ProblemState getProblemState();

    boolean isImportantAttributeAvailable();

    boolean isPreferredRoute();

    boolean isSearchOnTripAllowed();

    SotState getSotState();

    OperationDays getOperationDays();

    boolean isBookingAllowed();

    int getSectionCount();

    /**
     * The sections are reached by index, and getSectionCount gives how many there are.
     */
    ConSection getSection(int index);

    TariffData getTariff();

    /**
     * @return true if the tariff data has been updated
     */
    boolean isTariffDataUpdated();

    /**
     * Accepts null, as the annotation marks.
     */
    void setTariff(@Nullable TariffData tariff);

    int getHint();

    double getEcoValue();

    TalnolorDataTypes.Alternatives getAlternativeState();

    int getRtBadElementIndex();

    /**
     * Despite its is-prefix, this returns a SubscriptionState enum, not a boolean.
     */
    TalnolorDataTypes.SubscriptionState isSubscribable();

    /**
     * @return Returns the checksum of the connection.
     */
    String getChecksum();

    String getChecksumAnyDay();

    int getDistance();

    int getDuration();

    TalnolorDataTypes.ConnectionGisType getGisType();

    TalnolorDataTypes.ConnectionErrorType getError();
}
