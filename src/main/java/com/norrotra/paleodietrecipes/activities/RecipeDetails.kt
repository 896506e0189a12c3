/*
 * Shows one recipe, picked by the integer "ID" intent extra and read from DatabaseHelper into the
 * title, type, ingredient and instruction views, with a cover image loaded through ImageLoader.
 * The "Title" extra picks a theme before super.onCreate() and matching card and heading colours
 * afterwards, so both when blocks must test the same three titles. A floating button toggles the
 * stored favourite flag, and adding a favourite may show an interstitial ad. That ad is loaded by
 * requestForAds from onCreate, onResume and the ad's close callback.
 */
package com.norrotra.paleodietrecipes.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.flaviofaria.kenburnsview.KenBurnsView
import com.norrotra.paleodietrecipes.R
import com.norrotra.paleodietrecipes.databases.DatabaseHelper
import com.norrotra.paleodietrecipes.utils.ImageLoader
import com.norrotra.paleodietrecipes.utils.InternetConnectionAvailable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class RecipeDetails : AppCompatActivity() {

    private lateinit var recipeName : TextView
    private lateinit var recipeType : TextView
    private lateinit var details_board : CardView
    private lateinit var recipeIngredient : TextView
    private lateinit var recipeIngredientTitle : TextView
    private lateinit var recipeInstruction : TextView
    private lateinit var recipeInstructionTitle : TextView
    private lateinit var favButton : FloatingActionButton
    private lateinit var recipeImage : KenBurnsView
    /**
     * Row id from the intent; it is 0 until details() runs and -1 when the extra is missing, in
     * which case no recipe fields are loaded.
     */
    private var id : Int = 0
    /**
     * Cached copies of the loaded text, reused by shareIntent(); they stay null when id is
     * negative.
     */
    private var name : String ?= null
    private var type : String ?= null
    private var ingredients : String ?= null
    private var instructions : String ?= null
    /**
     * Favourite flag as read from the helper: 0 means not a favourite and any other value counts
     * as one, while clicks only ever set 0 or 1.
     */
    private var isClickAsFavorite = 0
    private var bannerAds: AdView ?= null
    private lateinit var interstitialAds : InterstitialAd
    private lateinit var helper : DatabaseHelper
    private val handler = Handler()
    private var runnable: Runnable ?= null

    /**
     * Starts a load only when none is in progress and no ad is waiting to be shown, so repeated
     * calls from onCreate, onResume and onAdClosed never send a second request while one is
     * pending or ready.
     */
    private fun requestForAds () {
        if (!interstitialAds.isLoading) {
            if (!interstitialAds.isLoaded) {
                val adRequest = AdRequest.Builder().build()
                interstitialAds.loadAd(adRequest)
            }
        }
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing happens and no
     * load is started here.
     */
    private fun adsShow () {
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // getStringExtra returns null when the extra is absent; then no branch below matches, and
        // the default theme and layout colours stay.
        title = intent.getStringExtra("Title")

        // The theme must be chosen before super.onCreate() to take effect
        when {
            // For example, "Paleo Lunch Recipes" gives AppTheme2 here and #de6400 in the colour
            // block further down.
            title == "Paleo Breakfast Recipes" -> {
                setTheme(R.style.AppTheme1)
            }
            title == "Paleo Lunch Recipes" -> {
                setTheme(R.style.AppTheme2)
            }
            title == "Paleo Dinner Recipes" -> {
                setTheme(R.style.AppTheme3)
            }
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_activity_layout)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.title = "Recipe Details"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // Must be assigned before details() and the favourite listener, since both query it.
        helper = DatabaseHelper.getInstance(this)

        interstitialAds = InterstitialAd(this)
        interstitialAds.adUnitId = getString(R.string.ad_unit_id_Interstitial)
        // Reloads after each close so that an ad can be ready for the next favourite; onPause sets
        // this listener to null.
        interstitialAds.adListener = object : AdListener() {
            override fun onAdClosed() {
                requestForAds()
            }
        }

        // The banner is always requested; with no connection it is only hidden with GONE, which
        // also frees its space in the layout.
        val bannerAds = findViewById<AdView>(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)

        if (!InternetConnectionAvailable.isInternetConnectionAvailable(this@RecipeDetails)) {
            bannerAds.visibility = View.GONE
        }

        recipeName = findViewById(R.id.recipe_title)
        recipeType = findViewById(R.id.recipe_type)
        details_board = findViewById(R.id.details_board)
        recipeIngredient = findViewById(R.id.recipe_ingredient_list_text)
        recipeIngredientTitle = findViewById(R.id.recipe_ingredients)
        recipeInstruction = findViewById(R.id.recipe_instructions_list_text)
        recipeInstructionTitle = findViewById(R.id.recipe_instructions)

        // Colours are applied here rather than with the theme because they need the card and
        // heading views found just above.
        when {
            title == "Paleo Breakfast Recipes" -> {
                details_board.setCardBackgroundColor(Color.parseColor("#00a508"))
                recipeIngredientTitle.setTextColor(Color.parseColor("#00a508"))
                recipeInstructionTitle.setTextColor(Color.parseColor("#00a508"))
            }
            title == "Paleo Lunch Recipes" -> {
                details_board.setCardBackgroundColor(Color.parseColor("#de6400"))
                recipeIngredientTitle.setTextColor(Color.parseColor("#de6400"))
                recipeInstructionTitle.setTextColor(Color.parseColor("#de6400"))
            }
            title == "Paleo Dinner Recipes" -> {
                details_board.setCardBackgroundColor(Color.parseColor("#b80900"))
                recipeIngredientTitle.setTextColor(Color.parseColor("#b80900"))
                recipeInstructionTitle.setTextColor(Color.parseColor("#b80900"))
            }
        }

        favButton = findViewById(R.id.fav_button)
        recipeImage = findViewById(R.id.recipe_image)
        // details() sets id from the intent, so it has to run before the image URL lookup below
        // uses id.
        details()
        val imgUrl = helper.getImageUrlById(id)
        ImageLoader.universalImageLoader(this, imgUrl, recipeImage)

        favButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggles between 0 and 1: from 0 it stores true, shows the filled icon and may
                // show an interstitial; from any other value it stores false and shows the empty
                // icon, with no ad.
                if (isClickAsFavorite == 0) {
                    isClickAsFavorite = 1
                    helper.setFavoriteById(id, true)
                    favButton.setImageResource(R.drawable.fav)
                    Snackbar.make(v, "Added to favorite", Snackbar.LENGTH_SHORT).show()
                    adsShow()
                } else {
                    isClickAsFavorite = 0
                    helper.setFavoriteById(id, false)
                    favButton.setImageResource(R.drawable.not_fav)
                    Snackbar.make(v, "Delete from favorite", Snackbar.LENGTH_SHORT).show()
                }
            }
        })

        // This is the first interstitial load. Later loads come from onAdClosed and onResume.
        requestForAds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.details_activity_menu, menu)
        // The inflated items are added to menu, but the superclass result is returned rather than
        // true.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow in the toolbar behaves like the back key.
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.share_btn -> {
                shareIntent()
            }
            R.id.more_apps -> {
                try {
                    // The market scheme opens the store app; if no activity handles it,
                    // startActivity throws and the catch retries with the web address.
                    val moreApps = Uri.parse("market://developer?id=Free+Recipes+Apps")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                } catch (e: Exception) {
                    val moreApps = Uri.parse("https://play.google.com/store/apps/developer?id=Free+Recipes+Apps")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                }
            }
            R.id.rate_us -> {
                try {
                    val rateUs = Uri.parse("market://details?id=com.norrotra.paleodietrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                } catch (e: Exception) {
                    val rateUs = Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.paleodietrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                }
            }
        }
        // Every item, handled above or not, still goes to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetTextI18n")
    private fun details() {
        // -1 is the default when the extra is missing, and the check below treats it as no recipe.
        id = intent.getIntExtra("ID", -1)

        if (id >= 0) {
            name = helper.getNameById(id)
            recipeName.text = name
            type = helper.getTypeById(id)
            recipeType.text = type!!
            ingredients = helper.getIngredientsById(id)
            recipeIngredient.text = ingredients
            instructions = helper.getInstructionsById(id)
            recipeInstruction.text = instructions
            // Reading the saved flag makes the icon and the first click's toggle start from the
            // stored state.
            isClickAsFavorite = helper.getFavoriteById(id)

            if (isClickAsFavorite == 0)
                favButton.setImageResource(R.drawable.not_fav)
            else
                favButton.setImageResource(R.drawable.fav)
        }
    }

    private fun shareIntent() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // Uses the values cached by details(); the text gives name, ingredients and instructions
        // separated by blank lines, then the store address.
        val fullRecipe = "Recipe Name: " + name + "\n\nIngredient's:" + ingredients + "\n\nInstructions:\n"+ instructions + "\n\nThis Recipe is shared from\n\nhttps://play.google.com/store/apps/details?id=com.norrotra.paleodietrecipes"
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullRecipe)
        shareIntent.type = "text/plain"
        // The chooser asks for a target app on every share, under the title "Share Now".
        startActivity(Intent.createChooser(shareIntent, "Share Now"))
    }

    override fun onPause() {
        super.onPause()
        // With the listener cleared, an ad closed after pausing does not trigger another load;
        // onResume requests the next one instead.
        interstitialAds.adListener = null
    }

    override fun onResume() {
        super.onResume()
        // Asks for an ad on each return to the foreground; requestForAds skips the request if one
        // is loading or already loaded.
        requestForAds()
    }

    override fun onStop() {
        super.onStop()
        // Removes any posts of runnable still queued on handler once the activity is no longer
        // visible; onDestroy repeats the same removal.
        handler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }

}
