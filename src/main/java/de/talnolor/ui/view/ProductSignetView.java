/*
 * Draws a product's line signet as a custom text view: TextView keeps the text, but sizing and
 * drawing go through a SignetRenderer configured from XML attributes. setProduct feeds colours,
 * the background drawable and the text to the renderer, and may create a highlight badge; each
 * text change triggers a new layout. onMeasure sizes the view to the signet plus half of any
 * badge. The inset methods then place the signet inside the measured size according to gravity,
 * and onDraw and getBaseline both use them.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Product;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.ui.utils.SignetRenderer;
import de.talnolor.utils.ProductResourceProvider;

/**
 * Drawing class for route signets in TALNOLOR apps.
 */
@SuppressLint("AppCompatCustomView")
public class ProductSignetView extends TextView {

	/**
	 * Owns colours, text size and measuring for the signet; every size query in this class goes
	 * through it.
	 */
	public SignetRenderer signetDrawer;
	public SignetRenderer.SignetHighlight badge;
	/**
	 * Reused on every draw to hold the signet rectangle inside the view, in pixels.
	 */
	public RectF bounds;
	public boolean showLongProductName;
	public float minHeight;
	public float minWidth;
	/**
	 * Null means the signetBoldText attribute was absent, so the renderer style keeps its own
	 * default.
	 */
	public Boolean boldText;

	public ProductSignetView(Context context) {
		super(context);
		initSignet(null);
	}

	public ProductSignetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSignet(attrs);
	}

	public ProductSignetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSignet(attrs);
	}

	public final void initSignet(AttributeSet attrs) {
		bounds = new RectF();

		readAttributes(attrs);
		SignetRenderer.SignetStyle style = new SignetRenderer.SignetStyle(getContext());
		// Zero, the attribute default, leaves the style's minimum untouched; only positive
		// dimensions override it.
		if (minHeight > 0) {
			style.withMinHeight(minHeight);
		}
		if (boldText != null) {
			style.withBoldText(boldText);
		}
		if (minWidth > 0) {
			style.withMinWidth(minWidth);
		}
		signetDrawer = new SignetRenderer(getContext(), style);
		// getTextSize gives pixels, so the renderer starts with the size the TextView already
		// resolved from its attributes.
		signetDrawer.setTextSize(getTextSize());
	}

	public final void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs, R.styleable.ProductSignetView, 0, 0
		);
		try {
			// Long product names are shown unless the attribute says otherwise.
			showLongProductName = a.getBoolean(R.styleable.ProductSignetView_showLongProductName, true);
			minHeight = a.getDimension(R.styleable.ProductSignetView_signetMinHeight, 0);
			minWidth = a.getDimension(R.styleable.ProductSignetView_signetMinWidth, 0);
			if (a.hasValue(R.styleable.ProductSignetView_signetBoldText)) {
				boldText = a.getBoolean(R.styleable.ProductSignetView_signetBoldText, false);
			}
		} finally {
			a.recycle();
		}
	}

	/**
	 * Returns the extra padding in pixels. This is needed to align the text signet right and center when no width is
	 * defined.
	 */
	@SuppressLint("RtlHardcoded")
	public final int getLeftInset() {
		final int padding = getCompoundPaddingLeft();
		// Free horizontal space beyond the signet; when the view is no wider than the signet, no
		// extra inset is added. Example: measured width 100 and signet width 60 give extra 40, so
		// centre gravity returns padding plus 20 and right gravity returns padding plus 40.
		final int extra = getMeasuredWidth() - getSignetWidth();
		if (extra <= 0) {
			return padding;
		}
		int hgravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (hgravity == Gravity.LEFT) {
			return padding;
		}
		if (hgravity == Gravity.RIGHT) {
			return padding + extra;
		} else {
			return padding + extra / 2;
		}
	}

	/**
	 * Returns the extra padding in pixels. This is needed to align the text signet right and center when no width is
	 * defined.
	 */
	@SuppressLint("RtlHardcoded")
	public final int getRightInset() {
		final int padding = getCompoundPaddingRight();
		final int extra = getMeasuredWidth() - getSignetWidth();
		if (extra <= 0) {
			return padding;
		}
		int hgravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (hgravity == Gravity.LEFT) {
			return padding + extra;
		}
		if (hgravity == Gravity.RIGHT) {
			return padding;
		} else {
			return padding + extra / 2;
		}
	}

	/**
	 * Returns the extra padding in pixels. This is needed to align the text signet bottom and center when no height is
	 * defined.
	 */
	public final int getBottomInset() {
		final int padding = getCompoundPaddingBottom();
		// Top gravity puts all free space below the signet, so the bottom inset grows instead of
		// the top one.
		final int extra = getMeasuredHeight() - getSignetHeight();
		if (extra <= 0) {
			return padding;
		}
		int vgravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		if (vgravity == Gravity.TOP) {
			return padding + extra;
		}
		if (vgravity == Gravity.BOTTOM) {
			return padding;
		} else {
			return padding + extra / 2;
		}
	}

	/**
	 * Returns the extra padding in pixels. This is needed to align the text signet top and center when no height is
	 * defined.
	 */
	public final int getTopInset() {
		final int padding = getCompoundPaddingTop();
		final int extra = getMeasuredHeight() - getSignetHeight();
		if (extra <= 0) {
			return padding;
		}
		int vgravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		if (vgravity == Gravity.TOP) {
			return padding;
		}
		if (vgravity == Gravity.BOTTOM) {
			return padding + extra;
		} else {
			return padding + extra / 2;
		}
	}

	/**
	 * Returns the height of the signet, including padding.
	 */
	public final int getSignetHeight() {
		return (int) signetDrawer.getTotalHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
	}

	/**
	 * Returns the width of the signet, including padding.
	 */
	public final int getSignetWidth() {
		// A null text is measured over an empty range, leaving just the left and right compound
		// padding.
		return (int) signetDrawer.measureWidthRange(getText(),
				0,
				getText() != null ? getText().length() : 0
		) + getCompoundPaddingLeft() + getCompoundPaddingRight();
	}

	@Override
	public int getBaseline() {
		// The baseline follows the signet's drawn position, so it shifts with vertical gravity
		// through the top inset.
		return getTopInset() + (int) signetDrawer.getTextBaseline();
	}

	public boolean isTextEmpty() {
		return TextUtils.isEmpty(getText());
	}

	@Override
	public void onDraw(Canvas canvas) {
		bounds.left = getLeftInset();
		bounds.top = getTopInset();
		bounds.right = getMeasuredWidth() - getRightInset();
		bounds.bottom = getMeasuredHeight() - getBottomInset();

		signetDrawer.drawSignet(canvas, getText(), bounds);
		if (badge != null) {
			// The badge is anchored at the top-right corner of the signet bounds; onMeasure adds
			// half the badge width and height to the requested size to leave room for it.
			signetDrawer.drawHighlight(canvas, badge, bounds.right, bounds.top);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getSignetWidth();
		int h = getSignetHeight();

		if (badge != null) {
			int bw2 = badge.width / 2;
			int bh2 = badge.height / 2;
			w += bw2;
			h += bh2;
		}

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// View padding is subtracted from the given size, while the signet measurements already
		// include compound padding.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int width;
		int height;

		int minw = getSuggestedMinimumWidth();

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Under AT_MOST the width is capped by the available space but still raised to the
			// suggested minimum, whereas the height under AT_MOST below is only capped. Example:
			// wanted 120, limit 100 and minimum 40 give 100.
			width = Math.max(Math.min(w, widthSize), minw);
		} else {
			width = Math.max(w, minw);
		}

		int minh = getSuggestedMinimumHeight();

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(h, heightSize);
		} else {
			height = Math.max(h, minh);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The size depends on the text, so a new measure is requested as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setProduct(@Nullable Product product) {
		setProductResourceProvider(product != null ? new ProductResourceProvider(getContext(), product) : null);
		// The text comes from the product icon; a null product gives empty text, which
		// setProductAndVisibility turns into a hidden view.
		if (showLongProductName) {
			setText(product != null ? product.getIcon().getLongText() : "");
		} else {
			setText(product != null ? product.getIcon().getShortText() : "");
		}
		// A badge is created only when line status for stops is enabled and the product statistics
		// carry a message style: its background fills the badge, its foreground draws the border.
		if (MainConfig.getInstance().isLineStatusForStops()
				&& product != null
				&& product.getStatistics() != null
				&& product.getStatistics().getHimStyle() != null) {
			final StyledProductIcon himStyle = product.getStatistics().getHimStyle();
			badge = new SignetRenderer.SignetHighlight(getContext(), himStyle.getBackgroundColor(), himStyle.getForegroundColor());
		} else {
			badge = null;
		}
	}

	/**
	 * Sets the product and hides this view when it shows no text.
	 */
	public void setProductAndVisibility(Product product) {
		setProduct(product);
		setVisibility(isTextEmpty() ? View.GONE : View.VISIBLE);
	}

	public void setProductResourceProvider(@Nullable ProductResourceProvider productResourceProvider) {
		int backgroundColor = productResourceProvider != null ? productResourceProvider.getBackgroundColor() : 0;
		// The foreground falls back to the haf_product_signet_text colour when there is no
		// provider or it reports 0; background and border become 0 without a provider.
		int fgColor = productResourceProvider != null
				&& productResourceProvider.getForegroundColor() != 0 ? productResourceProvider.getForegroundColor() : ContextCompat
				.getColor(
						getContext(), R.color.haf_product_signet_text);
		int borderColor = productResourceProvider != null ? productResourceProvider.getBorderColor() : 0;
		signetDrawer.setColors(backgroundColor, fgColor, borderColor);
		if (productResourceProvider != null) {
			// The drawable name is only set with a provider and is not reset here when the
			// provider is null.
			signetDrawer.setDrawableName(getContext(), productResourceProvider.getBackgroundResourceKey());
		}
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// Both overloads forward the resulting pixel size, so the renderer measures and draws with
		// the same size as the TextView.
		signetDrawer.setTextSize(getTextSize());
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		signetDrawer.setTextSize(getTextSize());
	}

}
