package de.talnolor.ui;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.common.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Updates a layout based on tags. Can modify margin/padding/translation.
 */
public class TagbasedLayoutUpdater {
    private ViewGroup root;
    /**
     * Deltas of the current performUpdate call. The apply methods read them during the same pass.
     */
    private int deltaLeft;
    private int deltaTop;
    private int deltaRight;
    private int deltaBottom;

    /**
     * Accepts a type letter followed by one or more sides, e.g. "M|left|top" or "P|bottom". The
     * whole tag must match, so other tag strings are ignored.
     */
    private static final Pattern tagPattern = Pattern.compile("(T|M|P)(\\|(left|top|right|bottom))+");

    /**
     * Specifies how deep in the view hierarchy the {@link TagbasedLayoutUpdater} searches for tags.
     */
    private int maxRecursiveDepth = 3;

    /**
     * Creates a new TagbasedLayoutUpdater for the view hierarchy defined by {@code root}.
     *
     * @param root The topmost view in the view hierarchy
     */
    public TagbasedLayoutUpdater(@NonNull ViewGroup root) {
        this.root = root;
    }

    /**
     * Updates the layout according to the tagged views using the supplied parameters.
     *
     * <p/>
     * The update calculates {@code originalPadding + deltaLeft/deltaTop/...} for each view with
     * a left/top/... tag.
     * Default padding when no original padding exists: 0
     * <p/>
     * The update calculates {@code originalMargin + deltaLeft/deltaTop/...} for each view with
     * a left/top/... tag.
     * Default margins when no original margins exist: 0
     *
     * @param deltaLeft   Value that will be added to all views with left tag
     * @param deltaTop    Value that will be added to all views with top tag
     * @param deltaRight  Value that will be added to all views with right tag
     * @param deltaBottom Value that will be added to all views with bottom tag
     */
    public void performUpdate(int deltaLeft, int deltaTop, int deltaRight, int deltaBottom) {
        // Stored before the traversal because applyPadding, applyMargins and applyTranslation read
        // the fields, not parameters.
        this.deltaLeft = deltaLeft;
        this.deltaTop = deltaTop;
        this.deltaRight = deltaRight;
        this.deltaBottom = deltaBottom;
        // The root's own tag is never checked; its direct children are depth 0.
        applyToChildren(root, 0);
        // setMargins only changes the params object, so applyMargins requests layout on each
        // changed view, and this request covers the root.
        root.requestLayout();

    }

    /**
     * Scans for children with tags matching the TagbasedLayoutUpdater.tagPattern pattern and
     * applies the matching update to each of them, descending into child groups up to
     * maxRecursiveDepth.
     *
     * @param viewGroup The viewGroup that will be scanned for valid children
     * @param depth     The current depth in the view hierarchy
     */
    private void applyToChildren(@NonNull ViewGroup viewGroup, int depth) {
        // With the default of 3, views down to four levels below root are scanned. A negative
        // limit updates nothing.
        if (depth > maxRecursiveDepth) {
            return;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            Object tag = v.getTag();
            // Views with non-string or non-matching tags are skipped, but their children are still
            // scanned below.
            if (tag != null && tag instanceof String && tagPattern.matcher((String) tag).matches()) {
                applyUpdate((String) tag, v);
            }
            if (v instanceof ViewGroup) {
                applyToChildren((ViewGroup) v, depth + 1);
            }
        }
    }

    private void applyUpdate(@NonNull String tag, @NonNull View v) {
        // The tag has already matched tagPattern, so fromTag finds a type here.
        TagSpec spec = new TagSpec(tag);
        switch (spec.getUpdateType()) {
            case Padding:
                // The original is saved before the first change, so every later update starts from
                // it. For example, padding 8 with deltaLeft 4 gives 12, and calling performUpdate
                // with 4 again still gives 12, not 16.
                saveOriginalPadding(v);
                applyPadding(v, spec);
                break;
            case Margin:
                saveOriginalMargins(v);
                applyMargins(v, spec);
                break;
            case Translation:
                saveOriginalTranslation(v);
                applyTranslation(v, spec);
                break;
            default:
                // fromTag already throws for unknown letters. Only an UpdateType constant without
                // a case here can reach this.
                throw new IllegalArgumentException("UpdateType not supported: " + spec.getUpdateType());
        }
    }

    /**
     * Saves original padding of view as tag. This only applies if no previous padding has been
     * saved.
     *
     * @param v The view of which padding will be saved as tag
     */
    private void saveOriginalPadding(@NonNull View v) {
        Object tag = v.getTag(R.id.tag_original_padding);
        // Only the first snapshot is kept. Padding changed elsewhere afterwards is not picked up
        // as the new original.
        if (tag == null) {
            tag = new Offsets(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
            v.setTag(R.id.tag_original_padding, tag);
        }
    }

    /**
     * Applies the padding of {@code v} according to the specification of {@code spec}.
     * If {@code spec} specifies to update left padding the value {@code originalPadding + deltaLeft}
     * will be applied.
     *
     * @param v    The view that all paddings should be applied to
     * @param spec The specification that defines which paddings will be applied
     */
    private void applyPadding(@NonNull View v, @NonNull TagSpec spec) {
        Offsets offsets = getOriginalPadding(v);
        // Sides not named in the tag keep their current value.
        v.setPadding(
                spec.isUpdateLeft() ? offsets.left + deltaLeft : v.getPaddingLeft(),
                spec.isUpdateTop() ? offsets.top + deltaTop : v.getPaddingTop(),
                spec.isUpdateRight() ? offsets.right + deltaRight : v.getPaddingRight(),
                spec.isUpdateBottom() ? offsets.bottom + deltaBottom : v.getPaddingBottom());
    }

    /**
     * Returns the original padding of {@code view} as defined by saveOriginalPadding(View v). If no
     * padding is set in the view a new Offsets object with all sides equal 0 is returned.
     *
     * @param v The view from which the padding should be retrieved
     * @return The padding of v as {@link Offsets}
     */
    private Offsets getOriginalPadding(@NonNull View v) {
        Object obj = v.getTag(R.id.tag_original_padding);
        // With no saved original, the delta is added to 0, not to the current value.
        if (obj == null || !(obj instanceof Offsets)) {
            return new Offsets(0, 0, 0, 0);
        }
        return (Offsets) obj;
    }

    /**
     * Saves original margins of view as tag. This only applies if no previous margins have been
     * saved.
     *
     * @param v The view of which margins will be saved as tag
     */
    private void saveOriginalMargins(@NonNull View v) {
        Object tag = v.getTag(R.id.tag_original_margins);
        if (tag == null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Without MarginLayoutParams nothing is saved; applyMargins then skips the view.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                tag = new Offsets(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
                v.setTag(R.id.tag_original_margins, tag);
            }
        }
    }

    /**
     * Applies the margins of {@code v} according to the specification of {@code spec}.
     * If {@code spec} specifies to update left margin the value {@code originalMargin + deltaLeft}
     * will be applied.
     *
     * @param v    The view that all margins should be applied to
     * @param spec The specification that defines which margins will be applied
     */
    private void applyMargins(@NonNull View v, @NonNull TagSpec spec) {
        // Such views cannot hold margins, so a margin tag on them has no effect.
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        Offsets offsets = getOriginalMargins(v);
        params.setMargins(
                spec.isUpdateLeft() ? offsets.left + deltaLeft : params.leftMargin,
                spec.isUpdateTop() ? offsets.top + deltaTop : params.topMargin,
                spec.isUpdateRight() ? offsets.right + deltaRight : params.rightMargin,
                spec.isUpdateBottom() ? offsets.bottom + deltaBottom : params.bottomMargin);
        v.requestLayout();
    }

    /**
     * Returns the original margins of {@code view} as defined by saveOriginalMargins(View v). If no
     * margins are set in the view a new Offsets object with all sides equal 0 is returned.
     *
     * @param v The view from which the margins should be retrieved
     * @return The margins of v as {@link Offsets}
     */
    private Offsets getOriginalMargins(@NonNull View v) {
        Object obj = v.getTag(R.id.tag_original_margins);
        if (obj == null || !(obj instanceof Offsets)) {
            return new Offsets(0, 0, 0, 0);
        }
        return (Offsets) obj;
    }

    /**
     * Saves original translation of view as tag. This only applies if no previous translation has
     * been saved.
     *
     * @param v The view of which translation will be saved as tag
     */
    private void saveOriginalTranslation(@NonNull View v) {
        Object tag = v.getTag(R.id.tag_original_translation);
        if (tag == null) {
            // The int cast truncates, so a translation of 3.7 is stored as 3. Right and bottom are
            // unused for translation.
            tag = new Offsets((int) v.getTranslationX(), (int) v.getTranslationY(), 0, 0);
            v.setTag(R.id.tag_original_translation, tag);
        }
    }

    /**
     * Applies the translation of {@code v} according to the specification of {@code spec}.
     * If {@code spec} specifies to update left translation the value {@code originalTranslation +
     * deltaLeft} will be applied.
     *
     * @param v    The view that the translation should be applied to
     * @param spec The specification that defines which translations will be applied
     */
    private void applyTranslation(@NonNull View v, @NonNull TagSpec spec) {
        Offsets offsets = getOriginalTranslation(v);
        // Only left and top apply, to X and Y. Right and bottom in a "T" tag are ignored.
        v.setTranslationX(spec.isUpdateLeft() ? offsets.left + deltaLeft : v.getTranslationX());
        v.setTranslationY(spec.isUpdateTop() ? offsets.top + deltaTop : v.getTranslationY());
    }

    /**
     * Returns the original translation of {@code view} as defined by saveOriginalTranslation(View v).
     * If no translation is set in the view a new Offsets object with all sides equal 0 is returned.
     *
     * @param v The view from which the translation should be retrieved
     * @return The translation of v as {@link Offsets}
     */
    private Offsets getOriginalTranslation(@NonNull View v) {
        Object obj = v.getTag(R.id.tag_original_translation);
        if (obj == null || !(obj instanceof Offsets)) {
            return new Offsets(0, 0, 0, 0);
        }
        return (Offsets) obj;
    }

    /**
     * Holds the parameters of a tag.
     * It allows to check the parameters of a tag.
     */
    static class TagSpec {
        private UpdateType updateType;
        private boolean updateLeft;
        private boolean updateTop;
        private boolean updateRight;
        private boolean updateBottom;

        /**
         * Creates a new TagSpec based on {@code String tag}
         *
         * @param tag The string that defines the TagSpec
         */
        public TagSpec(@NonNull String tag) {
            // "P|left|top" splits into "P", "left", "top"; parts[0] is the type letter.
            String[] parts = tag.split("\\|");
            this.updateType = UpdateType.fromTag(parts[0]);
            // Sides are found by substring, so their order does not matter and a repeated side is
            // harmless.
            this.updateLeft = tag.contains("left");
            this.updateTop = tag.contains("top");
            this.updateRight = tag.contains("right");
            this.updateBottom = tag.contains("bottom");
        }

        /**
         * Returns the updateType of this TagSpec.
         *
         * @return The updateType of this TagSpec
         */
        @NonNull
        public UpdateType getUpdateType() {
            return updateType;
        }

        /**
         * Returns true if the TagSpec targets for an update of left.
         * This may be a left-padding, left-margin, left-translation ...
         *
         * @return updateLeft
         */
        public boolean isUpdateLeft() {
            return updateLeft;
        }

        /**
         * Returns true if the TagSpec targets for an update of top.
         * This may be a top-padding, top-margin, top-translation ...
         *
         * @return updateTop
         */
        public boolean isUpdateTop() {
            return updateTop;
        }

        /**
         * Returns true if the TagSpec targets for an update of right.
         * This may be a right-padding, right-margin ...
         *
         * @return updateRight
         */
        public boolean isUpdateRight() {
            return updateRight;
        }

        /**
         * Returns true if the TagSpec targets for an update of bottom.
         * This may be a bottom-padding, bottom-margin ...
         *
         * @return updateBottom
         */
        public boolean isUpdateBottom() {
            return updateBottom;
        }

        @Override
        public String toString() {
            return "" + getClass().getSimpleName() + ": " +
                    "updateType " + updateType + "; " +
                    "updateLeft " + updateLeft + "; " +
                    "updateTop " + updateTop + "; " +
                    "updateRight " + updateRight + "; " +
                    "updateBottom " + updateBottom + "; ";
        }
    }

    /**
     * Holds the four side values of a margin, padding or translation.
     */
    static class Offsets {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Offsets(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Defines types for updating.
     */
    enum UpdateType {
        /**
         * The letters are the type part of tagPattern; a new constant needs both a letter there
         * and a case in applyUpdate.
         */
        Margin("M"), Padding("P"), Translation("T");
        private final String tag;
        private static Map<String, UpdateType> byTag = new HashMap<>();

        static {
            // Runs after all constants are built, so the lookup holds every letter.
            for (UpdateType updateType : UpdateType.values()) {
                byTag.put(updateType.tag, updateType);
            }
        }

        UpdateType(@NonNull String tag) {
            this.tag = tag;
        }

        /**
         * Returns the UpdateType that corresponds to tag. When no matching update type has been
         * found {@link IllegalArgumentException} is thrown.
         *
         * @param tag The string identifying a specific update op
         * @return The corresponding UpdateType
         */
        public static UpdateType fromTag(String tag) {
            UpdateType ut = byTag.get(tag);
            if (ut == null) {
                // The message is the unknown letter itself.
                throw new IllegalArgumentException(tag);
            }
            return ut;
        }

        @Override
        public String toString() {
            return tag;
        }
    }

    public int getMaxRecursiveDepth() {
        return maxRecursiveDepth;
    }

    /**
     * Changes the max depth of recursive search for valid tags in children.
     *
     * @param maxRecursiveDepth The max level of depth to search at
     */
    public void setMaxRecursiveDepth(int maxRecursiveDepth) {
        // 0 limits the scan to the root's direct children. A negative value makes performUpdate
        // change nothing.
        this.maxRecursiveDepth = maxRecursiveDepth;
    }
}
