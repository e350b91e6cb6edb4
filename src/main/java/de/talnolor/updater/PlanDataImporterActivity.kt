package de.talnolor.updater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import de.talnolor.ui.utils.DarkModeUtilsKt
import de.talnolor.utils.livedata.observeEvent

class PlanDataImporterActivity : AppCompatActivity() {
    private val viewModel by viewModels<PlanDataImporterViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(View.inflate(this, R.layout.haf_screen_plan_data_importer_screen, null))

        // If the progress bar is absent from the layout, updates are skipped.
        viewModel.progress.observe(this) { findProgressBar()?.progress = it }
        viewModel.error.observeEvent(this) { exception ->
            setResult(RESULT_CANCELED, Intent().putExtra("errorMsg", exception.message ?: ""))
            finish()
        }
        viewModel.completion.observeEvent(this) {
            setResult(RESULT_OK)
            finish()
        }

        // The launching intent goes through the same path as intents delivered later, so the first
        // import is handled exactly like a repeat. A view model kept over a rotation has already
        // started it.
        if (!viewModel.started) {
            onNewIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        viewModel.importUri(intent.data)
    }

    override fun onResume() {
        super.onResume()
        DarkModeUtilsKt.setDarkmodeIfAvailable()
    }

    private fun findProgressBar() = findViewById<ProgressBar>(R.id.progressbarImport)
}
