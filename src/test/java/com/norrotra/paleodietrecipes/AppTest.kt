package com.norrotra.paleodietrecipes

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import com.norrotra.paleodietrecipes.activities.MainActivity
import com.norrotra.paleodietrecipes.databases.DatabaseHelper
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * Runs each test on a fresh app: the database and image loader singletons live as long as the
 * process, which Robolectric keeps across tests.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @After
    fun resetSingletons() {
        DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val images = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
        if (images.isInited) images.destroy()
    }

    fun idle() = ShadowLooper.idleMainLooper()

    /** Starts the main screen as the splash screen does; on the first run it copies the recipes. */
    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Creates the activity that an intent names, as startActivity would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> controllerFor(intent: Intent): ActivityController<T> =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().also { idle() }

    fun <T : Activity> open(intent: Intent): T = controllerFor<T>(intent).get()

    /** Taps a row of a list and returns the intent that the tap started. */
    fun tap(activity: Activity, list: RecyclerView, position: Int): Intent {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.recycler_view)

    fun search(activity: Activity): SearchView =
            activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search_menu).actionView as SearchView

    /** Opens a category's recipe list from the categories screen. */
    fun <T : Activity> openCategory(position: Int): ActivityController<T> {
        val main = startMain()
        return controllerFor(tap(main, list(main), position))
    }
}
