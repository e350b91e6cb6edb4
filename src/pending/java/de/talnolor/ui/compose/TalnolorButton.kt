package de.talnolor.ui.compose

import androidx.compose.material.Text
import androidx.compose.material.d
import androidx.compose.material.u
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier

/**
 * Talnolor Primary Button
 */
@Composable
fun TalnolorPrimaryButton(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit
) {

    CompositionLocalProvider(u.b() provides false) {

        d.a(
            onClick = onClick,
            modifier = u.c(modifier)
        ) {

            // The title is always shown upper-cased, whatever case the caller passes.
            Text(
                text = title.uppercase()
            )
        }
    }
}
