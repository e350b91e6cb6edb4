/*
 * Inflates ActivityPoiDetailsBinding and places PoiDetailsFragment into its titleFragment
 * container; the fragment is hosted by this activity, so it sees the activity's intent.
 */
package com.siemens.sdk.flow.poi.presentation.details

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.siemens.sdk.flow.databinding.ActivityPoiDetailsBinding

/** One point of interest ("poi" or "poiId" extra), shown by PoiDetailsFragment. */
class PoiDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPoiDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only on first creation; a replace after recreation would throw away the restored
        // fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(binding.titleFragment.id, PoiDetailsFragment()).commit()
        }
    }
}
