/*
 * Adapts a Kotlin function to the Play services OnSuccessListener interface, passing each result
 * through.
 */
package net.belteria.common.util

import com.google.android.gms.tasks.OnSuccessListener

class OnSuccessCallback<T>(private val function: (T) -> Unit) : OnSuccessListener<T> {
    override fun onSuccess(result: T) {
        function.invoke(result)
    }
}
