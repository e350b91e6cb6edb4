/*
 * Reads all six settings once, in the constructor, and keeps them final, so later changes to the
 * banner's params are not seen. Texts and colours use the three-argument lookup with a default.
 * The two flags use the two-argument form.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import com.siemens.sdk.flow.utils.Utils;

/**
 * The display settings of a banner, read from its bannerParams ("title==...|text==...|
 * textColor==#RRGGBB|background==#RRGGBB|onlyImage==true|onlyTitle==true"). Missing texts are
 * empty; missing colours are black text on white.
 */
public class BannerParameters {

    private final String title;
    private final String text;
    private final String textColor;
    private final String background;
    private final boolean onlyImage;
    private final boolean onlyTitle;

    public BannerParameters(Banner banner, Utils utils) {
        String params = banner.getBannerParams();
        title = utils.getParameterFromConfig2(params, "title", "");
        text = utils.getParameterFromConfig2(params, "text", "");
        // Colours are passed on as strings exactly as configured; no format is checked here.
        textColor = utils.getParameterFromConfig2(params, "textColor", "#000000");
        background = utils.getParameterFromConfig2(params, "background", "#FFFFFF");
        // parseBoolean is true only for "true" in any case, so a missing value (null) or "yes"
        // gives false.
        onlyImage = Boolean.parseBoolean(utils.getParameterFromConfig2(params, "onlyImage"));
        onlyTitle = Boolean.parseBoolean(utils.getParameterFromConfig2(params, "onlyTitle"));
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackground() {
        return background;
    }

    public boolean isOnlyImage() {
        return onlyImage;
    }

    public boolean isOnlyTitle() {
        return onlyTitle;
    }
}
