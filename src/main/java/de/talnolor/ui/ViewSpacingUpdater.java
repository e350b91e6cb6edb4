package de.talnolor.ui;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ViewSpacingUpdater can be assigned to a root view to update the margin, padding or translation of child views
 * programmatically. This pixel attribute of a child view is updated when a tag is assigned to it in the layout
 * containing parameters for this update. Those tags must be assigned to the views in the layout to get this updater
 * work and have following content:
 *
 * UpdateType|left|top|right|bottom
 *
 * For example: P|left|top or T|top
 *
 * See SpacingUpdateType.class for the codes of the different types.
 */
public class ViewSpacingUpdater {

	/**
	 * Offsets are added to the saved original spacing; each setOffsets call replaces all four.
	 */
	public int offsetLeft, offsetTop, offsetRight, offsetBottom;
	public ViewGroup root;
	/**
	 * the maxDepth allows to change the deep which is checked for views with spacing update tags
	 */
	public int maxDepth = 3;
	/**
	 * A tag must match as a whole: one type code, then at least one side, e.g. "M|top|bottom".
	 * Tags with any other text are skipped, not rejected.
	 */
	public static final Pattern spacingPattern = Pattern.compile("(T|M|P)(\\|(left|top|right|bottom))+");

	/**
	 * Creates a ViewSpacingUpdater for the given root view. Spacing is only updated for finding views within the root
	 * view.
	 *
	 * @param pRoot will be searched for child views containing a spacing update declaration in their tag.
	 */
	public ViewSpacingUpdater(ViewGroup pRoot) {
		root = pRoot;
	}

	/**
	 * Records the view's original spacing before the first change, then sets original plus offset.
	 * Throws IllegalArgumentException when the type code is unknown, since the tag is not checked
	 * against spacingPattern here.
	 */
	public final void applySpacing(String pTag, View pView) {
		SpacingUpdate spacingUpdate = new SpacingUpdate(pTag);

		switch (spacingUpdate.getUpdateType()) {
			case Padding:
				// The original is saved only once per view, so repeated calls do not stack:
				// padding 8 with offset 4 gives 12, and a later offset of 6 gives 14, not 18.
				saveOriginalPadding(pView);
				applyPadding(pView, spacingUpdate);
				break;
			case Margin:
				saveOriginalMargins(pView);
				applyMargins(pView, spacingUpdate);
				break;
			case Translation:
				saveOriginalTranslation(pView);
				applyTranslation(pView, spacingUpdate);
				break;
			default:
				throw new IllegalArgumentException("UpdateType not supported: " + spacingUpdate.getUpdateType());
		}
	}

	/**
	 * All children (and deeper hierarchies until maxDepth is reached) with a spacing update tag will be set with the
	 * new offsets, which are added to the original spacing of the view.
	 *
	 * [T] refers to Translation of the view, meaning the translationX and translationY attributes will be set.
	 * [M] refers to LayoutParams containing margins to update.
	 * [P] refers to paddings to update.
	 *
	 * <pre>translationX and translationY are updated: [T|left|top]; </pre>
	 *
	 * @param pLeftOffset   offset added to the left spacing
	 * @param pTopOffset    offset added to the top spacing
	 * @param pRightOffset  offset added to the right spacing
	 * @param pBottomOffset offset added to the bottom spacing
	 */
	public void setOffsets(int pLeftOffset, int pTopOffset, int pRightOffset, int pBottomOffset) {
		offsetLeft = pLeftOffset;
		offsetTop = pTopOffset;
		offsetRight = pRightOffset;
		offsetBottom = pBottomOffset;
		// Only descendants are scanned, never the root's own tag. The layout request makes changed
		// margins take effect.
		applyToChildren(root, 0);
		root.requestLayout();
	}

	/**
	 * Without a saved value (nothing saved yet, or no margin params) the original counts as zero.
	 */
	public final Insets getOriginalMargins(View pView) {
		Object original = pView.getTag(R.id.tag_original_margins);
		if (original instanceof Insets) {
			return (Insets) original;
		} else {
			return new Insets(0, 0, 0, 0);
		}
	}

	public final Insets getOriginalPadding(View pView) {
		Object original = pView.getTag(R.id.tag_original_padding);
		if (original instanceof Insets) {
			return (Insets) original;
		} else {
			return new Insets(0, 0, 0, 0);
		}
	}

	public final Insets getOriginalTranslation(View pView) {
		Object original = pView.getTag(R.id.tag_original_translation);
		if (original instanceof Insets) {
			return (Insets) original;
		} else {
			return new Insets(0, 0, 0, 0);
		}
	}

	/**
	 * Views whose layout params carry no margins get no saved value, and applyMargins leaves them
	 * unchanged.
	 */
	public final void saveOriginalMargins(View pView) {
		if (pView.getTag(R.id.tag_original_margins) == null) {
			ViewGroup.LayoutParams lParams = pView.getLayoutParams();
			if (lParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lParams;
				Insets original = new Insets(marginLayoutParams.leftMargin, marginLayoutParams.topMargin,
						marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
				pView.setTag(R.id.tag_original_margins, original);
			}
		}
	}

	public final void saveOriginalPadding(View pView) {
		if (pView.getTag(R.id.tag_original_padding) == null) {
			Insets original = new Insets(pView.getPaddingLeft(), pView.getPaddingTop(), pView.getPaddingRight(),
					pView.getPaddingBottom());
			pView.setTag(R.id.tag_original_padding, original);
		}
	}

	public final void saveOriginalTranslation(View pView) {
		if (pView.getTag(R.id.tag_original_translation) == null) {
			// Translation is cut to whole pixels, e.g. 2.7 is saved as 2. Right and bottom are
			// unused.
			Insets original = new Insets((int) pView.getTranslationX(), (int) pView.getTranslationY(), 0, 0);
			pView.setTag(R.id.tag_original_translation, original);
		}
	}

	/**
	 * The root's children are at depth 0, so with maxDepth 3 four levels below the root are
	 * scanned. Only the plain view tag is read as a spacing declaration; the keyed tags are
	 * separate.
	 */
	public final void applyToChildren(ViewGroup pViewGroup, int depth) {
		if (depth > maxDepth) {
			return;
		}
		for (int index = 0; index < pViewGroup.getChildCount(); index++) {
			View view = pViewGroup.getChildAt(index);
			Object tag = view.getTag();
			if (tag instanceof String) {
				Matcher spacingMatcher = spacingPattern.matcher((String) tag);
				if (spacingMatcher.matches()) {
					applySpacing((String) tag, view);
				}
			}
			// Children are scanned whether or not this view had a spacing tag.
			if (view instanceof ViewGroup) {
				applyToChildren((ViewGroup) view, depth + 1);
			}
		}
	}

	public final void applyMargins(View pView, SpacingUpdate spacingUpdate) {
		if (!(pView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pView.getLayoutParams();
		Insets original = getOriginalMargins(pView);
		// Sides not named in the tag keep their current margin rather than the original.
		marginLayoutParams.setMargins(
				spacingUpdate.isUpdateLeft() ? original.left + offsetLeft : marginLayoutParams.leftMargin,
				spacingUpdate.isUpdateTop() ? original.top + offsetTop : marginLayoutParams.topMargin,
				spacingUpdate.isUpdateRight() ? original.right + offsetRight : marginLayoutParams.rightMargin,
				spacingUpdate.isUpdateBottom() ? original.bottom + offsetBottom : marginLayoutParams.bottomMargin
		);

	}

	public final void applyPadding(View pView, SpacingUpdate spacingUpdate) {
		Insets original = getOriginalPadding(pView);
		pView.setPadding(
				spacingUpdate.isUpdateLeft() ? original.left + offsetLeft : pView.getPaddingLeft(),
				spacingUpdate.isUpdateTop() ? original.top + offsetTop : pView.getPaddingTop(),
				spacingUpdate.isUpdateRight() ? original.right + offsetRight : pView.getPaddingRight(),
				spacingUpdate.isUpdateBottom() ? original.bottom + offsetBottom : pView.getPaddingBottom());
	}

	public final void applyTranslation(View pView, SpacingUpdate spacingUpdate) {
		Insets original = getOriginalTranslation(pView);
		// Only left and top apply: left sets translationX and top sets translationY.
		pView.setTranslationX(spacingUpdate.isUpdateLeft() ? original.left + offsetLeft : pView.getTranslationX());
		pView.setTranslationY(spacingUpdate.isUpdateTop() ? original.top + offsetTop : pView.getTranslationY());
	}

	public static class Insets {
		public int left, top, right, bottom;

		public Insets(int pLeft, int pTop, int pRight, int pBottom) {
			left = pLeft;
			top = pTop;
			right = pRight;
			bottom = pBottom;
		}
	}

	public static class SpacingUpdate {

		public SpacingUpdateType updateType;

		public boolean updateLeft;

		public boolean updateTop;

		public boolean updateRight;

		public boolean updateBottom;

		public SpacingUpdate(String pSpacingDefinition) {

			// The text before the first "|" is the type code. Sides are found by substring search
			// anywhere in the tag, so repeating a side has no extra effect.
			updateType = SpacingUpdateType.fromCode(pSpacingDefinition.split("\\|")[0]);
			updateLeft = pSpacingDefinition.contains("left");
			updateTop = pSpacingDefinition.contains("top");
			updateRight = pSpacingDefinition.contains("right");
			updateBottom = pSpacingDefinition.contains("bottom");
		}

		public SpacingUpdateType getUpdateType() {
			return updateType;
		}

		public boolean isUpdateBottom() {
			return updateBottom;
		}

		public boolean isUpdateLeft() {
			return updateLeft;
		}

		public boolean isUpdateRight() {
			return updateRight;
		}

		public boolean isUpdateTop() {
			return updateTop;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() +
					": updateType " + updateType +
					"; updateLeft " + updateLeft +
					"; updateTop " + updateTop +
					"; updateRight " + updateRight +
					"; updateBottom " + updateBottom + "; ";
		}
	}

	public enum SpacingUpdateType {
		Margin("M"),
		Padding("P"),
		Translation("T");

		public final String code;

		public static Map<String, SpacingUpdateType> byCode = new HashMap<>();

		static {
			for (SpacingUpdateType type : SpacingUpdateType.values()) {
				byCode.put(type.code, type);
			}
		}

		SpacingUpdateType(String pCode) {
			code = pCode;
		}

		public static SpacingUpdateType[] getAll() {
			return new SpacingUpdateType[] { Margin, Padding, Translation };
		}

		/**
		 * Unknown codes throw IllegalArgumentException with the code as message.
		 */
		public static SpacingUpdateType fromCode(String pCode) {
			SpacingUpdateType type = byCode.get(pCode);
			if (type == null) {
				throw new IllegalArgumentException(pCode);
			} else {
				return type;
			}
		}

		@Override
		public String toString() {
			return code;
		}
	}

}
