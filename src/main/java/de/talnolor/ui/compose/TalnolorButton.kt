/*
 * Draws a Material button with its title in upper case, and turns off minimum touch-target
 * enforcement for everything inside it.
 */
package de.talnolor.ui.compose

import androidx.compose.material.Button
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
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

    // Without this, Material would pad the button out to its minimum touch size.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {

        Button(
            onClick = onClick,
            modifier = modifier.minimumInteractiveComponentSize()
        ) {

            Text(
                text = title.uppercase()
            )
        }
    }
}
