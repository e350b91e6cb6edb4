/*
 * Wraps a possibly null StyledProductIcon in a ProductResourceProvider to get its drawable or map
 * drawable resource ID; a null icon passes a null icon resource.
 */
package de.talnolor.utils

import android.content.Context
import android.graphics.drawable.Drawable

import de.talnolor.data.StyledProductIcon

fun StyledProductIcon?.asProductDrawable(context: Context): Drawable? =
    ProductResourceProvider(context, this?.iconResource).drawable

fun StyledProductIcon?.asProductMapDrawableResId(context: Context): Int =
    ProductResourceProvider(context, this?.iconResource).mapDrawableResourceId
