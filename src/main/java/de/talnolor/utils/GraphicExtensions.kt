package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * This drawable drawn into a bitmap of its intrinsic size (see [GraphicUtils.toBitmap]).
 */
fun Drawable.toBitmap(): Bitmap = GraphicUtils.toBitmap(this)

/**
 * This bitmap as a drawable for the resources of the given context (see [GraphicUtils.toDrawable]).
 */
fun Bitmap.toDrawable(context: Context): Drawable = GraphicUtils.toDrawable(this, context)
