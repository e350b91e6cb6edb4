/*
 * Contract for home modules asked to refresh their time-dependent content.
 */
package de.talnolor.home.view;

public interface IHomeModuleTimeUpdater {
    void updateTime();
}
