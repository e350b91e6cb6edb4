package de.talnolor.cloud.model;

/**
 * The cloud's reply to a deposit into the user's data safe: its status only.
 */
public class DataSaveResultData extends StatusHolder {
}
