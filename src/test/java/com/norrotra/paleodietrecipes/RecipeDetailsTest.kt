/*
 * Checks the recipe details screen, reached the way a user gets there: the lunch category, then
 * its first recipe. The tests read the title, type, ingredients and instructions, and the lunch
 * theme colour on the card and headings. They also check the favourite button's effect on the
 * database and on its icon, the share intent's text, the store links in the menu, and Up.
 */
package com.norrotra.paleodietrecipes

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.CardView
import android.widget.TextView
import com.norrotra.paleodietrecipes.activities.RecipeDetails
import com.norrotra.paleodietrecipes.activities.ResultActivity
import com.norrotra.paleodietrecipes.databases.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RecipeDetailsTest : AppTest() {

    /** Opens the first lunch recipe as the app does: categories, then the recipe list. */
    private fun openFirstLunchRecipe(): RecipeDetails {
        // Category 1 is lunch; tapping its row 0 opens the details of that list's first recipe.
        val result = openCategory<ResultActivity>(1).get()
        return open(tap(result, list(result), 0))
    }

    private fun text(details: RecipeDetails, id: Int) = details.findViewById<TextView>(id)

    @Test
    fun detailsShowTheRecipeInItsCategoryColours() {
        val details = openFirstLunchRecipe()
        assertEquals("Recipe Details", details.supportActionBar!!.title)
        assertEquals("Chicken Avocado Salad", text(details, R.id.recipe_title).text)
        assertEquals("Paleo Lunch Recipes", text(details, R.id.recipe_type).text)
        assertTrue(text(details, R.id.recipe_ingredient_list_text).text.startsWith("2 cooked chicken breasts"))
        assertTrue(text(details, R.id.recipe_instructions_list_text).text.startsWith("1. Mash half the avocado"))
        // The lunch theme colour, expected on the card and on both section headings.
        val lunch = Color.parseColor("#de6400")
        assertEquals(lunch, details.findViewById<CardView>(R.id.details_board).cardBackgroundColor.defaultColor)
        assertEquals(lunch, text(details, R.id.recipe_ingredients).currentTextColor)
        assertEquals(lunch, text(details, R.id.recipe_instructions).currentTextColor)
    }

    @Test
    fun favouriteButtonMarksAndUnmarksTheRecipe() {
        val details = openFirstLunchRecipe()
        // The ID extra set by the list tap is the database id that the button writes to.
        val id = details.intent.getIntExtra("ID", -1)
        val button = details.findViewById<FloatingActionButton>(R.id.fav_button)
        val helper = DatabaseHelper.getInstance(app)
        button.performClick()
        // Each click flips the stored favourite flag between 1 and 0 and swaps the icon to match.
        assertEquals(1, helper.getFavoriteById(id))
        assertEquals(R.drawable.fav, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        assertEquals(0, helper.getFavoriteById(id))
        assertEquals(R.drawable.not_fav, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun shareSendsTheRecipeAsText() {
        val details = openFirstLunchRecipe()
        shadowOf(details).clickMenuItem(R.id.share_btn)
        // Share goes through a chooser, so the text intent sits inside the chooser's EXTRA_INTENT.
        val shared = shadowOf(details).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", shared.type)
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is laid out as the name, then the ingredients, then the instructions,
        // with these exact labels and line breaks.
        assertTrue(text.startsWith("Recipe Name: Chicken Avocado Salad\n\nIngredient's:2 cooked chicken breasts"))
        assertTrue(text.contains("Instructions:\n1. Mash half the avocado"))
    }

    @Test
    fun menuRatesAndShowsMoreAppsInTheStore() {
        val details = openFirstLunchRecipe()
        shadowOf(details).clickMenuItem(R.id.rate_us)
        assertEquals(Uri.parse("market://details?id=com.norrotra.paleodietrecipes"), shadowOf(details).nextStartedActivity.data)
        shadowOf(details).clickMenuItem(R.id.more_apps)
        // More apps opens the developer page over market: rather than the app's own listing.
        assertEquals(Uri.parse("market://developer?id=Free+Recipes+Apps"), shadowOf(details).nextStartedActivity.data)
    }

    @Test
    fun upGoesBack() {
        val details = openFirstLunchRecipe()
        // Up arrives as android.R.id.home, and handling it finishes the activity.
        shadowOf(details).clickMenuItem(android.R.id.home)
        assertTrue(details.isFinishing)
    }
}
