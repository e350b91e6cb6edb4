/*
 * Draws the sections of one connection as a horizontal graph, where each shown section gets a
 * width that follows its ride time plus its transfer time. updateProducts builds a BarSections
 * from the inherited connection. BarSections also serves as the metrics source for
 * BarGraphCalculator, whose pixel widths are turned into x positions running from the left
 * padding, or in RTL from the right edge. onMeasure takes its height from the first section,
 * onLayout recomputes widths when bounds change, and onDraw lets each section paint itself. Style
 * values are read once in initialize and shared as fields by every section, and setData on
 * sections can raise the shared minHeight.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ConSection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.ui.utils.SignetRenderer;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.BarGraphCalculator;
import de.talnolor.utils.BarGraphRatingParameters;
import de.talnolor.utils.BarGraphUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.Vector;

/**
 * Shows the products within one connection as bar graph.
 */
public class BarGraphProductsView extends ProductsView {

    /**
     * Target bitmap height passed to each start icon provider in setData; it comes from the
     * iconHeight attribute or a dimen default.
     */
    public int iconHeight;
    public int signetPaddingHorizontal;
    public float strokeWidth = 0;
    /**
     * Shared by all sections: it starts at a dimen and setData raises it to the tallest start
     * icon, so every section's height and vertical center depend on the icons loaded so far.
     */
    public int minHeight = 0;
    public int extraHeight = 0; // Provides additional height in bar style
    /**
     * Shared by all sections; its color is set again before each line is drawn, so it keeps
     * whatever the last drawing call chose.
     */
    public Paint linePaint = new Paint();
    /**
     * Created only in bar style, which is also the only case that builds BulletSection, the one
     * type that measures and draws text with it.
     */
    public Paint textPaint = null;
    public float barLabelTextSize;
    public float bulletLabelTextSize;
    public int barLabelTextColor;
    public int sectionMinWidth;
    /**
     * With SINGLECOLOR every bar or line uses the default color instead of the section's line
     * color.
     */
    public MainConfig.PerlMode colorStyle;
    public int signetMinWidth;
    public int signetMinHeight;
    public int signetMargin;
    public int signetPaddingVertical;
    /**
     * barStyle picks the Section subclass, showSignets gates signet labels and their height in
     * BarSection, and transparentSignets switches the signet text color and disabled style.
     */
    public boolean barStyle, showSignets, transparentSignets;
    /**
     * When set, a section's x is its right edge and drawing extends leftward from it.
     */
    public boolean rtl;
    /**
     * Half of the walk dot diameter read in initialize.
     */
    public int walkDotRadius;
    /**
     * Distance between dot centers: the dot gap plus one diameter.
     */
    public int walkDotSpacing;
    public int walkDottedMinSize;

    /**
     * Null until updateProducts runs; onDraw then draws nothing and onMeasure uses zero content
     * height.
     */
    public BarSections sections;

    public BarGraphProductsView(Context context) {
        super(context);
        initialize(null);
    }

    public BarGraphProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public BarGraphProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    /**
     * Reads icon height, label text sizes and the bar label color from the view's attributes,
     * falling back to resource values. The TypedArray is recycled in finally even if a lookup
     * throws.
     */
    public final void readStyledAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BarGraphProductsView,
                0, 0);
        try {
            iconHeight = a.getDimensionPixelSize(
                    R.styleable.BarGraphProductsView_iconHeight,
                    getResources().getDimensionPixelSize(R.dimen.haf_product_icon_maxheight));
            bulletLabelTextSize = a.getDimensionPixelSize(R.styleable.BarGraphProductsView_bulletStyleLabelTextSize,
                    getContext().getResources().getDimensionPixelSize(R.dimen.haf_t7));
            barLabelTextSize = a.getDimensionPixelSize(R.styleable.BarGraphProductsView_barStyleLabelTextSize,
                    getContext().getResources().getDimensionPixelSize(R.dimen.haf_t6));
            barLabelTextColor = a.getColor(R.styleable.BarGraphProductsView_barStyleLabelTextColor,
                    ContextCompat.getColor(getContext(), R.color.haf_text_normal));
        } finally {
            a.recycle();
        }
    }

    /**
     * Must finish before any section is built, because sections read these fields while they are
     * created and drawn.
     */
    public final void initialize(AttributeSet attrs) {
        readStyledAttributes(attrs);
        barStyle = AppConfig.getInstance().isRouteDiagramBarStyle();
        this.showSignets = AppConfig.getInstance().isOverviewBulletStyleWithSignets();
        transparentSignets = AppConfig.getInstance().isOverviewBulletStyleSignetsTransparent();
        minHeight = getResources().getDimensionPixelSize(R.dimen.haf_prodicon_minheight);
        sectionMinWidth = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_section_min_width);
        // Writes the minimum visible bar width into the shared BarGraphRatingParameters singleton,
        // so it applies to every user of that instance and not just this view.
        BarGraphRatingParameters.getInstance().setDefaultMinimumVisibleBarWidth(getContext().getResources()
                .getDimensionPixelSize(R.dimen.haf_hperl_min_bar_width));
        colorStyle = MainConfig.getInstance().getPerlModeHorizontal();
        // d is the dot diameter; for example d = 6 and a distance of 4 give radius 3 and a center
        // spacing of 10.
        int d = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_perl_walk_dot_size);
        walkDotRadius = d / 2;
        walkDotSpacing = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_perl_walk_dot_distance) + d;
        walkDottedMinSize = getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_hperl_walk_dotted_min_size);
        rtl = AppUtils.isRtl(getContext());

        // Bar style sets up the text paint and extra height. Bullet style sets the line stroke
        // instead, and the signet metrics stay zero unless signets are shown.
        if (barStyle) {
            extraHeight = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bar_style_view_add_height);
            strokeWidth = getResources().getDimension(R.dimen.haf_route_diagram_bar_style_stroke_width);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(barLabelTextSize);
            textPaint.setColor(barLabelTextColor);
        } else {
            strokeWidth = getResources().getDimension(R.dimen.haf_route_diagram_bullet_style_stroke_width);
            linePaint.setStrokeWidth(strokeWidth);
            if (showSignets) {
                signetMinWidth = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bullet_style_signet_minwidth);
                signetMinHeight = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bullet_style_signet_minheight);
                signetMargin = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bullet_style_signet_margin);
                signetPaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bullet_style_signet_padding_horizontal);
                signetPaddingVertical = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bullet_style_signet_padding_vertical);
            }
        }
    }

    /**
     * Rebuilds from the current connection and computes widths at once; while the view has no
     * content width, calculateWidths returns early and onLayout fills the widths in once bounds
     * change.
     */
    @Override
    public void updateProducts() {
        sections = new BarSections();
        sections.calculateWidths();
    }

    @Override
    public int getProductCount() {
        return minHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In the layout editor the view stops here and skips section drawing.
        if (this.isInEditMode()) {
            return;
        }

        if ((sections != null)) {
            sections.drawSections(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Widths depend on getWidth and padding, so they are recomputed only when the bounds
        // changed.
        if (changed && sections != null) {
            sections.calculateWidths();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height comes from the first section only; with no sections the view is just its vertical
        // padding tall, and the width measured by super is kept.
        int height = (sections == null) ? 0 : sections.getSectionHeight();
        setMeasuredDimension(getMeasuredWidth(), getPaddingBottom() + getPaddingTop() + height);
    }

    /**
     * Built from the connection: it drops hidden sections, merges their time into a neighbor,
     * totals the durations, and implements MetricsProvider so BarGraphCalculator can query
     * per-index duration and width needs.
     */
    public class BarSections implements BarGraphCalculator.MetricsProvider {
        /**
         * Kept sections in connection order; the indexes match the width array returned by the
         * calculator.
         */
        public Vector<Section> sections = new Vector<>();
        /**
         * Sum of duration plus waitTime over the kept sections after merging, computed once in the
         * constructor.
         */
        public int sumDuration = 0;

        public BarSections() {
            // Wait shares below this percent of the total are folded into ride time. With the
            // default 0 nothing is folded, because waitTime is clamped to zero or more and the
            // percentage can never be negative.
            int minPercentToShow = AppConfig.getInstance().getInt("OVERVIEW_WAIT_PERCENT_TO_SHOW", 0);
            for (int i = 0; i < connection.getSectionCount(); i++) {
                ConSection conSection = connection.getSection(i);
                Section section;
                // barStyle true builds BulletSection, false builds BarSection.
                if (barStyle)
                    section = new BulletSection();
                else
                    section = new BarSection();
                // Negative durations and transfer times are clamped to 0 so sums and ratios stay
                // non-negative.
                section.duration = Math.max(BarGraphUtils.getRealConSectionDuration(connection, i), 0);
                section.waitTime = Math.max(BarGraphUtils.getRealAvailableTransferTime(connection, i), 0);

                // For a shown section, setPrevious is called on the last kept section with the new
                // one as its argument, so every kept section but the final one ends up linked to
                // the section after it. A hidden section adds its time to the last kept section's
                // waitTime unless nothing is kept yet or it is the final section; for example a
                // kept wait of 2 plus a hidden 5 ride and 1 wait gives 8.
                if (BarGraphUtils.isConSectionShownInBarGraph(connection, i)) {
                    section.setData(conSection);
                    if (sections.size() > 0) {
                        sections.lastElement().setPrevious(section);
                    }
                    sections.addElement(section);
                } else if (sections.size() > 0 && i < connection.getSectionCount() - 1) {
                    // connect the duration to the previous section
                    sections.lastElement().waitTime += section.duration + section.waitTime;
                }
            }

            for (Section section : sections) {
                sumDuration += section.duration + section.waitTime;
            }

            // Example: total 100, wait 3 and a min percent of 5 give 3 * 100 / 100 = 3 < 5, so
            // duration grows by 3 and wait becomes 0. The division is integer, and
            // getTotalDuration may be maxDuration rather than sumDuration.
            if (sumDuration > 0) {// prevent division by zero
                for (Section section : sections) {
                    if (getTotalDuration() > 0) { // prevent division by zero
                        if (section.waitTime * 100 / getTotalDuration() < minPercentToShow) {
                            // below min percent of wait-time - consider it as duration
                            section.duration += section.waitTime;
                            section.waitTime = 0;
                        }
                    }
                }
            }
        }

        public void drawSections(Canvas canvas) {
            for (int i = 0; i < sections.size(); i++) {
                sections.get(i).draw(canvas);
            }
        }

        /**
         * Does nothing while the view has no content width. It passes the view's current
         * BarSections to the calculator as its metrics; a null result leaves the previous widths
         * and positions untouched.
         */
        public final void calculateWidths() {
            if (getTotalWidth() <= 0) {
                return;
            }

            BarGraphCalculator widthCalculator = new BarGraphCalculator(BarGraphProductsView.this.sections,
                    BarGraphRatingParameters.getInstance());
            int[] calculatedSections = widthCalculator.calculate();
            if (calculatedSections == null) {
                return;
            }

            // Example LTR with left padding 10 and widths 100 and 50: x = 10, then 110. In RTL
            // with width 400 and right padding 10: x = 390, then 290.
            int x = getPaddingLeft();
            int rtlX = getWidth() - getPaddingRight();
            for (int i = 0; i < calculatedSections.length; i++) {
                sections.get(i).setWidth(calculatedSections[i]);
                if (rtl) {
                    sections.get(i).setX(rtlX);
                    rtlX -= calculatedSections[i];
                } else {
                    sections.get(i).setX(x);
                    x += calculatedSections[i];
                }
            }

            // Statistics are requested only in debug builds and the result is not used here.
            if (AppUtils.isDebug()) {
                widthCalculator.getStatistics();
            }
        }

        /**
         * All sections share minHeight and the style flags, so the first section's height stands
         * for the whole row.
         */
        public int getSectionHeight() {
            return sections.size() == 0 ? 0 : sections.get(0).getRequiredHeight();
        }

        @Override
        public int getSectionCount() {
            return sections.size();
        }

        @Override
        public int getLabeledWidth(int index) {
            return sections.get(index).getLabelWidth();
        }

        @Override
        public int getDecorationWidth(int index) {
            return sections.get(index).getMinWidth();
        }

        @Override
        public int getDuration(int index) {
            // Same sum per section that makes up sumDuration.
            return sections.get(index).duration + sections.get(index).waitTime;
        }

        @Override
        public int getSectionMinWidth() {
            return sectionMinWidth;
        }

        @Override
        public int getTotalDuration() {
            // maxDuration is the denominator unless this connection's sum exceeds it or full width
            // is requested. The wait fold-in percentage in the constructor uses the same value.
            if ((sumDuration <= maxDuration) && (!BarGraphRatingParameters.getInstance().isUseFullWidth()))
                return maxDuration;
            else
                return sumDuration;
        }

        @Override
        public int getTotalWidth() {
            // Content width between the horizontal paddings; zero or less before layout.
            return getWidth() - getPaddingLeft() - getPaddingRight();
        }

    }

    /**
     * Base for one drawn section: calculateWidths sets x and width, and setData fills icons,
     * colors and label. x is the left edge in LTR and the right edge in RTL.
     */
    public abstract class Section {
        public int x;
        public int width;
        public String label;
        public int iconWidth;
        public Bitmap icon;
        /**
         * Because of the linking order in BarSections, this refers to the following kept section
         * and stays null on the last one.
         */
        public Section previous;
        public Drawable endDrawable;
        public int minDrawableWidth;
        public int minDrawableHeight;
        public int duration, waitTime, lineColor;
        public int backgroundColor, foregroundColor, borderColor;
        public String signetText;
        public boolean dotted;

        public abstract void draw(Canvas canvas);

        public abstract int getRequiredHeight();

        public abstract int getMinWidth();

        public abstract int getLabelWidth();

        public void setWidth(int width) {
            this.width = width;
        }

        public void setX(int x) {
            this.x = x;
        }

        /**
         * Loads start and end icon resources for the overview. The label is set only for
         * JourneyConSection or when the signets config flag allows it, and signetText takes the
         * icon's background resource, which BarSection uses as a drawable name.
         */
        public void setData(ConSection conSection) {
            StyledLineResourceProvider product = StyledLineResourceProvider.forOverview(getContext(), conSection);
            ProductResourceProvider iconResources = product.getStartIconResources();
            ProductResourceProvider endIconResources = product.getEndIconResources();
            icon = iconResources.getBitmap(iconHeight);
            endDrawable = endIconResources.getShapeDrawable(product.getLineBackgroundColor());
            if (icon != null) {
                iconWidth = icon.getWidth();
                // Raises the view-wide minHeight, so a tall icon in any section changes the height
                // of all sections.
                minHeight = Math.max(icon.getHeight(), minHeight);
            }
            if (endDrawable != null) {
                minDrawableWidth = endDrawable.getMinimumWidth();
                minDrawableHeight = endDrawable.getMinimumHeight();
            }
            StyledProductIcon signetIcon = conSection.getIcon();
            if ((signetIcon != null) && (conSection instanceof JourneyConSection || AppConfig.getInstance().getBoolean("OVERVIEW_BULLET_STYLE_SIGNETS_FOR_IV", false))) {
                label = signetIcon.getShortText();
            }
            dotted = product.getLineStyle() == TalnolorDataTypes.LineStyle.DOTTED;
            lineColor = product.getLineBackgroundColor();
            // Foreground color priority: the transparent signet color, then the provider's color
            // if nonzero, then the default signet text color.
            if (transparentSignets) {
                foregroundColor = ContextCompat.getColor(getContext(), R.color.haf_transparent_product_signet_text);
            } else if (iconResources.getForegroundColor() != 0) {
                foregroundColor = iconResources.getForegroundColor();
            } else {
                foregroundColor = ContextCompat.getColor(getContext(), R.color.haf_product_signet_text);
            }
            borderColor = iconResources.getBorderColor();
            backgroundColor = iconResources.getBackgroundColor();
            if (signetIcon != null) {
                signetText = signetIcon.getBackgroundResource();
            }
        }

        public void setPrevious(Section prev) {
            this.previous = prev;
        }

        @Override
        public String toString() {
            return label + ", dur. " + duration + "/" + waitTime + ", width " + width;
        }
    }

    /**
     * Filled rectangle style: a ride part, then a waiting part, with the start icon at x and the
     * label text just after the icon.
     */
    public class BulletSection extends Section {
        public final Rect textBounds = new Rect();
        public int textWidth;

        /**
         * Text width is measured once; it stays 0 for an empty or null label, so getLabelWidth
         * adds nothing for it.
         */
        @Override
        public void setData(ConSection conSection) {
            super.setData(conSection);
            if ((label != null) && (label.length() > 0)) {
                textWidth = (int) textPaint.measureText(label);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Vertical center of the bar area; for example top padding 4, minHeight 20,
            // extraHeight 10 and stroke 2 give 4 + 15 + 2 = 21.
            final int base = getPaddingTop() + (minHeight + extraHeight) / 2 + (int) (strokeWidth);
            drawBarSegments(canvas, base);
            if (icon != null) {
                if (rtl) {
                    canvas.drawBitmap(icon, x - iconWidth, base - minHeight / 2f, null);
                } else {
                    canvas.drawBitmap(icon, x, base - minHeight / 2f, null);
                }
            }
            if (label != null) {
                drawLabel(canvas, base);
            }
        }

        @Override
        public int getRequiredHeight() {
            // Icon height plus stroke plus the bar style extra height, truncated to int.
            return (int) (minHeight + strokeWidth + extraHeight);
        }

        @Override
        public int getMinWidth() {
            return iconWidth;
        }

        @Override
        public int getLabelWidth() {
            // Icon width plus, when there is text, a gap of sectionMinWidth and the text width;
            // for example 24 + 8 + 30 = 62.
            int labelWidth = iconWidth;
            if (textWidth > 0) {
                labelWidth += sectionMinWidth + textWidth;
            }
            return labelWidth;
        }

        /**
         * Splits the width by the ride/wait ratio; for example width 120, duration 30 and wait 10
         * give 90 px of ride and 30 px of waiting. The integer math truncates, and the denominator
         * is positive because waitTime is non-zero here.
         */
        public final void drawBarSegments(Canvas canvas, int base) {
            final int barWidth;
            if (waitTime == 0) {
                barWidth = width;
            } else {
                barWidth = width * duration / (duration + waitTime);
            }
            if (rtl) { // Optionally draw in right-to-left mode
                // Draw duration
                drawBar(canvas, linePaint, this.x - barWidth, 2, this.x, this.lineColor, base);
                // Draw waiting
                if (waitTime == 0)
                    return;
                drawBar(canvas, linePaint, this.x - width, 2, this.x - barWidth, ContextCompat.getColor(getContext(), R.color.haf_bargraph_waiting), base);
            } else { // Usual mode: left-to-right
                // Draw duration
                drawBar(canvas, linePaint, this.x, 2, this.x + barWidth, this.lineColor, base);
                // Draw waiting
                if (waitTime == 0)
                    return;
                drawBar(canvas, linePaint, this.x + barWidth, 2, this.x + width, ContextCompat.getColor(getContext(), R.color.haf_bargraph_waiting), base);
            }
        }

        /**
         * Paints a lighter fill from heightOffset below the top padding down to twice base minus
         * heightOffset. It then paints a strokeWidth-tall strip in full color along the top edge.
         * In single color mode both use the default color.
         */
        public final void drawBar(Canvas canvas, Paint paint, int x, int heightOffset, int xLimit, int color, int base) {
            if (colorStyle == MainConfig.PerlMode.SINGLECOLOR) {
                paint.setColor(GraphicUtils.makeColorLighter(ContextCompat.getColor(getContext(), R.color.haf_perl_default)));
            } else {
                paint.setColor(GraphicUtils.makeColorLighter(color));
            }
            canvas.drawRect(x, getPaddingTop() + heightOffset, xLimit, base * 2 - heightOffset, paint);
            if (colorStyle == MainConfig.PerlMode.SINGLECOLOR) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.haf_perl_default));
            } else {
                paint.setColor(color);
            }
            canvas.drawRect(x, getPaddingTop() + heightOffset, xLimit, getPaddingTop() + heightOffset
                    + strokeWidth, paint);
        }

        /**
         * Measures the text bounds and skips drawing when the text does not fit in the width left
         * after the icon. The baseline is then set to half the text height below base.
         */
        public final void drawLabel(Canvas canvas, int base) {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            int textWidth = textBounds.width();
            int textHeight = textBounds.height();

            if (width - iconWidth <= textWidth) {
                return;
            }

            if (rtl) {
                canvas.drawText(label, x - iconWidth - textWidth, base + textHeight / 2f, textPaint);
            } else {
                canvas.drawText(label, x + iconWidth, base + textHeight / 2f, textPaint);
            }
        }
    }

    /**
     * Line style: a ride line from after the start icon, then a waiting line, with an end shape at
     * the ride line's end. When enabled, a signet label sits below the line at x.
     */
    public class BarSection extends Section {
        public SignetRenderer signet;
        public RectF labelRect = new RectF();

        @Override
        public void setData(ConSection conSection) {
            super.setData(conSection);
            // Built after super.setData so the colors and drawable name are already filled in.
            SignetRenderer.SignetStyle signetStyle = new SignetRenderer.SignetStyle(getContext())
                    .withColors(backgroundColor, foregroundColor, borderColor)
                    .withDrawableName(signetText)
                    .withMinWidth(signetMinWidth)
                    .withMinHeight(signetMinHeight)
                    .withDisabled(transparentSignets);
            signet = new SignetRenderer(getContext(), signetStyle);
            // No horizontal margin at first; setPrevious replaces these margins. It relies on
            // setData having already created the signet, which the construction order in
            // BarSections ensures.
            signet.setMargins(0, signetPaddingVertical, 0, signetMargin);
            signet.setTextSize(bulletLabelTextSize);
        }

        @Override
        public void setPrevious(Section prev) {
            super.setPrevious(prev);

            // Adds a gap of sectionMinWidth on the trailing side: right in LTR, left in RTL.
            int left = rtl ? sectionMinWidth : 0;
            int right = rtl ? 0 : sectionMinWidth;
            signet.setMargins(left, signetPaddingVertical, right, signetMargin);
        }

        @Override
        public void draw(Canvas canvas) {
            int barHeight = getBarHeight();
            // Line center, half the bar height below the top padding; icon and end shape are
            // centered on it.
            int centerLine = getPaddingTop() + barHeight / 2;
            int barEndX = drawSignetBar(canvas, centerLine);

            // product icon
            if (icon != null) {
                if (rtl) {
                    // Draw in right-to-left mode
                    canvas.drawBitmap(icon, x - iconWidth, centerLine - icon.getHeight() / 2f, null);
                } else {
                    // Usual mode: Draw in left-to-right mode
                    canvas.drawBitmap(icon, x, centerLine - icon.getHeight() / 2f, null);
                }
            }
            // end of line shape
            if (endDrawable != null) {
                int top = centerLine - minDrawableHeight / 2;
                // Centers the end shape on barEndX and shifts it by one for odd widths. For
                // example width 9 with barEndX 200 gives 200 - 4 - 1 = 195 in LTR. In RTL, (-9) %
                // 2 is -1 in Java, giving 197.
                int circleX = barEndX - minDrawableWidth / 2 - ((rtl ? -1 : 1) * minDrawableWidth % 2);
                endDrawable.setBounds(circleX, top, circleX + minDrawableWidth, top + minDrawableHeight);
                endDrawable.draw(canvas);
            }

            drawSignetLabel(canvas);
        }


        public final int getBarHeight() {
            // At least the stroke width, so a section with small icons still has room for the
            // line.
            return (int) Math.max(minHeight, strokeWidth);
        }


        @Override
        public int getRequiredHeight() {
            int barHeight = getBarHeight();
            // Adds the signet height below the bar only when signets are shown.
            return showSignets ? (int) (barHeight + signet.getTotalHeight()) : barHeight;
        }

        @Override
        public int getMinWidth() {
            // Room for the start icon, the minimum visible bar width from the shared parameters,
            // and the end shape.
            return iconWidth + (int) BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth() + minDrawableWidth;
        }

        @Override
        public int getLabelWidth() {
            if (showSignets && label != null && label.length() != 0) {
                // Zero when signets are off or the label is empty, so such sections ask for no
                // label space.
                return (int) signet.measureWidth(label);
            }
            return 0;
        }

        /**
         * Example with nominal 16, own icon 24, linked icon 20, width 100, duration 30 and wait
         * 10: imageWidth 16, barWidth 100 + 16 - 16 = 100, ride 75, plus 16 minus half an end
         * width of 10 gives 86. So drawStart is x+16, drawStop x+86 and drawEnd x+116, and
         * drawStop is returned for placing the end shape.
         */
        public final int drawSignetBar(Canvas canvas, int y) {
            int nominalImageWidth = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bar_style_icon_padding);
            int imageWidth = Math.min(nominalImageWidth, iconWidth);
            int barWidth = width;
            if (previous != null) {
                int prevImageWidth = Math.min(nominalImageWidth, previous.iconWidth);
                barWidth += prevImageWidth;
            }
            if (barWidth < imageWidth) {
                barWidth = imageWidth; // 1 image width minimum
            }
            barWidth -= imageWidth;

            int durationBarWidth;
            if (waitTime == 0) { // Sections without wait time, occupy all assigned width
                durationBarWidth = barWidth;
            } else { // Sections with wait time, reduce bar graph section according to duration vs waiting time ratio
                durationBarWidth = barWidth * duration / (duration + waitTime);
            }
            // Raises a short ride part to the section's minimum width, but never past the whole
            // bar width.
            if (durationBarWidth < getMinWidth()) {
                durationBarWidth = Math.min(getMinWidth(), barWidth);
                // Ensures enough space for the end icon (if any)
            }
            durationBarWidth += imageWidth;
            durationBarWidth -= minDrawableWidth / 2;

            if (colorStyle == MainConfig.PerlMode.SINGLECOLOR) {
                linePaint.setColor(ContextCompat.getColor(getContext(), R.color.haf_perl_default));
            } else {
                linePaint.setColor(lineColor);
            }

            int mirror = rtl ? -1 : 1;
            int drawStart = x + mirror * imageWidth;
            int drawStop = x + mirror * durationBarWidth;
            int drawEnd = x + mirror * (barWidth + imageWidth);

            // duration line
            int wantBarWidth = Math.abs(drawStop - drawStart);
            // Dots are used only if the ride line is at least the dotted minimum plus the icon
            // width long; shorter dotted lines are drawn solid.
            if (dotted && wantBarWidth >= walkDottedMinSize + iconWidth) {
                drawDots(canvas, drawStart, wantBarWidth, y, linePaint);
            } else {
                canvas.drawLine(drawStart, y, drawStop, y, linePaint);
            }

            // wait time line, if any
            if (waitTime > 0) {
                // Leaves linePaint in the waiting color; the next section sets its own color
                // before drawing.
                linePaint.setColor(ContextCompat.getColor(getContext(), R.color.haf_bargraph_waiting));
                canvas.drawLine(drawStop, y, drawEnd, y, linePaint);
            }
            return drawStop;
        }

        /**
         * The first dot center sits one radius in from the start and then steps by the spacing in
         * the drawing direction while the offset is below wantBarWidth. For example radius 3,
         * spacing 10 and length 35 give centers at 3, 13, 23 and 33.
         */
        public final void drawDots(Canvas canvas, int drawStart, int wantBarWidth, int y, Paint paint) {
            int mirror = rtl ? -1 : 1;
            for (float cx = drawStart + mirror * walkDotRadius; mirror * (cx - drawStart) < wantBarWidth; cx += mirror * walkDotSpacing) {
                canvas.drawCircle(cx, y, walkDotRadius, paint);
            }
        }

        /**
         * Draws the signet below the bar starting at x. It is skipped when signets are off or the
         * label is empty. A label wider than the section is skipped unless previous is null. Any
         * label that would cross the content edge is skipped as well.
         */
        public final void drawSignetLabel(Canvas canvas) {
            if (!showSignets || label == null || label.equals("")) {
                return;
            }

            if (getLabelWidth() > width) {
                if (previous != null) {
                    return; // don't draw any label if there is no space
                }
            }

            float labelWidth = signet.measureWidth(label);
            float labelHeight = signet.getTotalHeight();

            if (rtl) {
                labelRect.right = x;
                labelRect.left = x - labelWidth;
                if (labelRect.left < getPaddingLeft()) {
                    return; // don't draw label if there is no space
                }
            } else {
                labelRect.left = x;
                labelRect.right = x + labelWidth;
                if (labelRect.right > getWidth() - getPaddingRight()) {
                    return; // don't draw label if there is no space
                }
            }

            labelRect.top = getPaddingTop() + getBarHeight();
            labelRect.bottom = labelRect.top + labelHeight;
            signet.drawSignet(canvas, label, labelRect);
        }

    }

}
