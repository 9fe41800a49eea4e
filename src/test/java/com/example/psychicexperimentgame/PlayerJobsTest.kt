package com.example.psychicexperimentgame

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {
    private val server = peg

    private fun createGame(input: String) = ApiClient.createGame(input, "word")!!.gameId!!

    private fun join(gameId: String) =
        Robolectric.buildActivity(JoinActivity::class.java, Intent().putExtra("game_id", gameId)).setup().get()

    private fun gameOverDialog() = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)
        ?.takeIf { it.isShowing && shadowOf(it).title == "Game Over" }

    @Test
    fun sharedLinkOpensJoinActivityDirectlyAndThroughMainActivity() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.binding.editInput.setText("cat")
        host.binding.btnSubmit.performClick()
        waitUntil { host.gameLink != null }
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(host.gameLink))
        val resolved = host.packageManager.queryIntentActivities(view, 0).map { it.activityInfo.name }
        assertEquals(listOf(JoinActivity::class.java.name), resolved)
        assertEquals(host.pendingGameId, Robolectric.buildActivity(JoinActivity::class.java, view).setup().get().gameId)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(view).setClass(host, MainActivity::class.java))
            .setup().get()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(JoinActivity::class.java.name, started.component?.className)
        assertEquals(host.pendingGameId, started.getStringExtra("game_id"))
    }

    @Test
    fun joiningAFinishedGameShowsGameOverAndOkGoesHome() {
        val gameId = createGame("cat")
        ApiClient.endGame(gameId)
        val activity = join(gameId)
        waitUntil { gameOverDialog() != null }
        assertEquals(ApiClient.checkGame(gameId)!!.message, shadowOf(gameOverDialog()).message)
        gameOverDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun wrongGuessKeepsPlayingAndRightGuessEndsTheGame() {
        val gameId = createGame("cat")
        val b = join(gameId).binding
        b.editGuess.setText("dog")
        b.btnGuess.performClick()
        waitUntil { b.txtFeedback.text == "Wrong guess, try again." }
        assertTrue(b.editGuess.isEnabled && b.btnGuess.isEnabled)
        b.editGuess.setText(" Cat ")
        b.btnGuess.performClick()
        waitUntil { b.txtFeedback.text.startsWith("Correct") }
        assertFalse(b.editGuess.isEnabled || b.btnGuess.isEnabled)
        assertTrue(gameOverDialog() != null)
        val text = monitor(gameId).getChildAt(0) as TextView
        waitUntil { text.text == "Game is over." }
    }

    @Test
    fun pollingSeesTheHostEndTheGame() {
        val gameId = createGame("cat")
        val b = join(gameId).binding
        monitor(gameId).getChildAt(1).performClick()
        waitUntil { !b.btnEndGame.isEnabled }
        assertFalse(b.editGuess.isEnabled || b.btnGuess.isEnabled)
        assertTrue(ShadowToast.showedToast(ApiClient.checkGame(gameId)!!.message))
    }

    @Test
    fun playerEndsTheGameAndGoesHome() {
        val gameId = createGame("cat")
        val activity = join(gameId)
        activity.binding.btnEndGame.performClick()
        waitUntil { server.games[gameId]!!.over }
        assertEquals("Game ended", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun noGameIdOnlyWarnsAndLeavingStopsThePolling() {
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        Robolectric.buildActivity(JoinActivity::class.java).setup().get().binding.btnGuess.performClick()
        assertEquals("No game ID found", ShadowToast.getTextOfLatestToast())
        val gameId = createGame("cat")
        val controller = Robolectric.buildActivity(JoinActivity::class.java, Intent().putExtra("game_id", gameId)).setup()
        controller.pause().stop().destroy()
        ApiClient.endGame(gameId)
        repeat(40) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(listOf<Throwable>(), crashes)
        assertTrue(controller.get().binding.editGuess.isEnabled)
    }
}
