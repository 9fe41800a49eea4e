package com.example.psychicexperimentgame

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun click(id: Int) {
        activity.requireViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startShowsFourButtons() {
        val ids = listOf(R.id.btnHost, R.id.btnInviteHost, R.id.btnJoin, R.id.btnHelp)
        val labels = ids.map { activity.requireViewById<Button>(it) }.filter { it.isShown }.map { it.text }
        assertEquals(listOf("Host Game", "Invite Host", "Join Game", "Help"), labels)
    }

    @Test
    fun helpOpensWithTitleAndUpArrowClosesIt() {
        click(R.id.btnHelp)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, intent.component?.className)
        val help = Robolectric.buildActivity(HelpActivity::class.java, intent).setup().get()
        assertEquals("Help", help.supportActionBar?.title)
        shadowOf(help).clickMenuItem(android.R.id.home)
        assertTrue(help.isFinishing)
    }

    @Test
    fun inviteHostSharesAndCopiesTheHostLink() {
        click(R.id.btnInviteHost)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val link = clip.getItemAt(0).text.toString()
        assertTrue(link.endsWith("/create_game_web.php") && text.endsWith(link))
        assertEquals("Hosting link copied to clipboard", ShadowToast.getTextOfLatestToast())
    }

    private fun join(link: String) {
        click(R.id.btnJoin)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText(link)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun joinDialogStartsJoinActivityOnlyForALinkWithGameId() {
        join("https://game-server.example/peg/index.php?action=join_game&game_id=7")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(JoinActivity::class.java.name, intent.component?.className)
        assertEquals("7", intent.getStringExtra("game_id"))
        for (link in listOf("https://game-server.example/peg/index.php?action=join_game", "")) {
            ShadowToast.reset()
            join(link)
            assertNull(shadowOf(activity).nextStartedActivity)
            assertEquals("Invalid game link", ShadowToast.getTextOfLatestToast())
        }
    }
}
