/*
 * Decides whether a bike height profile can be shown for a connection section, and builds its URL
 * by putting the section's URL-encoded GIS context key into a configured template.
 */
package de.talnolor.planner.details;

import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.ConSection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;

import java.net.URLEncoder;

public class BikeHeightProfileViewModel extends ViewModel {

    private final ConSection section;

    public BikeHeightProfileViewModel(@NonNull ConSection section) {
        this.section = section;
    }

    public boolean shouldDisplayProfileHeight() {
        // The checks run left to right and stop at the first false one, so getProfileHeightURL and
        // its cast run only for a bike IVConSection.
        return section instanceof IVConSection
                && ((IVConSection) section).getType() == TalnolorDataTypes.IVGisType.BIKE
                && !TextUtils.isEmpty(getProfileHeightURL());
    }

    @Nullable
    public String getProfileHeightURL() {
        String context = ((IVConSection) section).getGisContextKey();
        if (TextUtils.isEmpty(context)) {
            return null;
        }
        try {
            // For example, a key "a b" becomes "a+b"; if encoding fails, null is returned and the
            // profile stays hidden.
            context = URLEncoder.encode(context, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        return TalnolorConfig.getInstance().getBikeProfileHeightURL()
                .replace("{{GIS-Context}}", context);
    }
}
