package de.talnolor.utils;

/**
 * The progress side of a loading listener (see ProgressLoadCallback). Its callers name the type
 * only; progress itself reaches them through their own suspend callbacks.
 */
public interface ProgressCallback {
}
