package de.talnolor.cloud.model;

/**
 * The cloud's reply to a deletion of the user account: its status only.
 */
public class UnregisterResultData extends StatusHolder {
}
