/*
 * Inflates ActivityPoiBinding and puts PoiFragment into the container view the layout names
 * titleFragment.
 */
package com.siemens.sdk.flow.poi.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.siemens.sdk.flow.databinding.ActivityPoiBinding

/** The points of interest (PoiFragment). */
class PoiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPoiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Skipped on recreation, because the fragment manager has already restored the fragment
        // into that container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(binding.titleFragment.id, PoiFragment()).commit()
        }
    }
}
