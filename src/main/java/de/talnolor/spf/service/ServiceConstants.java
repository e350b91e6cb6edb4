/*
 * Shared service constants: the four usage event names, and two helpers that return the current
 * instant from the kotlinx-datetime system clock as its string form.
 */
package de.talnolor.spf.service;

import java.util.List;

/**
 * Top-level constants and helper functions
 */
public final class ServiceConstants {
    public static final List<String> usageEventNames = kotlin.collections.CollectionsKt.listOf(new String[]{"START_USAGE","PAUSE_USAGE","RESUME_USAGE","CANCEL"});
    public static final String timestamp(){
        return currentTimestamp();
    }
    public static final String currentTimestamp(){
        return kotlinx.datetime.Clock.System.INSTANCE.now().toString();
    }
}
