package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * One page of an onboarding: the content element it shows. Lists of them sort by position.
 */
public class OnboardingElement implements Comparable<OnboardingElement> {

    private int position;
    private int elementType;
    private int elementRef;

    public int getElementType() {
        return elementType;
    }

    public int getElementRef() {
        return elementRef;
    }

    @Override
    public int compareTo(OnboardingElement other) {
        return Integer.compare(position, other.position);
    }

}
