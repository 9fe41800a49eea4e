package com.example.psychicexperimentgame

import PegServer
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The PEG stand-in in stubs/, started on a free loopback port before ApiClient is first used. */
val peg = PegServer(0).also { System.setProperty("peg.server", it.address()) }

/** Runs the main looper until check holds, while ApiClient's calls go on in the background. */
fun waitUntil(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Opens MonitorActivity on gameId and gives its layout: the text, End Game and Go Home. */
fun monitor(gameId: String?): LinearLayout {
    val intent = Intent().apply { if (gameId != null) putExtra("game_id", gameId) }
    val activity = Robolectric.buildActivity(MonitorActivity::class.java, intent).setup().get()
    return activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout
}
