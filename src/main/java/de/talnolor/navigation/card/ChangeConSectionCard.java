/*
 * Walk card for a change between connection sections. It reuses the walk card's content unchanged
 * and only replaces the header with a change heading that combines the formatted walk distance and
 * the duration text.
 */
package de.talnolor.navigation.card;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.utils.StringUtils;

import java.lang.ref.WeakReference;

public class ChangeConSectionCard extends WalkConSectionCard {


    public ChangeConSectionCard(BaseNavigationManager navigationManager, @NonNull ConSection walkSection,
                                int sectionIndex, @Nullable JourneyConSection nextSection,
                                WeakReference<BasicMapScreen> mapScreen) {
        // Passes false for the parent's boolean flag, together with the optional next ride section
        // and the weakly held map screen.
        super(navigationManager, walkSection, sectionIndex, nextSection, false, mapScreen);
    }

    @Override
    protected View getCardContent(LayoutInflater inflater, ViewGroup container) {
        return super.getCardContent(inflater, container);
    }


    @Override
    protected CharSequence getHeaderText() {
        String formattedDistance = StringUtils.getFormattedDistance(getContext(), section.getDistance());
        // The change heading string takes the formatted distance as its first argument and the
        // inherited duration text as its second.
        return getResources().getString(R.string.haf_navigate_card_change_head, formattedDistance,  getDurationText());
    }
}
