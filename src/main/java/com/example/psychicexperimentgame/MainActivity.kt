/*
 * Main menu screen that sends the user to hosting, joining or help, or shares and copies a link
 * for hosting a game. onCreate inflates the view binding, then gives each button a click listener
 * that either starts another activity or builds a dialog. A game id reaches JoinActivity by two
 * paths, and both pass it as the "game_id" extra: a link pasted into the Join dialog, or the data
 * URI of the intent that launched this activity. The host name in the hosting link depends on
 * whether a debugger is attached when the activity is constructed.
 */
package com.example.psychicexperimentgame

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Debug
import android.widget.EditText
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.example.psychicexperimentgame.databinding.ActivityMainBinding

class MainActivity : ComponentActivity() {

    private lateinit var binding: ActivityMainBinding

    private val prefix = if (Debug.isDebuggerConnected()) "mirror." else ""
    private val hostLink: String? = "https://${prefix}peg-host.example/peg/public/create_game_web.php"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Start Host flow
        binding.btnHost.setOnClickListener {
            startActivity(Intent(this, HostActivity::class.java))
        }

        // Invite Host flow
        binding.btnInviteHost.setOnClickListener {
            // As declared, hostLink is never null, so this block runs on every click, and the
            // share text and the clipboard both get the same link.
            hostLink?.let { link ->
                // Share intent
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Host a guessing game")
                    putExtra(Intent.EXTRA_TEXT, "Host a guessing game: $link")
                }
                // The chooser opens as a separate activity, while the clipboard copy and toast
                // below still run at once.
                startActivity(Intent.createChooser(shareIntent, "Share host game link"))

                // Copy to clipboard
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("Host Game Link", link))
                Toast.makeText(this, "Hosting link copied to clipboard", Toast.LENGTH_SHORT).show()
            }
        }

        // Join Game
        binding.btnJoin.setOnClickListener {
            val editText = EditText(this)
            editText.hint = "Paste game link here"
            AlertDialog.Builder(this)
                .setTitle("Join Game")
                .setView(editText)
                .setPositiveButton("Join") { _, _ ->
                    val raw = editText.text.toString()
                    val uri = Uri.parse(raw)
                    val id = uri.getQueryParameter("game_id")
                    if (!id.isNullOrEmpty()) {
                        val intent = Intent(this, JoinActivity::class.java)
                        intent.putExtra("game_id", id)
                        startActivity(intent)
                    } else {
                        Toast.makeText(this, "Invalid game link", Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        // Help
        binding.btnHelp.setOnClickListener {
            startActivity(Intent(this, HelpActivity::class.java))
        }

        // Handle deep link carrying a game_id query parameter
        intent.data?.getQueryParameter("game_id")?.let { gameId ->
            if (gameId.isNotEmpty()) {
                // The id is handled the same way as in the Join dialog, except that a missing or
                // empty id is skipped silently and no toast is shown.
                val intent = Intent(this, JoinActivity::class.java)
                intent.putExtra("game_id", gameId)
                startActivity(intent)
            }
        }
    }
}
