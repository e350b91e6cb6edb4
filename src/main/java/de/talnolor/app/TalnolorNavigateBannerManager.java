package de.talnolor.app;

/**
 * Marks a host that shows the banner of a running navigation above its screens; screens reach it
 * through {@link TalnolorContext#getTalnolorNavigateBannerManager()}.
 */
public interface TalnolorNavigateBannerManager {
}
