package de.talnolor.cloud.model;

/**
 * The cloud's reply to a logout: its status only.
 */
public class LogoutResultData extends StatusHolder {
}
