/*
 * Tests the recipe list of one category, opened through the categories screen by openCategory. It
 * covers the theme colour on the toolbar and rows, and favourite marks refreshed on resume without
 * leaving cursors open. It also covers the scroll position kept across pause and resume, search by
 * name, the banner with and without a network, and the tap counter kept in preferences.
 */
package com.norrotra.paleodietrecipes

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norrotra.paleodietrecipes.activities.RecipeDetails
import com.norrotra.paleodietrecipes.activities.ResultActivity
import com.norrotra.paleodietrecipes.databases.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCloseGuard

class ResultActivityTest : AppTest() {

    @Test
    fun listShowsTheCategoryRecipesThemedWithTheirFavouriteMarks() {
        val helper = DatabaseHelper.getInstance(app)
        val controller = openCategory<ResultActivity>(0)
        val recipes = helper.getRowByType("Paleo Breakfast Recipes")
        // Marked after the list is already shown, so only the pause and resume below can bring the
        // mark in.
        helper.setFavoriteById(recipes[1].id, true)
        // Clearing the close-guard errors first means any error found after the resume comes from
        // a cursor that the reload left open.
        ShadowCloseGuard.reset()
        controller.pause().resume()
        idle()
        assertEquals("cursors left open", emptyList<Throwable>(), ShadowCloseGuard.getErrors())
        val result = controller.get()
        val rows = list(result)
        assertEquals("Paleo Breakfast Recipes", result.supportActionBar!!.title)
        // The breakfast theme colour, expected on the toolbar and on every recipe name.
        assertEquals(Color.parseColor("#00a508"), (result.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(recipes.size, rows.adapter!!.itemCount)
        for ((position, recipe) in recipes.withIndex()) {
            val row = rows.findViewHolderForAdapterPosition(position)!!.itemView
            val name = row.findViewById<TextView>(R.id.recipe_title)
            assertEquals(recipe.name, name.text)
            assertEquals(Color.parseColor("#00a508"), name.currentTextColor)
            val mark = shadowOf(row.findViewById<ImageView>(R.id.fav_image).drawable).createdFromResId
            // Only row 1 was marked favourite, so every other row shows the empty mark.
            assertEquals(if (position == 1) R.drawable.fav else R.drawable.not_fav, mark)
        }
    }

    @Test
    fun scrollPositionSurvivesPauseAndResume() {
        val helper = DatabaseHelper.getInstance(app)
        val controller = openCategory<ResultActivity>(2)
        // Thirty extra dinner recipes make the list long enough to scroll to row 20; 3 bundled
        // plus 30 gives the 33 checked below.
        repeat(30) { helper.addItems("Stew $it", "Paleo Dinner Recipes", "", "Beef", "Simmer") }
        controller.pause().resume()
        idle()
        val manager = list(controller.get()).layoutManager as LinearLayoutManager
        manager.scrollToPositionWithOffset(20, 0)
        idle()
        // This second pause and resume reloads the list, and the first visible row must still be
        // 20 afterwards.
        controller.pause().resume()
        idle()
        assertEquals(33, list(controller.get()).adapter!!.itemCount)
        assertEquals(20, manager.findFirstVisibleItemPosition())
    }

    @Test
    fun searchFiltersTheRecipesByName() {
        val result = openCategory<ResultActivity>(0).get()
        // Matching ignores case, so OMELETTE finds one of the three breakfast recipes; clearing
        // the query shows all three again.
        search(result).setQuery("OMELETTE", false)
        assertEquals(1, list(result).adapter!!.itemCount)
        search(result).setQuery("", false)
        assertEquals(3, list(result).adapter!!.itemCount)
    }

    @Test
    fun bannerIsHiddenOfflineAndRecipeTapsOpenDetailsWhenNoAdIsLoaded() {
        val online = openCategory<ResultActivity>(1).get()
        assertEquals(View.VISIBLE, online.findViewById<View>(R.id.bannerAds).visibility)
        // Category and recipe taps share one counter: the category tap was the first.
        repeat(3) {
            // Each tap opens the details screen directly, because no interstitial is loaded to
            // show first.
            assertEquals(RecipeDetails::class.java.name, tap(online, list(online), it).component!!.className)
        }
        // One category tap plus three recipe taps leaves the stored count at 4.
        assertEquals(4, app.getSharedPreferences("InterShared", 0).getInt("NumberCount", 0))

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the next recipe list hides its banner.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = openCategory<ResultActivity>(1).get()
        assertEquals(View.GONE, offline.findViewById<View>(R.id.bannerAds).visibility)
    }

    @Test
    fun upGoesBack() {
        val result = openCategory<ResultActivity>(0).get()
        shadowOf(result).clickMenuItem(android.R.id.home)
        assertTrue(result.isFinishing)
    }
}
