package com.example.psychicexperimentgame

import PegServer
import android.os.Looper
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
