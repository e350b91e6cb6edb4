/*
 * Holds no constants or other members; the class body is empty.
 */
package de.talnolor.advice;

public final class AdviceConstants {
}
