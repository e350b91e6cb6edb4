/*
 * Immutable value that records whether navigation has started, plus the current section and stop
 * indices. Equality, hashing and the text form all use exactly these three fields, so two
 * instances with the same values are interchangeable.
 */
package de.talnolor.navigation.card;

public final class NavigationProgress {
    public final boolean started;
    public final int currentSection;
    public final int currentStop;

    public NavigationProgress(boolean started, int currentSection, int currentStop) {
        this.started = started;
        this.currentSection = currentSection;
        this.currentStop = currentStop;
    }

    public final int getCurrentSection() {
        return currentSection;
    }

    public final int getCurrentStop() {
        return currentStop;
    }

    public final boolean isStarted() {
        return started;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NavigationProgress)) return false;
        NavigationProgress that = (NavigationProgress) o;
        if (this.started != that.started) return false;
        if (this.currentSection != that.currentSection) return false;
        return this.currentStop == that.currentStop;
    }

    @Override
    public int hashCode() {
        // The started flag counts as 1 or 0, then each index is folded in with multiplier 31. For
        // example, (true, 2, 3) gives (1*31+2)*31+3 = 1026.
        int result = started ? 1 : 0;
        result = 31 * result + Integer.hashCode(currentSection);
        result = 31 * result + Integer.hashCode(currentStop);
        return result;
    }

    @Override
    public String toString() {
        return "NavigationProgress(started=" + started + ", currentSection=" + currentSection + ", currentStop=" + currentStop + ")";
    }
}
