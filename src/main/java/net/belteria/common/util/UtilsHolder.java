/*
 * Empty final class that declares no fields or methods.
 */
package net.belteria.common.util;

public final class UtilsHolder {
}
