package com.siemens.sdk.flow.trm;

/**
 * Reached through Trm.getLoyaltyHelper(); the SDK calls nothing on it yet.
 */
public class LoyaltyHelper {
}
