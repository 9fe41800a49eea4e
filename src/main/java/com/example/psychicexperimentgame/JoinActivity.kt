package com.example.psychicexperimentgame

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.example.psychicexperimentgame.databinding.ActivityJoinBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JoinActivity : ComponentActivity() {
    lateinit var binding: ActivityJoinBinding
    var gameId: String? = null
    private var pollingJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityJoinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extract game ID from intent or deep link
        gameId = if (intent.action == Intent.ACTION_VIEW) {
            intent.data?.getQueryParameter("game_id")
        } else {
            intent.getStringExtra("game_id")
        }

        // Initial popup check (final status)
        // Without a game ID nothing is checked; the buttons then say so.
        CoroutineScope(Dispatchers.IO).launch {
            val status = ApiClient.checkGame(gameId ?: return@launch)
            withContext(Dispatchers.Main) {
                // A null status (failed check) shows no dialog; polling still runs.
                if (status != null && status.isOver) {
                    AlertDialog.Builder(this@JoinActivity)
                        .setTitle("Game Over")
                        .setMessage(status.message)
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                            // Finishing here keeps Back from returning to the ended game once
                            // MainActivity opens.
                            finish()
                            startActivity(Intent(this@JoinActivity, MainActivity::class.java))
                        }
                        .show()
                }
            }
        }

        // Start polling for game status
        startPollingGameStatus()

        // Submit a guess
        binding.btnGuess.setOnClickListener {
            // The text is sent as typed, empty or not.
            val guess = binding.editGuess.text.toString()
            if (gameId != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    val result = ApiClient.submitGuess(gameId!!, guess)
                    withContext(Dispatchers.Main) {
                        binding.txtFeedback.text = result ?: "Error"
                        // Matches any reply starting with Correct, ignoring case; the inputs are
                        // then disabled so no further guesses are sent.
                        if (result?.startsWith("Correct", true) == true) {
                            binding.editGuess.isEnabled = false
                            binding.btnGuess.isEnabled = false
                            AlertDialog.Builder(this@JoinActivity)
                                .setTitle("Game Over")
                                .setMessage("You've guessed the correct answer!  Game over.")
                                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                .show()
                        }
                    }
                }
            } else {
                Toast.makeText(this, "No game ID found", Toast.LENGTH_SHORT).show()
            }
        }

        // End the game manually and return to MainActivity
        binding.btnEndGame.setOnClickListener {
            if (gameId != null) {
                // Sent off the main thread, where network I/O throws.
                CoroutineScope(Dispatchers.IO).launch { ApiClient.endGame(gameId!!) }
                finish()
                // The end request is not awaited; the activity closes right after it is issued.
                Toast.makeText(this, "Game ended", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                Toast.makeText(this, "No game ID found", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Polling stops with the screen, so it neither keeps sending requests nor holds the activity.
    override fun onDestroy() {
        pollingJob?.cancel()
        super.onDestroy()
    }

    private fun startPollingGameStatus() {
        pollingJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                val status = ApiClient.checkGame(gameId ?: break)
                withContext(Dispatchers.Main) {
                    if (status != null && status.isOver) {
                        binding.editGuess.isEnabled = false
                        binding.btnGuess.isEnabled = false
                        binding.btnEndGame.isEnabled = false

                        // The screen may be closing while a check is answered, so the Toast is
                        // shown only while the activity is still alive.
                        if (!isFinishing && !isDestroyed) {
                            Toast.makeText(
                                this@JoinActivity,
                                status.message ?: "Game has ended.",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        coroutineContext[Job]?.cancel() // Cancel the coroutine job
                    }
                }
                // Checked again outside the Main block so the loop stops on a finished game;
                // otherwise it polls again after 3 s.
                if (status?.isOver == true) break
                delay(3000)  // Poll every 3 seconds
            }
        }
    }
}
