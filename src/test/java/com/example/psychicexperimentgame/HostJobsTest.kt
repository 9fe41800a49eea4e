package com.example.psychicexperimentgame

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HostJobsTest {
    private val server = peg
    private val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
    private val host = controller.get()

    private fun game() = host.pendingGameId?.let { server.games[it] }

    private fun create(input: String) {
        host.binding.editInput.setText(input)
        host.binding.btnSubmit.performClick()
        waitUntil { game()?.input == input }
    }

    @Test
    fun createTurnsOnForTextAndCreatesNumberAndWordGames() {
        assertFalse(host.binding.btnSubmit.isEnabled)
        host.binding.editInput.setText("x")
        host.binding.editInput.setText("  ")
        assertFalse(host.binding.btnSubmit.isEnabled)
        create("42")
        assertEquals("number", game()!!.type)
        create("cat")
        assertEquals("word", game()!!.type)
        assertTrue(host.binding.btnShare.isEnabled)
    }

    @Test
    fun shareSendsAndCopiesTheJoinLinkAndMonitorOpensTheGame() {
        create("cat")
        waitUntil { host.binding.btnShare.isEnabled }
        host.binding.btnShare.performClick()
        @Suppress("DEPRECATION")
        val text = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!
        val link = host.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(text.endsWith(link))
        assertEquals(host.pendingGameId, Uri.parse(link).getQueryParameter("game_id"))
        assertEquals("Game link copied to clipboard", ShadowToast.getTextOfLatestToast())
        assertFalse(host.binding.btnMonitor.isEnabled)
        controller.pause().resume()
        host.binding.btnMonitor.performClick()
        val monitor = shadowOf(host).nextStartedActivity
        assertEquals(MonitorActivity::class.java.name, monitor.component?.className)
        assertEquals(host.pendingGameId, monitor.getStringExtra("game_id"))
    }

    @Test
    fun monitorShowsTheLatestGuessAndEndsTheGame() {
        val gameId = ApiClient.createGame("cat", "word")!!.gameId!!
        val layout = monitor(gameId)
        val text = layout.getChildAt(0) as TextView
        ApiClient.submitGuess(gameId, "dog")
        waitUntil { text.text == "Message: dog" }
        layout.getChildAt(1).performClick()
        waitUntil { server.games[gameId]!!.over && text.text == "Game is over." }
        layout.getChildAt(2).performClick()
        val home = shadowOf(layout.context as MonitorActivity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
    }

    @Test
    fun monitorWithoutAGameOrWithAnUnknownOne() {
        val none = monitor(null)
        assertEquals("No game ID provided.", (none.getChildAt(0) as TextView).text)
        assertFalse(none.getChildAt(1).isEnabled)
        val unknown = monitor("unknown")
        waitUntil { (unknown.getChildAt(0) as TextView).text == "Error checking guesses." }
    }
}
