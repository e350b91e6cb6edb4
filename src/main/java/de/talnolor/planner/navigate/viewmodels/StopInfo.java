/*
 * Pairs a journey with a highlight flag, giving its destination as the display name and its
 * product icon's resource name as the icon name.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.data.Journey2;

public class StopInfo {
    public final Journey2 stop;
    public final boolean highlighted;

    public StopInfo(Journey2 stop, boolean highlighted) {
        this.stop = stop;
        this.highlighted = highlighted;
    }

    public String getName() {
        return stop.getDestination();
    }

    public String getIconName() {
        return stop.getProduct().getIcon().getIconResource();
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
