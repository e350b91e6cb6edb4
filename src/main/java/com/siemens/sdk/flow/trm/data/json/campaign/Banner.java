/*
 * A plain holder for a banner as parsed; it does no parsing itself. bannerParams is split by
 * BannerParameters, and the click, presentation and comeback params stay raw strings for their
 * readers. The Integer fields can be null when absent, while the int fields default to 0.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A banner: where it shows (screen, "|"-separated), its format, what a click does and when it
 * shows or comes back. The *Params fields hold "key==value|key==value" settings.
 */
public class Banner {

    /**
     * Nullable Integer, unlike the int ids of other content types.
     */
    private Integer id;
    private String name;
    private String screen;
    /**
     * formatType, bannerType, referenceType, clickType and comebackType are primitives and read 0
     * when never set.
     */
    private int formatType;
    private int bannerType;
    private int referenceType;
    /**
     * The three direct references are separate nullable Integers; each can be null regardless of
     * the others.
     */
    private Integer infotainmentRef;
    private Integer directPoiRef;
    private Integer directVoucherRef;
    private String imageRef;
    private String bannerParams;
    private int clickType;
    private String clickParams;
    /**
     * Unlike the other type fields this one is an Integer, so unboxing it into an int while it is
     * null throws NullPointerException.
     */
    private Integer presentationType;
    private String presentationParams;
    private int comebackType;
    private String comebackParams;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScreen() {
        return screen;
    }

    public int getFormatType() {
        return formatType;
    }

    public int getBannerType() {
        return bannerType;
    }

    public int getReferenceType() {
        return referenceType;
    }

    /**
     * Returns the boxed value, so callers must check for null before treating it as an id.
     */
    public Integer getInfotainmentRef() {
        return infotainmentRef;
    }

    public Integer getDirectPoiRef() {
        return directPoiRef;
    }

    public Integer getDirectVoucherRef() {
        return directVoucherRef;
    }

    public String getImageRef() {
        return imageRef;
    }

    public String getBannerParams() {
        return bannerParams;
    }

    public int getClickType() {
        return clickType;
    }

    public String getClickParams() {
        return clickParams;
    }

    public Integer getPresentationType() {
        return presentationType;
    }

    public String getPresentationParams() {
        return presentationParams;
    }

    public int getComebackType() {
        return comebackType;
    }

    public String getComebackParams() {
        return comebackParams;
    }

}
