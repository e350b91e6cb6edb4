/*
 * Starts a coroutine tied to the activity's lifecycle that checks whether a product can be
 * purchased and, if it can, shows it on the main thread.
 */
package com.siemens.sdk.flow.utils

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun isPurchaseableProductAsync(activity: Activity, product: String): Job? {
    // Activities that are not a ComponentActivity have no lifecycle scope, so the function then
    // returns null and launches nothing.
    val componentActivity = activity as? ComponentActivity
    return componentActivity?.lifecycleScope?.launch {
        val trm = Utils.getInstance().init(activity).ticketing
        if (trm.isPurchaseableProduct(product)) {
            withContext(Dispatchers.Main) {
                TrmTicketing.showProduct(activity, product)
            }
        } else {
            "handleCallTrmTicketingAsync: no such product: $product"
        }
    }
}
