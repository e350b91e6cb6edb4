/*
 * Declares an empty final class that holds no colour constants yet.
 */
package com.siemens.sdk.flow.utils;

public final class ColorConstants {
}
