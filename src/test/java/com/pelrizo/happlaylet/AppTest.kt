/*
 * Base for Robolectric tests: each test gets a fresh stub server, which is stopped afterwards.
 * With the main looper PAUSED, work posted to the main thread runs only when the test idles the
 * looper, which waitFor does.
 */
package com.pelrizo.happlaylet

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.data.NetConfig
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubserver.StubServer
import java.time.Duration

/** Starts the stub server for each test and points the app's API base URL at it. */
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("happlaylet.api.url", server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

    /** Points the API client at the stub server as [device] and logs that device in. */
    fun logIn(device: String = "seed-device-1") {
        ApiClient.init(NetConfig.Builder().setApiEnv(server.baseUrl).setDeviceId(device).build())
        // check throws when login fails, so a test stops at setup instead of running logged out.
        check(UserSession.login(null, ""))
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Runs the main looper until [done] holds, letting real network answers arrive. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            // Sleeping lets background threads move on, and idling runs what they posted to the
            // main thread, such as UserSession's listener calls. With the default 10 seconds the
            // loop gives up after 10000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
