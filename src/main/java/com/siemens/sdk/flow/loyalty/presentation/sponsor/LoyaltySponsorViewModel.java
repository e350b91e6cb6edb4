/*
 * Empty ViewModel subclass that adds no fields or methods of its own.
 */
package com.siemens.sdk.flow.loyalty.presentation.sponsor;

import androidx.lifecycle.ViewModel;

public final class LoyaltySponsorViewModel extends ViewModel {
}
