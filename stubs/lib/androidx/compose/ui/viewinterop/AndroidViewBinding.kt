// Stand-in for androidx.compose.ui:ui-viewbinding (AndroidViewBinding), which no package registry
// here serves: inflates a ViewBinding through its factory and shows its root inside the
// composition, running update on the binding as AndroidView runs it on the view.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {}
) {
    AndroidView(
        factory = { context -> BindingHolder(context, factory) },
        modifier = modifier,
        update = { holder -> holder.binding.update() }
    )
}

/** The view that AndroidView hosts: it holds the binding and shows the binding's root. */
private class BindingHolder<T : ViewBinding>(
    context: Context,
    factory: (LayoutInflater, ViewGroup, Boolean) -> T
) : FrameLayout(context) {
    val binding: T = factory(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
    }
}
