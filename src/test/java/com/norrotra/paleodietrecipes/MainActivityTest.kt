/*
 * Drives the main screen end to end under Robolectric through the AppTest helpers. It covers the
 * splash hand-off, the first-run copy of the bundled recipes, the categories list and its search,
 * and the navigation drawer's screens, store links and exit. It also covers the rate prompt. Each
 * test starts MainActivity afresh, picks drawer items through select, and checks the fragment in
 * the container, the action bar title, started intents, dialogs or toasts. Idling the main looper
 * after each action lets fragment transactions and posted work land before the asserts.
 */
package com.norrotra.paleodietrecipes

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import com.norrotra.paleodietrecipes.activities.MainActivity
import com.norrotra.paleodietrecipes.activities.RecipeDetails
import com.norrotra.paleodietrecipes.activities.ResultActivity
import com.norrotra.paleodietrecipes.activities.SplashScreen
import com.norrotra.paleodietrecipes.databases.Data
import com.norrotra.paleodietrecipes.databases.DatabaseHelper
import com.norrotra.paleodietrecipes.fragments.AboutFragment
import com.norrotra.paleodietrecipes.fragments.FavoriteRecipes
import com.norrotra.paleodietrecipes.fragments.RecipeCategories
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class MainActivityTest : AppTest() {

    /**
     * Runs the drawer item as a tap would, then idles the looper so the fragment transaction it
     * starts has committed before screen reads the container.
     */
    private fun select(main: MainActivity, id: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun screen(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.container_layout)

    @Test
    fun splashOpensTheMainScreenWhenItsAnimationEnds() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Two seconds of looper time let the splash animation end; by then the splash must have
        // started MainActivity and be finishing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstRunCopiesTheBundledRecipesOnce() {
        // A first run whose copy fails, here because the database can't be opened, copies again
        // on the next start.
        val database = app.getDatabasePath("myDb.db").apply { mkdirs() }
        // A directory sits where the database file would go, so this first start throws partway
        // through.
        assertThrows(Exception::class.java) { startMain() }
        // With the directory gone, the next start can open the database and copy.
        database.delete()
        startMain()
        // This second good start must not copy again, or stored would hold duplicates and no
        // longer match the bundled list.
        startMain()
        val helper = DatabaseHelper.getInstance(app)
        val stored = listOf("Paleo Breakfast Recipes", "Paleo Lunch Recipes", "Paleo Dinner Recipes")
                .flatMap { helper.getRowByType(it) }.map { it.name }
        // Comparing names in order checks that the three categories together match the bundled
        // recipes item for item, breakfast first, then lunch, then dinner.
        assertEquals(Data.allData(app).map { it.name }, stored)
    }

    @Test
    fun categoriesShowTheirRecipeCountAndOpenTheirRecipes() {
        val main = startMain()
        val rows = list(main)
        // One row per category, in the order of rowItems in RecipeCategories, so row 1 is lunch.
        assertEquals(3, rows.adapter!!.itemCount)
        val lunch = rows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Paleo Lunch Recipes", lunch.findViewById<TextView>(R.id.row_title).text)
        assertEquals("3", lunch.findViewById<TextView>(R.id.list_size).text)
        val intent = tap(main, rows, 1)
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)
        // The tapped category's title travels to the recipe list as the Title extra.
        assertEquals("Paleo Lunch Recipes", intent.getStringExtra("Title"))
    }

    @Test
    fun searchFiltersTheCategoriesByName() {
        val main = startMain()
        // Upper case on purpose: the filter lowercases both sides, so this still matches exactly
        // one row.
        search(main).setQuery("DINNER", false)
        idle()
        assertEquals(1, list(main).adapter!!.itemCount)
        assertEquals("Paleo Dinner Recipes", list(main).findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<TextView>(R.id.row_title).text)
        // Clearing the query shows all three again, since the filter always starts from the full
        // list.
        search(main).setQuery("", false)
        assertEquals(3, list(main).adapter!!.itemCount)
    }

    @Test
    fun drawerSwitchesScreensAndTitles() {
        val main = startMain()
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Version : 1.0", header.findViewById<TextView>(R.id.app_version).text)
        assertTrue(screen(main) is RecipeCategories)
        // Picking a drawer item both swaps the fragment in the container and sets the action bar
        // title.
        select(main, R.id.favorite)
        assertTrue(screen(main) is FavoriteRecipes)
        assertEquals("Favorite Recipes", main.supportActionBar!!.title)
        select(main, R.id.recipes)
        assertTrue(screen(main) is RecipeCategories)
        assertEquals("Recipe Categories", main.supportActionBar!!.title)
    }

    @Test
    fun aboutScreenDescribesTheApp() {
        val main = startMain()
        select(main, R.id.about_us)
        assertTrue(screen(main) is AboutFragment)
        assertEquals("About us", main.supportActionBar!!.title)
        // The about layout's root is a ViewGroup whose first child holds the description text.
        val text = (screen(main)!!.view as ViewGroup).getChildAt(0) as TextView
        assertTrue(text.text.startsWith("Paleo Diet Recipes gathers"))
    }

    @Test
    fun favouritesScreenShowsTheFavouritesAfreshAndOpensTheirDetails() {
        // Built by hand rather than with startMain, so the controller stays at hand for the pause
        // and resume below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val helper = DatabaseHelper.getInstance(app)
        val salmon = helper.getRowByType("Paleo Dinner Recipes").first { it.name == "Lemon Garlic Salmon" }
        // The favourite is stored before the favourites screen opens, so its first load already
        // holds exactly this one recipe.
        helper.setFavoriteById(salmon.id, true)
        select(main, R.id.favorite)
        assertEquals(1, list(main).adapter!!.itemCount)
        val intent = tap(main, list(main), 0)
        assertEquals(RecipeDetails::class.java.name, intent.component!!.className)
        // The details screen receives the recipe's database id as the ID extra; -1 would mean the
        // extra was missing.
        assertEquals(salmon.id, intent.getIntExtra("ID", -1))

        helper.setFavoriteById(salmon.id, false)
        // Pause and resume run FavoriteRecipes.onResume, which reads the favourites again, so the
        // unmarked salmon drops out.
        controller.pause().resume()
        idle()
        assertEquals(0, list(main).adapter!!.itemCount)
    }

    @Test
    fun rateAndMoreAppsOpenTheStoreByMarketFirstThenHttps() {
        val main = startMain()
        select(main, R.id.rate)
        // Without activity checks, the market: intent is recorded as started, so the first link
        // tried is the market one.
        assertEquals(Uri.parse("market://details?id=com.norrotra.paleodietrecipes"), shadowOf(main).nextStartedActivity.data)

        // With no store app to take market:, the listing opens in a browser.
        val https = Uri.parse("https://play.google.com/store/apps/developer?id=Free+Recipes+Apps")
        // checkActivities makes startActivity throw for intents that no activity resolves. The
        // market: intent therefore fails, and only the https listing, resolved to a browser here,
        // can start.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, https),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        select(main, R.id.more_apps)
        assertEquals(https, shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun exitAsksFirstAndBackNeedsTwoPresses() {
        val main = startMain()
        select(main, R.id.exit)
        // Exit first asks for confirmation: the negative button must leave the activity running,
        // and the positive one must finish it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(main.isFinishing)
        select(main, R.id.exit)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(main.isFinishing)

        val other = startMain()
        // The first back press only shows a toast; the second one finishes the activity.
        other.onBackPressed()
        assertEquals("Press again for exit", ShadowToast.getTextOfLatestToast())
        assertFalse(other.isFinishing)
        other.onBackPressed()
        assertTrue(other.isFinishing)
    }

    @Test
    fun ratePromptComesAfterTwoDaysAndFourLaunches() {
        // Four launches with an install date of today show no prompt, because the days are not yet
        // reached.
        repeat(4) { startMain() }
        assertNull(ShadowDialog.getLatestDialog())

        val prefs = app.getSharedPreferences("RateThisApp", 0)
        // Moving the stored install date two days back lets the fifth launch meet both the days
        // and the launches.
        prefs.edit().putLong("install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit()
        startMain()
        val prompt = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(prompt.isShowing)
        // "No, thanks" stores the opt-out, so no later launch asks again.
        prompt.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Clearing the recorded dialogs means the null check below sees only what the next launch
        // shows.
        ShadowDialog.reset()
        startMain()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
