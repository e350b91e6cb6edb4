package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/**
 * The onboarding screens for one location of the app, shown to app versions between
 * minVersionAndroid and maxVersionAndroid.
 */
public class Onboarding {

    private String location;
    private Integer minVersionAndroid;
    private Integer maxVersionAndroid;
    private List<OnboardingElement> onboardingElement;

    public String getLocation() {
        return location;
    }

    public Integer getMinVersionAndroid() {
        return minVersionAndroid;
    }

    public Integer getMaxVersionAndroid() {
        return maxVersionAndroid;
    }

    public List<OnboardingElement> getOnboardingElement() {
        return onboardingElement;
    }

}
