/*
 * Runs the app as a launcher would and prints the main screen. It resolves the launch intent from
 * the package manager, starts that activity, and lets three seconds of looper time pass so the
 * splash records its next intent. It then builds the activity from that recorded intent and prints
 * its title, its drawer items, and its category rows with their recipe counts. Nothing is
 * asserted, so the run fails only if a step throws.
 */
package com.norrotra.paleodietrecipes

import android.support.design.widget.NavigationView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app under Robolectric, its host here: the launcher activity that the manifest names,
 * then the screen that its intent opens, and prints what the main screen shows. README.md runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<AppCompatActivity>, launch).setup().get()
        // Three seconds is more than the two that MainActivityTest waits for the splash animation
        // to end.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        // Robolectric records started intents without launching them, so the next activity is
        // built here from the recorded intent.
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<AppCompatActivity>, next).setup().get()
        ShadowLooper.idleMainLooper()
        println("Screen: " + main.supportActionBar!!.title)
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        println("Drawer: " + (0 until menu.size()).joinToString { menu.getItem(it).title })
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("  " + row.findViewById<TextView>(R.id.row_title).text + ": " + row.findViewById<TextView>(R.id.list_size).text + " recipes")
        }
    }
}
