/*
 * Lets Java callers fetch line details by launching in the owner's lifecycleScope and passing the
 * extended details, or null, to a callback.
 */
package de.talnolor.data.request.journey

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Product
import de.talnolor.data.ValueHolder
import kotlinx.coroutines.launch

object LineDetailsService {

    fun interface LineDetailsCallback {
        fun onLineDetails(details: ValueHolder?)
    }

    @JvmStatic
    fun fetchLineDetailsDoNotUseInKotlin(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        product: Product,
        onFinish: LineDetailsCallback
    ) {
        lifecycleOwner.lifecycleScope.launch {
            // Without a lineId no request is made, and the callback receives null.
            val result = product.lineId?.let {
                val lineDataSource = LineDataSource(context)
                lineDataSource.getLineDetails(it, product.id, true)
            }
            // A failed Result also becomes null, so the callback cannot tell a missing line id
            // apart from a network error.
            onFinish.onLineDetails(result?.getOrNull())
        }
    }

}
