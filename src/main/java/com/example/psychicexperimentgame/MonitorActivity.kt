/*
 * Shows the latest message of one game by polling the server, and lets the user end the game or
 * return to the main screen. onCreate builds the layout in code, reads the "game_id" extra, and
 * then either starts the polling loop or disables End Game when no id was given. The loop runs on
 * the IO dispatcher and posts each text change to the main thread. Its job is kept so that
 * onDestroy can cancel it.
 */
package com.example.psychicexperimentgame

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MonitorActivity : ComponentActivity() {
    private lateinit var textView: TextView
    /**
     * Assigned from the intent extra only after the buttons are built. The End Game listener reads
     * it when clicked, not when created.
     */
    private var gameId: String? = null
    /**
     * Only the polling loop is held here. The End Game coroutine and the main-thread text updates
     * run in their own scopes, and onDestroy does not cancel them.
     */
    private var pollingJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16, 16, 16, 16)
        }

        textView = TextView(this).apply {
            textSize = 18f
            setPadding(75, 150, 75, 50)
        }
        layout.addView(textView)

        val endGameButton = Button(this).apply {
            text = "End Game"
            setOnClickListener {
                // Reached only with an id, because the button is disabled when no game_id extra
                // was given. The call runs off the main thread, where network I/O throws.
                CoroutineScope(Dispatchers.IO).launch { ApiClient.endGame(gameId!!) }
                // Set at once, without waiting for endGame to return. The polling loop keeps
                // running and can overwrite this text until it reads isOver.
                textView.text = "Game ended."
            }
        }
        layout.addView(endGameButton)

        val goHomeButton = Button(this).apply {
            text = "Go Home"
            setOnClickListener {
                val intent = Intent(this@MonitorActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
        layout.addView(goHomeButton)

        setContentView(layout)

        gameId = intent.getStringExtra("game_id")
        // The let block returns Unit, which is not null, so run executes only when the extra is
        // absent.
        gameId?.let { startPolling(it) } ?: run {
            textView.text = "No game ID provided."
            endGameButton.isEnabled = false
        }
    }

    // Polls the latest guess every 3 seconds until the game is over
    private fun startPolling(gameId: String) {
        pollingJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                val result = ApiClient.getLatestGuess(gameId)
                // A failed check retries after the same 3000 ms. Errors never end the loop; only
                // isOver or cancellation does.
                if (result == null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        textView.text = "Error checking guesses."
                    }
                    delay(3000)
                    continue
                }

                if (result.isOver) {
                    CoroutineScope(Dispatchers.Main).launch {
                        textView.text = "Game is over."
                    }
                    // After the break the coroutine is finished, so the later cancel in onDestroy
                    // has nothing to stop.
                    break
                }

                CoroutineScope(Dispatchers.Main).launch {
                    textView.text = "Message: ${result.message}"
                }

                delay(3000)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A cancelled loop stops at its next suspension point, such as the delay between polls.
        pollingJob?.cancel()
    }
}
