/*
 * Draws one row's pearl-chain segment through a PerlViewRenderer, which does all measuring and
 * painting; this view only forwards values to it and invalidates. Values come from two sources.
 * Direct setters write both the renderer and the Defaults record. A bound PerlStyleModel gets that
 * record once on bind and then pushes its LiveData values to the renderer while the owner is
 * active. Callers should therefore finish the setters before bind, or the model will not start
 * from those values.
 */
package de.talnolor.ui.view.perl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import de.talnolor.data.TalnolorDataTypes;

/**
 * The "perl" (pearl chain) of one row: a vertical line with a stop marker, drawn by
 * {@link PerlViewRenderer}. Colours and styles come from the setters or from a bound
 * {@link PerlStyleModel}; the setters' values are the defaults that a model gets when bound.
 */
public class PerlView extends View {

    public enum MarkerStyle {
        NONE, SMALL, BIG, GAP
    }

    /**
     * The values a bound model starts with (see {@link PerlStyleModel#applyDefaults}).
     */
    public static class Defaults {
        public int baseValue;
        public int markerValue;
        public int upperPrimaryValue;
        public int lowerValue;
        public int centerValue;
        public int secondaryValue;
        public TalnolorDataTypes.LineStyle upperLineStyle = TalnolorDataTypes.LineStyle.SOLID;
        public TalnolorDataTypes.LineStyle lowerLineStyle = TalnolorDataTypes.LineStyle.SOLID;
        public MarkerStyle markerStyle = MarkerStyle.NONE;
    }

    /**
     * Mirrors every setter's last value; colour fields start at 0 and line styles start at SOLID
     * until a setter runs.
     */
    private final Defaults defaults = new Defaults();
    private final PerlViewRenderer renderer;
    private PerlStyleModel model;

    public PerlView(Context context) {
        this(context, null);
    }

    public PerlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The renderer gets the Defaults line styles at once, so an unstyled view draws SOLID
        // lines.
        renderer = new PerlViewRenderer(context, PerlAnchor.createFor(this, null));
        renderer.setTopLineStyle(defaults.upperLineStyle);
        renderer.setBottomLineStyle(defaults.lowerLineStyle);
    }

    /** One colour for both lines and the marker. */
    public void setColor(int color) {
        defaults.baseValue = color;
        // Passes the current secondary colour with the new base colour. Later setters overwrite
        // the per-part colours with the same value.
        renderer.setColors(color, defaults.secondaryValue);
        setUpperLineColor(color);
        setLowerLineColor(color);
        setMarkerColor(color);
    }

    public void setUpperLineColor(int color) {
        defaults.upperPrimaryValue = color;
        renderer.setTopLineColor(color);
        invalidate();
    }

    public void setLowerLineColor(int color) {
        defaults.lowerValue = color;
        renderer.setBottomLineColor(color);
        invalidate();
    }

    public void setMarkerColor(int color) {
        defaults.centerValue = color;
        renderer.setStopColor(color);
        invalidate();
    }

    public void setUpperLineStyle(TalnolorDataTypes.LineStyle style) {
        defaults.upperLineStyle = style;
        renderer.setTopLineStyle(style);
        invalidate();
    }

    public void setLowerLineStyle(TalnolorDataTypes.LineStyle style) {
        defaults.lowerLineStyle = style;
        renderer.setBottomLineStyle(style);
        invalidate();
    }

    public void setLineStyle(TalnolorDataTypes.LineStyle style) {
        setUpperLineStyle(style);
        setLowerLineStyle(style);
    }

    public void setMarkerStyle(MarkerStyle style) {
        defaults.markerStyle = style;
        renderer.setMarkerStyle(style);
        // A marker style change is followed by a new measure pass, so onMeasure asks the renderer
        // for its sizes again.
        requestLayout();
        invalidate();
    }

    /**
     * Binds the model: it gets this view's values as defaults, and this view then draws the
     * model's values while the owner is alive.
     */
    public void bind(PerlStyleModel model, LifecycleOwner owner) {
        // Observers of the previous model are removed for the owner passed now, before the new
        // model is attached.
        if (this.model != null) {
            this.model.removeObservers(owner);
        }
        this.model = model;
        // Must come before the observe calls, so the model holds this view's values when its
        // LiveData first deliver.
        model.applyDefaults(defaults);
        model.getStartOffset().observe(owner, v -> redraw(() -> renderer.setMinProgress(v)));
        model.getEndOffset().observe(owner, v -> redraw(() -> renderer.setMaxProgress(v)));
        model.getMiddleOffset().observe(owner, v -> redraw(() -> renderer.setPivotProgress(v)));
        model.getStartThickness().observe(owner, v -> redraw(() -> renderer.setProgress(v)));
        model.getUpperLineStyle().observe(owner, v -> redraw(() -> renderer.setTopLineStyle(v)));
        model.getLowerLineStyle().observe(owner, v -> redraw(() -> renderer.setBottomLineStyle(v)));
        model.getMarkerStyle().observe(owner, v -> redraw(() -> renderer.setMarkerStyle(v)));
        // Pairs the model's secondary colour with the base colour from the last setColor, not with
        // a model value.
        model.getSecondaryValue().observe(owner, v -> redraw(() -> renderer.setColors(defaults.baseValue, v)));
        model.getUpperPrimaryValue().observe(owner, v -> redraw(() -> renderer.setTopLineColor(v)));
        model.getLowerValue().observe(owner, v -> redraw(() -> renderer.setBottomLineColor(v)));
        model.getCenterValue().observe(owner, v -> redraw(() -> renderer.setStopColor(v)));
    }

    public void setModel(PerlStyleModel model, LifecycleOwner owner) {
        bind(model, owner);
    }

    public void setPerlModel(PerlStyleModel model, LifecycleOwner owner) {
        bind(model, owner);
    }

    /**
     * Each model update changes the renderer first and then schedules a redraw.
     */
    private void redraw(Runnable change) {
        change.run();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is at least the renderer's minimum. If the preferred height is 40, an AT_MOST
        // spec of 30 resolves to 30, but a minimum of 48 still gives 48.
        int height = Math.max(renderer.getMinimumHeight(), resolveSize(renderer.getPreferredHeight(), heightMeasureSpec));
        setMeasuredDimension(resolveSize(Math.max(getSuggestedMinimumWidth(), renderer.getMinimumHeight()), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The renderer lays out its lines against the final size before the next draw.
        renderer.setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas);
    }
}
