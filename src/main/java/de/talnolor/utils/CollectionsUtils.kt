package de.talnolor.utils

import android.util.SparseArray

/**
 * The value stored under [key]; when there is none, [compute]s and stores it. A computation that
 * throws stores and returns [fallback] instead, so it is not tried again for that key.
 */
fun <V> SparseArray<V>.getOrPutCatching(key: Int, fallback: V, compute: () -> V): V =
    get(key) ?: runCatching(compute).getOrDefault(fallback).also { put(key, it) }
