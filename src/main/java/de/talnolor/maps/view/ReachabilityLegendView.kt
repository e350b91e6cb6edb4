/*
 * Draws the legend of the reachability map: a row of five colored duration cells, led by a prefix
 * text and closed by a suffix text, with a loading bar that can take its place. Each constructor
 * inflates the same layout, binds the child views and calls rebuildCells. rebuildCells regenerates
 * the cell row from maxDuration and must run again whenever that value changes, as setMaxDuration
 * does. onMeasure works out its own height from the divider, content and header through
 * measureChildHeight and passes it on as an exact height spec.
 */
package de.talnolor.maps.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.widget.TextViewCompat

import com.google.android.flexbox.FlexboxLayout

import de.talnolor.android.R
import de.talnolor.utils.setVisible

/**
 * A view that presents the legend of the reachability map: a prefix text,
 * one colored cell per duration range and a suffix text after the last cell.
 */
class ReachabilityLegendView : LinearLayout {

    /**
     * Indexed by cell position in rebuildCells, so it needs at least cellCount entries.
     */
    private val cellColors = intArrayOf(
        Color.parseColor("#FF8BFD8C"), // Green
        Color.parseColor("#FF8DFBFB"), // Blue
        Color.parseColor("#FFFDFE8F"), // Yellow
        Color.parseColor("#FFFCCE87"), // Orange
        Color.parseColor("#FFFB9F8F") // Red
    )
    private val cornerRadius = resources.getDimension(R.dimen.haf_reachability_cell_radius)
    /**
     * GradientDrawable radii run as x,y pairs for top-left, top-right, bottom-right and
     * bottom-left, so this rounds the two left corners of the first cell.
     */
    private val cornerRadiusTop = floatArrayOf(
        cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius
    )
    /**
     * Rounds the top-right and bottom-right corners, which form the right end of the last cell.
     */
    private val cornerRadiusBottom = floatArrayOf(
        0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f
    )

    /**
     * Upper bound in minutes of the last cell; only setMaxDuration changes it.
     */
    private var maxDuration: Int = 20
    private val cellCount: Int = 5
    
    /**
     * Nullable because findViewById may find nothing; every use goes through a safe call or an
     * extension that accepts a nullable receiver.
     */
    private val loadingBar: ProgressBar?
    private val headerView: TextView?
    private val contentLayout: FlexboxLayout?
    private val dividerView: View?

    constructor(context: Context) : super(context) {
        // Attaching to this view puts the layout's children in place before they are looked up;
        // the three constructors repeat the same body, so any change to setup must be made in
        // each.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_reachability_legend, this, true)
        orientation = VERTICAL

        loadingBar = findViewById(R.id.progress_map_reachability_loading)
        headerView = findViewById(R.id.text_map_reachability_legend_header)
        contentLayout = findViewById(R.id.text_map_reachability_legend_content)
        dividerView = findViewById(R.id.divider)

        rebuildCells()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_reachability_legend, this, true)
        orientation = VERTICAL

        loadingBar = findViewById(R.id.progress_map_reachability_loading)
        headerView = findViewById(R.id.text_map_reachability_legend_header)
        contentLayout = findViewById(R.id.text_map_reachability_legend_content)
        dividerView = findViewById(R.id.divider)

        rebuildCells()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_reachability_legend, this, true)
        orientation = VERTICAL

        loadingBar = findViewById(R.id.progress_map_reachability_loading)
        headerView = findViewById(R.id.text_map_reachability_legend_header)
        contentLayout = findViewById(R.id.text_map_reachability_legend_content)
        dividerView = findViewById(R.id.divider)

        rebuildCells()
    }

    /**
     * Measures the given [child] with the specified [widthMeasureSpec] and returns the height.
     * Returns 0 if [child] is null.
     */
    private fun measureChildHeight(child: View?, widthMeasureSpec: Int): Int {
        // A missing child adds no height to the sum in onMeasure.
        if (child == null) {
            return 0
        }

        // The width available to the child is the given width minus its horizontal margins.
        val layoutParams = child.layoutParams
        // Margins count only for MarginLayoutParams, and other params give 0. Example: 400 px with
        // 16 px start and end margins leaves 368.
        val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) -
                (if (layoutParams is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(layoutParams) else 0) -
                (if (layoutParams is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(layoutParams) else 0)
        val physicalMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(
                availableWidth,
                View.MeasureSpec.getMode(widthMeasureSpec)
        )

        // The unconstrained height lets the child report its full natural height; the top and
        // bottom margins are then added back.
        child.measure(physicalMeasureSpecWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return child.measuredHeight + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
    }

    private fun createPrefixView(): View {
        return TextView(context).apply {
            setText(R.string.haf_map_reachable_minutes_prefix)
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Spaces the prefix text from the first cell.
                marginEnd = resources.getDimension(R.dimen.haf_tiny).toInt()
            }
            TextViewCompat.setTextAppearance(this, R.style.HaCon_Text_Flyout_Reachability_SubText)
        }
    }

    private fun createCellWithSuffix(cellView: View): View {
        // Wraps the last cell and the suffix text in one horizontal row, so the flexbox places
        // them as a single item that stays together.
        return LinearLayout(context).apply {
            orientation = HORIZONTAL
            addView(cellView)
            addView(TextView(context).apply {
                setText(R.string.haf_map_reachable_minutes_suffix)
                layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = resources.getDimension(R.dimen.haf_tiny).toInt()
                }
                TextViewCompat.setTextAppearance(this, R.style.HaCon_Text_Flyout_Reachability_SubText)
            })
        }
    }

    /**
     * Completely clear all cells and rebuild them from scratch.
     * Required when [maxDuration] changes.
     */
    private fun rebuildCells() {
        // Clears the prefix, cells and suffix of an earlier build so that repeated calls do not
        // stack rows.
        contentLayout?.removeAllViews()

        contentLayout?.addView(createPrefixView())

        // Integer division: the default 20 over 5 cells gives 4, so the cells read 0-4, 4-8, 8-12,
        // 12-16 and 16-20; any remainder is dropped, so 23 also gives 4 per cell.
        val minutesPerRound = maxDuration / cellCount
        for (i in 0 until cellCount) {
            // The parent is passed only to get layout params, and the cell is not attached here;
            // the cast requires the cell layout's root to be a TextView.
            val cell = LayoutInflater.from(context).inflate(
                    R.layout.haf_view_reachability_legend_cell, contentLayout, false) as TextView
            val roundStart = minutesPerRound * i
            val roundEnd = minutesPerRound * (i + 1)
            cell.text = context.getString(R.string.haf_reachability_cell_text_placeholder, roundStart, roundEnd)

            // Round the outer corners of the first and the last cell.
            val shape = GradientDrawable()
            // Middle cells get no radii and keep square corners.
            if (i == 0) {
                shape.cornerRadii = cornerRadiusTop
            } else if (i == cellCount - 1) {
                shape.cornerRadii = cornerRadiusBottom
            }
            shape.setColor(cellColors[i])
            cell.background = shape

            // The last cell goes in together with the suffix text instead of on its own.
            if (i == cellCount - 1) {
                contentLayout?.addView(createCellWithSuffix(cell))
            } else {
                contentLayout?.addView(cell)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The loading bar is left out of the sum, so the height comes only from the divider,
        // content and header.
        val measuredHeight = measureChildHeight(dividerView, widthMeasureSpec) + measureChildHeight(contentLayout, widthMeasureSpec) + measureChildHeight(headerView, widthMeasureSpec)

        // In unspecified mode the measured height is used, raised to at least minimumHeight; in
        // other modes that value is capped at the given size. Example: measured 120 with minimum 0
        // under AT_MOST or EXACTLY 100 gives exactly 100, while EXACTLY 200 gives 120.
        val physicalMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(
                if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) Math.max(minimumHeight, measuredHeight)
                else Math.min(View.MeasureSpec.getSize(heightMeasureSpec), Math.max(minimumHeight, measuredHeight)),
                View.MeasureSpec.EXACTLY
        )

        // The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, physicalMeasureSpecHeight)
    }

    /**
     * Set this to true while the data to display the reachability data of the network data is loading.
     */
    fun setLoading(isLoading: Boolean) {
        // The divider keeps its visibility; only the bar, the header and the content swap.
        loadingBar.setVisible(isLoading)
        headerView.setVisible(!isLoading)
        contentLayout.setVisible(!isLoading)
    }

    /**
     * Sets the top (=longest) duration displayed by the legend.
     */
    fun setMaxDuration(duration: Int) {
        // Rebuilds the cells even when the value is unchanged.
        maxDuration = duration

        rebuildCells()
    }
}
