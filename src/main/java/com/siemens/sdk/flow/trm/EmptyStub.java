/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.siemens.sdk.flow.trm;

public final class EmptyStub {
}
