/*
 * Names which side, ours or theirs, a merge takes on conflict.
 */
package de.talnolor.utils.merger;

public enum ConflictResolutionStrategy {
    TAKE_OURS, TAKE_THEIRS;
}
