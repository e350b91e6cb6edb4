package de.talnolor.utils;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * ProgressProvider for location-progress in stop-views and connections
 */
public class ProgressProvider {

    /**
     * Sentinel for the index argument of getSectionProgress, selecting the last stop of the
     * section.
     */
    public static final int LAST_INDEX = -1;

    public final List<Stop2> items = new ArrayList<>();
    public final List<SectionInfo> sections = new ArrayList<>();
    /**
     * -1 while unknown. Otherwise item index times 10000 plus the fraction towards the next item,
     * e.g. 145000 = halfway between items 14 and 15.
     */
    public int progress = -1;
    public boolean complete = false;
    public final boolean filterItems;
    public int endTime;

    public ProgressProvider(boolean filterItems) {
        this.filterItems = filterItems;
    }

    /**
     * Append the Stops of the given section to the provider.
     *
     * @param section the section to be appended
     */
    public void appendSection(StopSequence section) {
        addSection(section, true);
    }

    /**
     * Append all stops of the given connection to the provider.
     *
     * @param connection the connection to be appended
     */
    public void addConnection(Connection connection) {
        for (ConSection cs : connection.getSections()) {
            addSection(cs.getStops(), cs.hasRealtime());
        }
        endTime = connection.getDepartureDate().daysSinceBase();
    }

    /**
     * Append the stops of the given stop-sequence to the provider
     *
     * @param section  the sequence to be appended
     * @param realtime true if the section has entries with realtime-values
     */
    public final synchronized void addSection(StopSequence section, boolean realtime) {
        // first update progress since we rely on items still having the old count.
        updateProgress(section);

        // startIndex is the position of this section's first stop in items, which is the count
        // before appending. getSectionProgress and isSectionRealtime rely on these being
        // ascending.
        sections.add(new SectionInfo(items.size(), realtime));

        for (int i = 0; i < section.size(); i++) {
            Stop2 st = section.get(i);
            if (filterItems) {
                // remove empty stops with no time information
                if (st.getArrivalTime() >= 0 || st.getDepartureTime() >= 0) {
                    items.add(st);
                }
            } else {
                items.add(st);
            }
        }

        // Overwritten by every appended section. A sequence without a departure date resets it to
        // 0.
        endTime = section.getDepDate() != null ? section.getDepDate().daysSinceBase() : 0;
    }

    public int toProgress(int value) {
        // Maps an item index onto the progress scale, e.g. 3 becomes 30000. Any negative index
        // becomes -1.
        return (value < 0) ? -1 : value * 10000;
    }

    public synchronized void clear() {
        items.clear();
        sections.clear();
        progress = -1;
        complete = false;
    }

    /**
     * Get the calculated progress for the given offset-index within the given section
     *
     * @param sectionIndex Index of the section to be used. Valid indices range from 0 to {@link #sections}.size()-1
     * @param index        Index of the station within the given section. Use LAST_INDEX to use the last station of
     *                     the section
     * @return the newly calculated progress, -1 if the section index is invalid
     */
    public synchronized int getSectionProgress(int sectionIndex, int index) {
        int realIndex = -1;
        if (sectionIndex >= 0 && sectionIndex < sections.size()) {
            realIndex = sections.get(sectionIndex).startIndex + index;

            // For LAST_INDEX the start-based value above is discarded and recomputed from the next
            // section's start.
            if (index == LAST_INDEX) {
                // return the progress of the last entry of the given section,
                // so take the first entry from the next section minus one entry
                if (sectionIndex == sections.size() - 1) {
                    realIndex = items.size();
                } else {
                    realIndex = sections.get(sectionIndex + 1).startIndex;
                }
                realIndex--;
            }
        }
        return toProgress(realIndex);
    }

    public boolean isSectionRealtime(int idx) {
        int i = sections.size() - 1;
        // Finds the last section starting at or before idx. Indices before the first section map
        // to section 0. With no sections, get(-1) throws.
        while (i > 0 && sections.get(i).startIndex > idx) {
            i--;
        }
        return sections.get(i).realtime;
    }

    public void update() {
        /* hook for subclasses */
    }

    public final void updateProgress(StopSequence sequence) {
        if (sequence.getPrevStop() < 0 || sequence.getProgress() < 0) {
            return;
        }
        // Once a position is known it is kept. It is only moved on by a later section after the
        // current one was reached to its end.
        if (this.progress >= 0 && !complete) {
            return;
        }
        // Example: 12 items already stored, prevStop 2, progress 50 gives 140000 + 5000 = 145000.
        this.progress = toProgress(items.size() + sequence.getPrevStop());
        if (this.progress >= 0) {
            this.progress += sequence.getProgress() * 10000 / 100;
        }
        // Marks the position as complete once it reaches the last stop of this sequence, so the
        // next appended section may take over.
        if (this.progress >= toProgress(items.size() + sequence.size() - 1)) {
            this.complete = true;
        }
    }

    public int getProgress() {
        return progress;
    }

    public static class SectionInfo {

        public final int startIndex;
        public final boolean realtime;

        public SectionInfo(int startIndex, boolean realtime) {
            this.startIndex = startIndex;
            this.realtime = realtime;
        }

    }

}
