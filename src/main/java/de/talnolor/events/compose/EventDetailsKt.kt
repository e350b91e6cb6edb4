/*
 * Shows an event's details as a web page filling the upper area, with one or two action buttons
 * pinned below it. During composition the device's online state decides what the upper area holds:
 * an offline message, the page, or nothing when there is no URL. WebContent builds a WebView once,
 * turns on JavaScript and multiple windows so that pop-up requests reach WebContentChromeClient,
 * and then loads the URL.
 */
package de.talnolor.events.compose

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.style.TalnolorTheme
import de.talnolor.ui.compose.TalnolorPrimaryButton
import de.talnolor.utils.isDeviceOnline
import de.talnolor.utils.extension.setupDarkmode

/**
 * The default for showPlanJourneyButton is read from MainConfig each time the caller omits it.
 */
@Composable
fun EventDetails(
    url: String?,
    onPlanJourneyClick: () -> Unit,
    onShowMapClick: () -> Unit,
    showPlanJourneyButton: Boolean = !MainConfig.getInstance().isPreventTripSearchCall
) {
    Surface(Modifier) {
        Column {
            // weight(1f) gives the content box all height left over after the button column, which
            // keeps the buttons at the bottom.
            Box(modifier = Modifier.weight(1f)) {
                val isDeviceOnline = LocalContext.current.isDeviceOnline()

                if (isDeviceOnline) {
                    // Online with a null url leaves the area blank, with no message shown.
                    if (url != null) {
                        WebContent(url)
                    }
                } else {
                    // no network connection
                    Text(
                        text = stringResource(R.string.haf_error_device_offline),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
            }

            // One modifier is shared so both buttons get identical padding and full width.
            val buttonModifier = Modifier
                .padding(
                    horizontal = TalnolorTheme.dimensions.horizontalPadding,
                    vertical = TalnolorTheme.dimensions.verticalPadding
                )
                .fillMaxWidth()

            Column(
                Modifier
                    .background(TalnolorTheme.colors.background)
            ) {
                // Only the plan-journey button is optional; the map button is always shown.
                if (showPlanJourneyButton) {
                    TalnolorPrimaryButton(
                        buttonModifier,
                        stringResource(R.string.haf_events_plan_journey),
                        onPlanJourneyClick
                    )
                }
                TalnolorPrimaryButton(
                    buttonModifier,
                    stringResource(R.string.haf_events_detail_map),
                    onShowMapClick,
                )
            }
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun WebContent(
    url: String
) {
    // The factory runs only when the view is created, so a later change of url does not reload the
    // page.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                setupDarkmode()
                webChromeClient = WebContentChromeClient()

                settings.apply {
                    javaScriptEnabled = true
                    // With multiple windows supported, window-opening requests go to
                    // onCreateWindow instead of replacing the current page.
                    setSupportMultipleWindows(true)
                }

                // Loading comes after the settings so JavaScript is already enabled for the first
                // page.
                loadUrl(url)
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}
