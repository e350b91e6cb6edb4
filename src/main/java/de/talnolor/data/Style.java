package de.talnolor.data;

public interface Style {

    /**
     * Baseline z-index for styles.
     */
    int DEFAULT_Z_INDEX = 0;

    int getBackgroundColor();

    int getBorderColor();

    int getForegroundColor();

    int getZIndex();
}
