package de.talnolor.cloud.util;

/**
 * Enumerates four login types, with no fields or methods.
 */
public enum CloudLoginType
{
    UserToken,
    IMEI,
    UserPasswd,
    Refresh
}
