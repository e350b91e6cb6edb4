package de.talnolor.maps.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.manager.MapManager;
import de.talnolor.maps.screen.BasicMapScreen;

/**
 * Base class for the content layer that is shown on top of the map view.
 */
public abstract class BasicMapContent extends RelativeLayout {

    public final TextView licenseView;
    public boolean hasLiveMapButtons;
    /** What the map screen shows under this content: "MAP" or "LIST". */
    protected String state = "MAP";

    public BasicMapContent(Context context) {
        this(context, null);
    }

    public BasicMapContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicMapContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without attaching so the bottom-right rules below take effect. Index 0 puts the
        // notice first in draw order, so content added later by subclasses draws over it.
        licenseView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.haf_view_layer_notice, this, false);
        // Lets links in the license text be tapped.
        licenseView.setMovementMethod(LinkMovementMethod.getInstance());
        LayoutParams licenceLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        licenceLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        licenceLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(licenseView, 0, licenceLayoutParams);
    }

    /**
     * Only stores the flag. Subclasses override this to refresh views whose visibility depends on
     * it.
     */
    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        this.hasLiveMapButtons = hasLiveMapButtons;
    }

    /**
     * Does nothing here. Subclasses with a top spacer override it.
     */
    public void setPaddingTop(int elementId){}

    public abstract void bindContent(
            @NonNull LifecycleOwner owner,
            @NonNull FragmentManager fragmentManager,
            @NonNull MapViewModel mapViewModel,
            @NonNull ViewNavigation viewNavigation
    );

    /**
     * Optional hook; does nothing by default.
     */
    public void onMapReady(){}

    public void onMapDestroyed(){}

    /** The layout that map layers put their own views (legends, ...) into: this content layer. */
    public RelativeLayout getAdditionalContentLayout() {
        return this;
    }

    /**
     * Replaces the whole notice text each time it is called.
     */
    public void setLicenseText(CharSequence contributors) {
        licenseView.setText(contributors);
    }

    /**
     * The map screen switched between its map ("MAP") and its list ("LIST"). The license notice
     * belongs to the map and shows only with it.
     */
    public void changeState(@NonNull String state) {
        this.state = state;
        licenseView.setVisibility("LIST".equals(state) ? GONE : VISIBLE);
    }

    /** Optional hook when the map screen starts; does nothing by default. */
    public void onMapScreenStart() {}

    /** Optional hook when the map screen stops; does nothing by default. */
    public void onMapScreenStop() {}

    /**
     * Height that the shown views at the bottom of this content take, so that a list shown in
     * place of the map can end above them. The license notice is not counted.
     */
    public int getUsedBottomSpace() {
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == licenseView || child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.getRule(ALIGN_PARENT_BOTTOM) != 0) {
                used = Math.max(used, child.getHeight() + params.bottomMargin);
            }
        }
        return used;
    }

    /** The older map screen and its map manager this content belongs to, once registered. */
    protected WeakReference<BasicMapScreen> basicMapScreenRef;
    protected WeakReference<MapManager> mapManagerRef;

    /**
     * Joins this content to an older map screen and its map manager, held weakly so that the
     * content keeps no closed screen alive.
     */
    public void registerMapScreen(BasicMapScreen mapScreen, MapManager mapManager, MapConfiguration configuration) {
        basicMapScreenRef = new WeakReference<>(mapScreen);
        mapManagerRef = new WeakReference<>(mapManager);
    }
}
