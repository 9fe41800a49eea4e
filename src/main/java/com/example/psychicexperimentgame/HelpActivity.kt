/*
 * Shows the help layout through view binding, titles the action bar "Help" and sends its up arrow
 * through the same back handling as the system back action.
 */
package com.example.psychicexperimentgame

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.psychicexperimentgame.databinding.ActivityHelpBinding

class HelpActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated first because its root view is what setContentView displays.
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setze den Titel in der Toolbar
        supportActionBar?.title = "Help"

        // Einen Zurück-Pfeil einfügen
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Für den Zurück-Pfeil in der Toolbar
    override fun onSupportNavigateUp(): Boolean {
        // Going through the dispatcher lets any registered back callbacks handle the up arrow as
        // well.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
