/*
 * Creates full-screen tooltip panels over an activity window and removes them again. showTooltip
 * wraps the window context in the item's style, inflates the view through createTooltipView, and
 * gives targeted items a target rectangle, dimmer and pointer through applyTargetLayers. It then
 * adds the view as an application panel tied to the window's decor view. Input the tooltip view
 * leaves unhandled goes back to the host window. Key events go to the decor view; touch events are
 * shifted into decor-view coordinates before the window dispatches them. Removal happens at once
 * or, for a view not yet attached, when it attaches.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import de.talnolor.android.tooltips.R;

public class TooltipHelper {

    /**
     * Removes the view through the window manager of the view's own context, which is the themed
     * context it was inflated with. Throws IllegalStateException when that service lookup returns
     * null.
     */
    public static void removeFromWindow(TooltipView tooltipView) {
        WindowManager windowManager = (WindowManager) tooltipView.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.removeView(tooltipView);
        } else {
            throw new IllegalStateException("WindowManager is not available");
        }
    }

    public static void dismiss(final TooltipView tooltipView) {
        removeFromWindow(tooltipView);
    }

    /**
     * Lets a caller dismiss a tooltip whose attachment may still be pending. An attached view is
     * removed at once; otherwise a one-shot listener removes it as soon as it attaches.
     */
    public static void dismissWhenAttached(final TooltipView tooltipView) {
        if (tooltipView.isAttachedToWindow()) {
            removeFromWindow(tooltipView);
        } else {
            tooltipView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    dismiss(tooltipView);
                    // Unregistering after the dismissal keeps a later re-attach of the same view
                    // from dismissing it again.
                    v.removeOnAttachStateChangeListener(this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // A detach also unregisters the listener, so it does not stay on a view that
                    // was never shown.
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    public static TooltipView createTooltipView(
            final Window window,
            TooltipItem item,
            Context context,
            TooltipTouchListener touchListener
    ) {
        // Inflated with a null parent, so the window layout params come only from addToWindow. The
        // layout's root element must be a TooltipView for this cast to succeed.
        TooltipView tooltipView = (TooltipView) LayoutInflater.from(context)
                .inflate(R.layout.tooltip_text, null);

        tooltipView.setTooltipKey(item.getKey());

        // Receives the key and touch events the tooltip view itself does not handle and forwards
        // them to the host window.
        tooltipView.setOnResidualEventsListener(new TooltipView.ResidualEventsListener() {
            @Override
            public boolean handleKey(KeyEvent keyEvent) {
                return window.getDecorView().dispatchKeyEvent(keyEvent);
            }

            @Override
            public boolean handleTouch(MotionEvent motionEvent, boolean viewConsumed) {
                // Coordinate system mapping
                int[] decorViewLocation = new int[2];
                window.getDecorView().getLocationOnScreen(decorViewLocation);

                // The panel covers the whole screen, so event coordinates are screen-relative.
                // Subtracting the decor view's on-screen origin maps them into the host window,
                // e.g. a decor view at (0, 63) and a touch at (100, 200) give (100, 137).
                // offsetLocation changes the passed event itself.
                motionEvent.offsetLocation(-decorViewLocation[0], -decorViewLocation[1]);
                boolean windowConsumed = window.superDispatchTouchEvent(motionEvent);

                // Only a lifted single pointer (ACTION_UP) on a targeted tooltip that the host
                // window consumed reports the key. ACTION_POINTER_UP has a different action value
                // and does not match.
                if (item.getScope() == TooltipItem.Scope.TARGETED
                        && touchListener != null
                        && motionEvent.getAction() == MotionEvent.ACTION_UP
                        && windowConsumed) {
                    touchListener.onTooltipTouched(item.getKey());
                }

                // The window's result tells the tooltip view whether the event was consumed.
                return windowConsumed;
            }
        });

        TextView textView = tooltipView.findViewById(R.id.tooltip_text);
        textView.setText(item.getText());

        return tooltipView;
    }

    public static TooltipView showTooltip(Window window, TooltipItem item, TooltipTouchListener listener) {
        // The item's style is the theme for inflation and, in addToWindow, also the window
        // animation resource.
        ContextThemeWrapper context = new ContextThemeWrapper(window.getContext(), item.getStyle());
        TooltipView tooltipView = createTooltipView(window, item, context, listener);

        applyTargetLayers(window, item, context, tooltipView);

        return addToWindow(context, tooltipView, item.getStyle(), window);
    }

    /**
     * Only a targeted item whose target findTarget locates in the window gets bounds, dimmer and
     * pointer; any other item shows the plain tooltip. All three use the themed context for their
     * styling.
     */
    public static void applyTargetLayers(Window window, TooltipItem item, ContextThemeWrapper context, TooltipView tooltipView) {
        if (item.getScope() == TooltipItem.Scope.TARGETED) {
            final Rect targetBounds = new Rect();
            // findTarget fills targetBounds and returns whether the target was found.
            if (item.findTarget(window, targetBounds)) {
                tooltipView.setTarget(targetBounds);

                final Dimmer dimmer = new TooltipDimmer();
                dimmer.init(context);
                tooltipView.setDimmer(dimmer);

                final TooltipPointer pointer = new TooltipPointer();
                pointer.loadStyle(context);
                tooltipView.setPointer(pointer);
            }
        }
    }

    /**
     * A panel window must carry its parent window's token, taken here from the decor view. The
     * host window therefore has to be attached when this runs.
     */
    public static TooltipView addToWindow(Context context, TooltipView tooltipView, int style, Window window) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.setTitle(TooltipHelper.class.getName());
        params.packageName = context.getPackageName();

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Lays the panel out over the entire screen rather than inside the area left by system
        // decorations.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // The cutout mode field and constant only exist from API 28. SHORT_EDGES lets the panel
        // extend into cutout areas on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutModeHelper.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }

        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = style;
        params.token = window.getDecorView().getWindowToken();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            windowManager.addView(tooltipView, params);
        } else {
            throw new IllegalStateException("WindowManager is not available");
        }

        return tooltipView;
    }

    /**
     * Receives the key of a targeted tooltip when a tap on it reaches the host window and is
     * consumed there.
     */
    public interface TooltipTouchListener {
        void onTooltipTouched(String key);
    }
}
