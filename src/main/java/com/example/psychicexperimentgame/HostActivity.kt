/*
 * Lets a host enter a secret, create a game on the server, share its join link and then open a
 * monitor screen. Typing text enables Submit. A successful create stores the game id and link and
 * enables Share. Sharing sets a flag that onResume reads to enable Monitor, so the buttons unlock
 * in that order. The create call runs in an IO coroutine and posts its result back on the main
 * thread.
 */
package com.example.psychicexperimentgame

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.Debug
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.example.psychicexperimentgame.databinding.ActivityHostBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HostActivity : ComponentActivity() {
    private var input: String? = null
    /**
     * Set only after a successful create; Monitor passes it to MonitorActivity under the key
     * game_id.
     */
    var pendingGameId: String? = null
    /**
     * Set by a Share tap and never cleared; only onResume reads it.
     */
    private var sharedLink = false
    lateinit var binding: ActivityHostBinding
    var gameLink: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A connected debugger switches the game link to the mirror host
        val prefix = if (Debug.isDebuggerConnected()) "mirror." else ""
        binding = ActivityHostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Configure UI
        binding.btnSubmit.isEnabled = false
        binding.btnShare.isEnabled = false
        binding.btnMonitor.isEnabled = false

        binding.editInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the latest text, blank included, because Submit reads this field and not
                // the view.
                input = s.toString()
                binding.btnSubmit.isEnabled = !input.isNullOrBlank()
            }
        })

        binding.btnSubmit.setOnClickListener {
            val input = this.input ?: return@setOnClickListener
            // Text that parses as an Int, such as "42" or "-7", is sent as number; "4.2" or
            // "apple" is sent as word.
            val type = if(input.toIntOrNull() != null) "number" else "word"
            // The network call runs off the main thread, so every view change below must switch
            // back to Main.
            CoroutineScope(Dispatchers.IO).launch {
                val res = ApiClient.createGame(input, type)
                withContext(Dispatchers.Main) {
                    // A null response or a missing gameId shows a toast and leaves Share as it
                    // was; a repeated successful Submit replaces the stored link and id.
                    if (res?.gameId != null) {
                        val gameId = res.gameId
                        gameLink = "https://${prefix}game-server.example/peg/index.php?action=join_game&game_id=$gameId"
                        pendingGameId = gameId
                        binding.btnShare.isEnabled = true
                    } else {
                        Toast.makeText(this@HostActivity, "Error creating game", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Share button behavior
        binding.btnShare.setOnClickListener {
            val gameLink = this.gameLink ?: return@setOnClickListener
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Join my guessing game")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Join my guessing game: $gameLink")
            startActivity(Intent.createChooser(shareIntent, "Share game link"))

            // Copy link to clipboard
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Game Link", gameLink)
            clipboardManager.setPrimaryClip(clip)
            Toast.makeText(this, "Game link copied to clipboard", Toast.LENGTH_SHORT)
                .show()

            // Monitor is not enabled here; the flag defers that until the activity resumes after
            // the chooser closes.
            sharedLink = true
        }

        // Monitor button
        binding.btnMonitor.setOnClickListener {
            val pendingGameId = this.pendingGameId
            // Without a created game the tap does nothing.
            if(pendingGameId != null) {
                val intent = Intent(this, MonitorActivity::class.java)
                intent.putExtra("game_id", pendingGameId)
                startActivity(intent)
            }
        }
    }

    // Enable Monitor button onResume if user returns after sharing
    override fun onResume() {
        super.onResume()
        // This only ever enables Monitor; nothing disables it again.
        if (sharedLink) binding.btnMonitor.isEnabled = true
    }
}
