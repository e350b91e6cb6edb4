package de.talnolor.emergencycontact.edit;

/**
 * Marker type selecting the additional SaveEnabledLiveData constructor.
 */
public final class EmergencyContactEditMarker {}
