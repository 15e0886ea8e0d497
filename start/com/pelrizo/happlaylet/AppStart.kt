/*
 * Starts the app's launcher activity under Robolectric and then plays the part of the system for a
 * set time. Each round sleeps and moves the main looper on by 100 ms, taps the next requested
 * label if it is shown, and builds the next activity the app started. Printer records every
 * created activity in started, in order, and top picks the newest live one; both tap and the final
 * screenshot work on it. Native graphics mode is what lets drawing into the bitmap produce real
 * pixels.
 */
package com.pelrizo.happlaylet

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: runs the app under Robolectric from the manifest's launcher, as Android would start
 * it, against the API base URL in -Dhapplaylet.api.url (tools/start.sh starts the stub server and
 * sets it). It keeps the main looper running for -Dstart.seconds (default 20), starts each
 * activity that the app asks for, prints each activity and dialog as it comes up, and saves a PNG
 * of the screen to target/start-screen.png. -Dstart.click=同意,登录 taps, in turn, each button
 * with that text once it shows, as a person would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val started = mutableListOf<Activity>()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        app.registerActivityLifecycleCallbacks(Printer())
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher's component names the first activity, which is built with the launch intent
        // itself.
        val first = Class.forName(launcher.component!!.className).asSubclass(Activity::class.java)
        Robolectric.buildActivity(first, launcher).setup()
        val seconds = System.getProperty("start.seconds", "20").toLong()
        val clicks = ArrayDeque(System.getProperty("start.click", "").split(',').filter { it.isNotBlank() })
        // Ten 100 ms rounds per second, so the default of 20 gives 200 rounds.
        repeat((seconds * 10).toInt()) {
            // The real sleep gives background threads wall-clock time, while the next line moves
            // the looper's clock on by the same 100 ms.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Only the head label is tried, and it is removed only once tapped, so labels are
            // tapped in order and each one waits until it shows.
            if (clicks.isNotEmpty() && tap(clicks.first())) println("[start] tapped ${clicks.removeFirst()}")
            // Robolectric only records started activities; at most one is taken per round, and any
            // others wait for later rounds.
            val next = shadowOf(app).nextStartedActivity ?: return@repeat
            val cls = next.component?.className ?: return@repeat
            // A failing activity is reported and skipped, so the run goes on.
            runCatching { Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity::class.java), next).setup() }
                .onFailure { println("[start] could not start $cls: $it") }
        }
        val top = top() ?: return
        val view = top.window.decorView
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out still
        // gets a 1x1 bitmap.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // The activity window is drawn first and the dialog windows over it, each through a new
        // Canvas on the same bitmap.
        roots(top).forEach { it.draw(Canvas(bitmap)) }
        // Relative to the working directory of the test run.
        val out = File("target/start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screen of ${top.javaClass.simpleName} saved to ${out.absolutePath}")
    }

    /**
     * The newest created activity that is neither finishing nor destroyed; null when none is left.
     */
    private fun top() = started.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** The top activity's window and its dialogs' windows, bottom first. */
    private fun roots(top: Activity) = listOf(top.window.decorView) + ((top as? FragmentActivity)?.supportFragmentManager
        ?.fragments?.filterIsInstance<DialogFragment>()?.mapNotNull { it.dialog?.window?.decorView } ?: emptyList())

    /** Taps the shown view whose text is [text], in the top activity or its dialogs. */
    private fun tap(text: String): Boolean {
        val roots = roots(top() ?: return false)
        // Searches depth-first in child order. A view that is not shown hides its whole subtree,
        // and only TextViews, buttons included, are compared, by exact text.
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Dialog windows are searched before the activity window, so a matching label in a dialog
        // wins over one beneath it; the result is false when nothing matches.
        return roots.reversed().firstNotNullOfOrNull { find(it) }?.performClick() ?: false
    }

    private inner class Printer : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, state: Bundle?) {
            // Recorded at creation, so started keeps creation order, which top relies on.
            started += activity
            println("[start] activity ${activity.javaClass.name}")
            (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    // Registered recursively, so dialogs shown as child fragments are printed too;
                    // a dialog is printed each time it starts, not only once.
                    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                        if (f is DialogFragment) println("[start] dialog ${f.javaClass.name}")
                    }
                }, true)
        }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
