/*
 * Shows a static screen inflated from its binding, with a toolbar whose navigation icon acts as
 * the back button.
 */
package sk.callevia.common.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import sk.callevia.common.databinding.ActivityWhatIsPoiBinding

class WhatIsPoiActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWhatIsPoiBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWhatIsPoiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // No support action bar is set here, so the listener goes directly on the toolbar.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }
}
