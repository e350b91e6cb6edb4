package de.talnolor.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Calculates the widths of the sections of a bar graph.
 *
 * Widths are allocated using a best-first search over candidate widths. For each configuration a set of penalty areas is rated.
 * Adding up the penalties for all areas gives the summary penalty (Strafpunkte) which is used to compare different configurations:
 *
 * - Global NPP: deviation of the whole graph from the proportional widths.
 *
 * - Local NPP: same thing for single sections.
 *
 * - NLP: sections must have at least the necessary width for their labels.
 *
 * - NMP: a section is longer (in time) than its neighbour in duration order and shorter in width, or the other way round.
 *
 * - OP: overlap penalty if a section is narrower than its bar width.
 *
 * Boolean: allow the label of the last section to overlap.
 */
public class BarGraphCalculator {

    // Set this flag to true to include detailed debug information in System.out.
    public static boolean debugEnabled = false;

    /**
     * Configuration parameters used for rating bar graphs
     */
    public static interface RatingParameters {
        /**
         * Returns the NPP (proportional ratio) penalty level on the global level.
         */
        public int getGlobalNonProportionalPenalty();

        /**
         * Returns the NPP (proportional ratio) penalty level for single sections.
         */
        public int getSectionNonProportionalPenalty();

        /**
         * Returns the penalty level for sections that are narrower than their bar width.
         */
        public int getOverlapPenalty();

        /**
         * Returns the penalty level for sections that are longer than a neighbour in duration order but narrower, or the other way
         * round. The penalty depends on the relative difference of the width to duration ratios.
         */
        public int getNonMonotonicPenalty();

        /**
         * This is the penalty level if the available width for a section is not enough to show the label.
         */
        public int getNoLabelPenalty();

        /**
         * Returns whether the label of the last section may use the remaining width behind it instead of its own width only.
         */
        public boolean isOverlappingLastLabelAllowed();
    }

    /**
     * One link per placed section; following previous from a link back to the root gives a partial
     * assignment of widths. This is an inner class, so it reads metrics, parameters and the
     * sections array of the enclosing calculator, and those must be built before any link is
     * created.
     */
    public class SectionLink {
        /**
         * Index into the calculators sections array. 
         */
        public final int candidateIndex;

        /**
         * The actual index of the section - not just the candidate index.
         */
        public final int index;

        /**
         * The score of this link.
         */
        public int score;

        /**
         * The predecessor link in the path. null for start value.
         */
        public final SectionLink previous;

        /**
         * The candidate's width at the moment when this element is created, maybe proportioned
         */
        public int width;

        /**
         * The width that is left for the sections not chosen yet.
         */
        public int remainingWidth;

        /**
         * The duration that is left for the sections not chosen yet.
         */
        public int remainingDuration;

        /**
         * The unused sections that are available for being scheduled following this link, for fast creating successors.
         */
        public BitSet unusedSections;

        /**
         * Initialisation - no section chosen yet.
         */
        public SectionLink() {
            // Root of every path. Index and candidateIndex are -1, which is what the backtracking
            // loop in calculate stops on. All sections start unused.
            this.index = -1;
            this.candidateIndex = -1;
            this.previous = null;
            this.score = 0;
            this.remainingDuration = metrics.getTotalDuration();
            this.remainingWidth = metrics.getTotalWidth();
            this.unusedSections = new BitSet(metrics.getSectionCount());
            this.unusedSections.set(0, metrics.getSectionCount());
        }

        /**
         * Constructor for a successor object.
         *
         * @param previous	link, the previous link to initialize the cumulative scores from
         * @param candidateIndex	int, the index of the chosen candidate in the sections array.
         * @param width	int, the width that is to be assigned for the given section at that moment of junction (maybe proportioned)
         */
        public SectionLink(SectionLink previous, int candidateIndex, int width) {
            this.previous = previous;
            this.candidateIndex = candidateIndex;
            this.index = sections[candidateIndex].sectionIndex;
            // Each link gets its own copy because sibling links are created from the same
            // predecessor. Clearing a shared set would mark the section as used on every sibling
            // path.
            this.unusedSections = (BitSet) previous.unusedSections.clone();
            this.unusedSections.clear(this.index);
            this.width = width;
            this.remainingDuration = previous.remainingDuration - metrics.getDuration(this.index);
            this.remainingWidth = previous.remainingWidth - width;
            // Must stay last, since the cost methods read previous, width, unusedSections and the
            // remaining values set above.
            updateScore();
        }

        /**
         * Adds a section cost value to the score, respecting the max score value of Integer.MAX_VALUE.
         *
         * @param sectionCost int, the penalty score level to be added up.
         */
        public final void addCost(int sectionCost) {
            // Saturating add. With a non-negative cost, Integer.MAX_VALUE - sectionCost cannot
            // overflow, and a sum past Integer.MAX_VALUE is capped: score MAX_VALUE - 5 plus 10
            // gives MAX_VALUE. Scores therefore stay non-negative, which the queue comparator
            // relies on.
            this.score = Integer.MAX_VALUE - sectionCost >= this.score ? this.score + sectionCost : Integer.MAX_VALUE;
        }

        /**
         * Computes the score from the predecessor's score and the costs of this link.
         */
        public final void updateScore() {
            // Starts from the predecessor's score rather than this.score, so calling it again does
            // not count the costs twice.
            this.score = (previous == null) ? 0 : previous.score;
            addCost(overlapCost());
            addCost(noLabelCost());
            addCost(nonMonotonicCost());
            addCost(sectionNonProportionalCost());
            // An empty set means this link completes the path and every section has a width.
            if (unusedSections.isEmpty()) {
                // those costs are only added when the last section is selected.
                addCost(globalNonProportionalCost());
                addCost(lastLabelCost());
            }
        }

        /**
         * Returns a score value for the bar width's deviation from the proportional width, or zero if no skew.
         */
        public final int globalNonProportionalCost() {
            // Compares the leftover width against the proportional width of the leftover duration.
            // With no duration left there is nothing to compare.
            if (remainingDuration <= 0)
                return 0;
            return proportionCost(remainingDuration, remainingWidth, parameters.getGlobalNonProportionalPenalty());
        }

        /**
         * Returns a cost value for the case that the last label does not have enough room to be shown in full, or zero when not neccessary.
         */
        public final int lastLabelCost() {
            if (!parameters.isOverlappingLastLabelAllowed())
                return 0;
            SectionLink link = this;
            // Only valid on a complete path. The walk looks for the link of the last section and
            // would run past the root otherwise.
            while (link.index != metrics.getSectionCount() - 1)
                link = link.previous;
            if (exceedsTotalWidth)
                return 0;
            // The last label may also use the width still unassigned behind it. A width of 40 with
            // 15 left over covers a labeled width of 50 without penalty.
            return link.width + remainingWidth < metrics.getLabeledWidth(link.index) ? parameters.getNoLabelPenalty() : 0;
        }

        /**
         * Returns a score value for the NLP score level, or for not enough width for the required displayed label.
         */
        public final int noLabelCost() {
            if (exceedsTotalWidth)
                return 0;
            // With overlap allowed, the last section's label is rated in lastLabelCost instead,
            // once the leftover width is known.
            if (parameters.isOverlappingLastLabelAllowed() && index == metrics.getSectionCount() - 1)
                return 0;
            return width < metrics.getLabeledWidth(index) ? parameters.getNoLabelPenalty() : 0;
        }

        /**
         * Returns a score value for the NMP score level, or for when the section proportion of the result does not match with the previously
         * scheduled neighbour sections' proportions.
         */
        public final int nonMonotonicCost() {
            if (parameters.getNonMonotonicPenalty() == 0)
                return 0;
            int cost = 0;
            // previousIndex and nextIndex hold the neighbours in duration order. Each section is
            // checked only against the next smaller and the next larger duration.
            if (previousIndex[index] >= 0)
                cost += nonMonotonicPairCost(previousIndex[index]);
            if (nextIndex[index] >= 0)
                cost += nonMonotonicPairCost(nextIndex[index]);
            return cost;
        }

        public final int nonMonotonicPairCost(int otherIndex) {
            if (metrics.getDuration(index) == metrics.getDuration(otherIndex))
                return 0;
            // A pair is rated only when the second of the two is placed, so each pair is counted
            // once along a path.
            if (unusedSections.get(otherIndex))
                return 0;
            // find widths
            SectionLink link = previous;
            // otherIndex is already used, so its link is an ancestor; this walk only fetches its
            // width.
            while (link != null && link.index != otherIndex)
                link = link.previous;
            if (link == null)
                return 0;
            // compare and return value. if not necessary, return as above
            boolean otherSmaller = metrics.getDuration(otherIndex) < metrics.getDuration(index);
            // Widths ordered like durations, ties included, cost nothing.
            if ((otherSmaller && link.width <= this.width) || (!otherSmaller && link.width >= this.width))
                return 0;
            // Compares width per minute; Math.max(..., 1) avoids dividing by a zero duration.
            // Other duration 20 with width 40 against this duration 60 with width 30 rates 0.5
            // against 2.0, giving (1.5 / 0.5)^2 = 9 times the penalty.
            if (otherSmaller)
                return ratioCost((float) this.width / Math.max(metrics.getDuration(index), 1),
                        (float) link.width / Math.max(metrics.getDuration(link.index), 1), parameters.getNonMonotonicPenalty());
            else
                return ratioCost((float) link.width / Math.max(metrics.getDuration(link.index), 1),
                        (float) this.width / Math.max(metrics.getDuration(index), 1), parameters.getNonMonotonicPenalty());
        }

        /**
         * Returns a score value for the NPP score level, or zero if the width matches the width/duration sum proportion.
         *
         * @param duration
         * @param sectionWidth
         * @param maxPenalty
         * @return	int, a weighted score value of the deviation, or the value of 0 when there is none.
         */
        public final int proportionCost(int duration, int sectionWidth, int maxPenalty) {
            // The proportional width is computed in integers before widening to float, and it is
            // never below minBarWidth. Duration 30 of 120 on a total width of 300 gives 75.
            // totalDuration is at least 1 here.
            float minWidth = Math.max(minBarWidth, (duration * metrics.getTotalWidth()) / totalDuration);
            // At most one term is non-zero. Too wide and too narrow are both penalised, each
            // relative to the smaller of the two values.
            return ratioCost(minWidth, sectionWidth, maxPenalty) + ratioCost(sectionWidth, minWidth, maxPenalty);
        }

        /**
         * Returns a score value for the OP score level, when the width is below the bar width.
         */
        public final int overlapCost() {
            return width < getBarWidth(index) ? parameters.getOverlapPenalty() : 0;
        }

        /**
         * The score cost for an estimated width when not matching the expected width.
         * @param actualWidth
         * @param expectedWidth
         * @param maxPenalty
         */
        public final int ratioCost(float actualWidth, float expectedWidth, int maxPenalty) {
            // Zero once the actual value reaches the expected one. Otherwise the cost is the
            // squared relative shortfall: 50 against 75 gives 0.25 times maxPenalty, truncated, so
            // 2 for a penalty of 10. A zero actual value gets the maximum score.
            if (actualWidth >= expectedWidth)
                return 0;
            if (actualWidth == 0.0f)
                return Integer.MAX_VALUE;

            float skewDelta = (expectedWidth - actualWidth) / actualWidth; // relative deviation
            return (int) (skewDelta * skewDelta * maxPenalty);
        }

        /**
         * Returns a score value for the assigned proportion, or zero if the section width matches the width/duration sum proportion.
         */
        public final int sectionNonProportionalCost() {
            return proportionCost(metrics.getDuration(index), width, parameters.getSectionNonProportionalPenalty());
        }
    }

    /**
     * A candidate width for a section of the {@link BarGraphCalculator.MetricsProvider}.
     *
     */
    public class SectionCandidate {
        /** candidate width. */
        public int width;

        /** section duration. */
        public int duration;

        /** true if further candidates are to be tried after this one. */
        public boolean exclusive;

        /** section index, int used for bitset operations. */
        public int sectionIndex;

        /**
         * Constructor of list entries
         *
         * @param sectionIndex	int, the section index in the sections list
         * @param duration	int, the duration [in minutes] of this section in the connection
         * @param width	int, the proposed width of this section [in pixels], independent from its duration.
         * @param exclusive	boolean, true if further candidates are to be tried after this one
         */
        public SectionCandidate(int sectionIndex, int duration, int width, boolean exclusive) {
            this.duration = duration;
            this.sectionIndex = sectionIndex;
            this.exclusive = exclusive;
            this.width = width;
        }
    }

    public static interface MetricsProvider {
        public int getDuration(int sectionIndex);

        public int getSectionCount();

        public int getTotalDuration();

        public int getTotalWidth();

        public int getDecorationWidth(int sectionIndex);

        public int getLabeledWidth(int sectionIndex);

        /**
         * Returns the minimum width of a section.
         */
        public int getSectionMinWidth();
    }

    /**
     * candidates ordered by their width to duration ratio, largest first
     */
    public SectionCandidate[] sections;

    public final RatingParameters parameters;
    public final MetricsProvider metrics;

    /**
     * Set by initWidthsAndDurations when the bar widths of all sections together exceed the total
     * width. calculate then skips the search.
     */
    public boolean exceedsTotalWidth;
    public int totalDuration;
    public int minBarWidth;
    public int candidatesExamined;

    /**
     * Neighbours of each section in the order of duration (and labeled width), -1 if there is none.
     */
    public int[] previousIndex, nextIndex;

    /**
     * Indexed by section index. It is filled only after a successful search and is null otherwise.
     */
    public SectionLink[] solution;

    public PriorityQueue<SectionLink> queue;

    /**
     * Constructor.
     */
    public BarGraphCalculator(MetricsProvider metrics, RatingParameters parameters) {
        this.metrics = metrics;
        this.parameters = parameters;
    }

    /**
     * Provides an array of widths of the sections. Can be null.
     */
    public int[] calculate() {
        SectionLink bestLink;
        if (debugEnabled)
            System.out.println("Begin bar graph calculation.");
        // Order matters: buildCandidates uses minBarWidth and exceedsTotalWidth set here, and the
        // link costs use the neighbour order.
        initWidthsAndDurations();
        buildCandidates();
        buildNeighborOrder();
        solution = null;
        // solution stays null on this path, so getStatistics reports no statistics.
        if (exceedsTotalWidth)
            return computeUniformWidths();
        createQueue();
        bestLink = new SectionLink();
        // Best-first search. Each link's score is its predecessor's plus costs that are
        // non-negative for non-negative penalties, so the first complete path taken from the queue
        // has the lowest score.
        while (!bestLink.unusedSections.isEmpty()) {
            extendPath(bestLink);
            // Null when every extension would leave a negative remaining width.
            if (queue.isEmpty())
                return null;
            bestLink = queue.remove();
        }
        if (debugEnabled)
            System.out.println("Solution path starts here: " + bestLink);
        int[] widths = new int[metrics.getSectionCount()];
        solution = new SectionLink[metrics.getSectionCount()];
        
        // Walks back to the root, whose candidateIndex is -1.
        while (bestLink.candidateIndex >= 0) {
            solution[bestLink.index] = bestLink;
            widths[bestLink.index] = bestLink.width;
            bestLink = bestLink.previous;
        }
        if (debugEnabled)
            System.out.println("End bar graph calculation.\n" + getStatistics());
        return widths;
    }

    /**
     * Debugging method providing statistics of the final results
     */
    public String getStatistics() {
        if (solution == null)
            return "=====\nStatistics not available.";
        StringBuilder buf = new StringBuilder();
        int sectionNPP, globalNPP = 0, lastNLP = 0;
        SectionLink link;
        buf.append("=====\n");
        buf.append(metrics.getSectionCount());
        buf.append("section(s), total duration: ");
        buf.append(totalDuration);
        buf.append("min, total width: ");
        buf.append(metrics.getTotalWidth());
        buf.append(", min section width: ");
        buf.append(metrics.getSectionMinWidth());
        buf.append(", ");
        buf.append(candidatesExamined);
        buf.append(" candidate(s) examined");

        for (int i = 0; i < solution.length; i++) {
            link = solution[i];
            buf.append("\n---\n(");
            buf.append(i);
            buf.append(") DU ");
            buf.append(metrics.getDuration(i));
            buf.append(", OW ");
            // Proportional width with integer division, as in proportionCost but without the
            // minBarWidth floor.
            buf.append(metrics.getDuration(i) * metrics.getTotalWidth() / totalDuration);
            buf.append(", CW ");
            buf.append(link.width);
            buf.append(", IW ");
            buf.append(metrics.getDecorationWidth(i));
            buf.append(", LW ");
            buf.append(metrics.getLabeledWidth(i));
            // The score added by this link. On the link that completes the path it also holds the
            // global and last-label costs.
            sectionNPP = link.score - (link.previous == null ? 0 : link.previous.score);
            buf.append("\n    Badness: ");
            buf.append(sectionNPP);
            buf.append(", OP ");
            buf.append(link.overlapCost());
            buf.append(", NLP ");
            buf.append(link.noLabelCost());
            buf.append(", NMP ");
            buf.append(link.nonMonotonicCost());
            buf.append(", NPP ");
            buf.append(link.sectionNonProportionalCost());
            if (link.unusedSections.isEmpty()) {
                globalNPP = link.globalNonProportionalCost();
                lastNLP = link.lastLabelCost();
            }
        }
        buf.append("\n---\nGlobal NPP ");
        buf.append(globalNPP);
        buf.append(", Last Section NLP ");
        buf.append(lastNLP);
        return buf.toString();
    }

    /**
     * Extends the given path. Successors whose remaining width would be negative are discarded.
     *
     * @param link
     */
    public final void extendPath(SectionLink link) {
        // Starts after the link's own candidate, so along a path candidates are taken in sorted
        // order, largest width-to-duration ratio first, and none is reused. The bit set skips
        // sections already placed.
        for (int i = link.candidateIndex + 1; i < sections.length; i++) {
            if (link.unusedSections.get(sections[i].sectionIndex)) {
                // A candidate wider per minute than what remains gets its proportional share
                // instead. With 200 width left for 100 minutes, a 20 minute section gets 40 rather
                // than 60. This is skipped when no duration remains.
                boolean useRatio = link.remainingDuration > 0 && exceedsRatio(link.remainingWidth, link.remainingDuration, sections[i].width, sections[i].duration);
                SectionLink next = new SectionLink(link, i, useRatio
                        ? link.remainingWidth * metrics.getDuration(sections[i].sectionIndex) / link.remainingDuration : sections[i].width);
                if (next.remainingWidth >= 0) {
                    queue.add(next);
                    candidatesExamined++;
                    if (debugEnabled)
                        logLink(next);
                }
                // stop after a proportional or a non-exclusive candidate
                if (useRatio || !sections[i].exclusive)
                    break;
            }
        }
    }

    /**
     * Returns the given bar width or a fall-back minimum.
     * @param sectionIndex
     */
    public final int getBarWidth(int sectionIndex) {
        // Sections with a zero or negative decoration width use minBarWidth.
        int barWidth = metrics.getDecorationWidth(sectionIndex);
        return barWidth <= 0 ? minBarWidth : barWidth;
    }

    /**
     * Helper - creates a uniform distribution, starting at the last section. The last section gets at least its bar width.
     */
    public final int[] computeUniformWidths() {
        // Remainders go to the lower indices. A total of 100 for 3 sections with bar width 10
        // gives 33 for the last, then 33 for index 1 and 34 for index 0, summing to 100. A single
        // section gets the larger of its bar width and the total width.
        int[] result = new int[metrics.getSectionCount()];
        result[metrics.getSectionCount() - 1] = Math.max(getBarWidth(metrics.getSectionCount() - 1),
                metrics.getTotalWidth() / metrics.getSectionCount());
        int width = metrics.getTotalWidth() - result[metrics.getSectionCount() - 1];
        for (int i = metrics.getSectionCount() - 2; i >= 0; i--) {
            result[i] = width / (i + 1);
            width -= result[i];
        }
        return result;
    }

    /**
     * Initialised configuration-based values of the bar graph room, like the minimum bar width and total duration.
     */
    public final void initWidthsAndDurations() {
        int decorSum = 0;
        minBarWidth = metrics.getSectionMinWidth();
        // reduce the minimum width if the total width is not enough for all sections
        int lastWidth = getBarWidth(metrics.getSectionCount() - 1);
        if (metrics.getSectionCount() > 1 && minBarWidth * metrics.getSectionCount() > metrics.getTotalWidth())
            minBarWidth = (metrics.getTotalWidth() - lastWidth) / (metrics.getSectionCount() - 1);

        totalDuration = metrics.getTotalDuration();
        // A zero or negative total duration counts as 1, which keeps the proportional width
        // divisions defined.
        if (totalDuration <= 0)
            totalDuration = 1; // avoid division by zero

        for (int i = 0; i < metrics.getSectionCount(); i++)
            decorSum += getBarWidth(i);
        // Uses the fallback bar widths, so sections without decoration count with minBarWidth.
        exceedsTotalWidth = decorSum > metrics.getTotalWidth();
    }

    public final void buildCandidates() {
        List<SectionCandidate> cl = new ArrayList<SectionCandidate>();
        SectionCandidate sc;
        boolean allowOverlapAtEnd;
        for (int i = 0; i < metrics.getSectionCount(); i++) {
            allowOverlapAtEnd = i == metrics.getSectionCount() - 1 && metrics.getDecorationWidth(i) > minBarWidth;
            if (exceedsTotalWidth) {
                if (!allowOverlapAtEnd)
                    cl.add(new SectionCandidate(i, metrics.getDuration(i), minBarWidth, false));
                if (metrics.getDecorationWidth(i) > minBarWidth) {
                    sc = new SectionCandidate(i, metrics.getDuration(i), metrics.getDecorationWidth(i), !allowOverlapAtEnd);
                    cl.add(sc);
                }
            } else {
                // Every section gets a non-exclusive bar width candidate. A wider, exclusive
                // labeled-width candidate is added when the label does not fit the bar, or when
                // there is no decoration and the label exceeds minBarWidth. With the same duration
                // it sorts before the bar candidate, so it is tried first.
                sc = new SectionCandidate(i, metrics.getDuration(i), getBarWidth(i), false);
                cl.add(sc);
                if (metrics.getLabeledWidth(i) > getBarWidth(i) || metrics.getDecorationWidth(i) == 0 && metrics.getLabeledWidth(i) > minBarWidth) {
                    sc = new SectionCandidate(i, metrics.getDuration(i), metrics.getLabeledWidth(i), true);
                    cl.add(sc);
                }
            }
        }
        Collections.sort(cl, new Comparator<SectionCandidate>() {
            @Override
            public int compare(SectionCandidate o1, SectionCandidate o2) {
                // The stable Collections.sort is what preserves the order of equal ratios. Two
                // zero-duration candidates compare by width.
                if (exceedsRatio(o1.width, o1.duration, o2.width, o2.duration))
                    return -1;
                // equal ratios keep their order
                else if (exceedsRatio(o2.width, o2.duration, o1.width, o1.duration))
                    return 1;
                else
                    return 0;
            }
        });
        sections = cl.toArray(new SectionCandidate[cl.size()]);
    }

    public final void buildNeighborOrder() {
        List<Integer> sorting = new ArrayList<Integer>();
        for (int i = 0; i < metrics.getSectionCount(); i++)
            sorting.add(i);
        Collections.sort(sorting, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // Ties on duration are broken by labeled width. A single section gets no
                // neighbours.
                int diff = metrics.getDuration(o1) - metrics.getDuration(o2);
                if (diff == 0)
                    diff = metrics.getLabeledWidth(o1) - metrics.getLabeledWidth(o2);
                return diff;
            }
        });
        previousIndex = new int[metrics.getSectionCount()];
        Arrays.fill(previousIndex, -1);
        nextIndex = new int[metrics.getSectionCount()];
        Arrays.fill(nextIndex, -1);
        for (int i = 0; i < sorting.size() - 1; i++) {
            previousIndex[sorting.get(i + 1)] = sorting.get(i);
            nextIndex[sorting.get(i)] = sorting.get(i + 1);
        }
    }

    public final void createQueue() {
        queue = new PriorityQueue<SectionLink>(metrics.getSectionCount(), new Comparator<SectionLink>() {
            @Override
            public int compare(SectionLink o1, SectionLink o2) {
                // The subtraction cannot overflow because scores stay between 0 and
                // Integer.MAX_VALUE.
                return o1.score - o2.score;
            }
        });
        candidatesExamined = 0;
    }

    /**
     * Compares the proportionality of two pairs.
     * @param ax
     * @param ay
     * @param bx
     * @param by
     * @return true if ax/ay is greater than bx/by
     */
    public final boolean exceedsRatio(int ax, int ay, int bx, int by) {
        // Cross-multiplication avoids division: 30/10 against 50/20 compares 600 with 500. A zero
        // denominator on one side only makes that side the larger ratio when its numerator is
        // positive. With both zero, the numerators are compared.
        if (ay == 0 && by == 0)
            return ax > bx;
        return ax * by > bx * ay;
    }

    /**
     * Debugging log command.
     * @param link
     */
    public final void logLink(SectionLink link) {
        String prefix = "";
        SectionLink ancestor = link.previous;
        // Indents by path depth.
        while (ancestor != null) {
            prefix += "    ";
            ancestor = ancestor.previous;
        }
        System.out.println(prefix + "/ " + link.toString() + ": ");
        System.out.println(prefix + "\\ C" + link.candidateIndex + ", index=" + link.index + ", dur=" + metrics.getDuration(link.index)
                + ", width=" + link.width + ", score=" + link.score + ", pred=" + link.previous);
    }
}
