/*
 * Main screen: a navigation drawer whose item taps either swap the fragment in the container or
 * open the store or an exit dialog. On the first launch it copies the bundled recipe data into the
 * database through DatabaseHelper and only then stores a preference flag so the copy is not
 * repeated. The toolbar title follows the chosen screen and is saved in the instance state so it
 * comes back after recreation. Leaving takes two back presses within 1500 ms.
 */
package com.norrotra.paleodietrecipes.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.norrotra.paleodietrecipes.R
import com.norrotra.paleodietrecipes.databases.Data
import com.norrotra.paleodietrecipes.databases.DatabaseHelper
import com.norrotra.paleodietrecipes.fragments.AboutFragment
import com.norrotra.paleodietrecipes.fragments.FavoriteRecipes
import com.norrotra.paleodietrecipes.fragments.RecipeCategories
import com.kobakei.ratethisapp.RateThisApp

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var sharedPreferences: SharedPreferences? = null
    private var drawer: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var helper: DatabaseHelper? = null
    /**
     * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private var pressedTime: Long = 0

    /**
     * Reads true while the key has never been written. It needs sharedPreferences to be set first,
     * which happens in onCreate before the check that uses it.
     */
    private val isFirstTimeRun: Boolean
        get() = sharedPreferences!!.getBoolean(firstRunKey, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_layout)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setToolbarTitle("Recipe Categories")
        helper = DatabaseHelper.getInstance(this)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // initialize the library
        RateThisApp.onCreate(this)
        // Set your conditions
        val config = RateThisApp.Config(2, 4)
        RateThisApp.init(config)
        // Show the rate dialog when the conditions are met
        RateThisApp.showRateDialogIfNeeded(this)

        // The flag is cleared only after the bundled data is copied, so a copy that fails partway is
        // run again on the next launch, adding once more the rows that it had added.
        if (isFirstTimeRun) {
            // Runs before the flag is written, so a launch that crashes here leaves the flag true.
            dataCopied()
            val editor = sharedPreferences!!.edit()
            editor.putBoolean(firstRunKey, false)
            editor.apply()
        }


        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer!!.addDrawerListener(toggle)
        toggle.syncState()
        navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView!!.setNavigationItemSelectedListener(this)
        val headerView = navigationView?.getHeaderView(0)

        // The version label sits in the drawer's first header view, index 0.
        val tv_app_version = headerView?.findViewById<View>(R.id.app_version) as TextView
        tv_app_version.text = "Version : 1.0"

        // On recreation, such as a rotation, the fragment manager restores the screen shown before,
        // and its title comes back from the saved state.
        if (savedInstanceState == null) setFragment(RecipeCategories())
        else setToolbarTitle(savedInstanceState.getString("Title", "Recipe Categories"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("Title", supportActionBar?.title.toString())
    }

    /**
     * Returning false tells NavigationView not to mark the item itself, so each screen branch sets
     * isChecked by hand.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // Closes the drawer first, so the new screen or dialog is not hidden behind it.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawer(GravityCompat.START)
        }

        when (item.itemId) {
            R.id.favorite -> {
                setFragment(FavoriteRecipes())
                item.isChecked = true
                setToolbarTitle("Favorite Recipes")
            }

            R.id.recipes -> {
                setFragment(RecipeCategories())
                item.isChecked = true
                setToolbarTitle("Recipe Categories")

            }

            R.id.about_us -> {
                setFragment(AboutFragment())
                item.isChecked = true
                setToolbarTitle("About us")
            }
            R.id.rate -> {
                // The market scheme needs a store app to handle it. When nothing does,
                // startActivity throws and the catch opens the same page as an https link in a
                // browser.
                try {
                    val rateUs = Uri.parse("market://details?id=com.norrotra.paleodietrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                } catch (e: Exception) {
                    val rateUs = Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.paleodietrecipes")
                    startActivity(Intent(Intent.ACTION_VIEW, rateUs))
                }

            }

            R.id.more_apps -> {
                try {
                    val moreApps = Uri.parse("market://developer?id=Free+Recipes+Apps")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                } catch (e: Exception) {
                    val moreApps = Uri.parse("https://play.google.com/store/apps/developer?id=Free+Recipes+Apps")
                    startActivity(Intent(Intent.ACTION_VIEW, moreApps))
                }

            }

            // Finishes only after the user confirms. Cancel just dismisses the dialog and leaves
            // the current screen.
            R.id.exit -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Exit Application!")
                builder.setMessage(" Do you really want to exit?")
                builder.setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, id -> finish() }).setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() })
                builder.create()
                builder.show()
            }
        }
        return false
    }

    /**
     * Inserts one row per item of Data.allData. A null field makes its !! throw, which stops the
     * loop and keeps the rows already added.
     */
    private fun dataCopied() {
        for (product in Data.allData(this)) {
            helper!!.addItems(product.name!!, product.type!!, product.imageUrl!!, product.ingredient!!, product.instruction!!)
        }
    }

    /**
     * Does nothing when there is no support action bar.
     */
    private fun setToolbarTitle(title: String) {
        if (supportActionBar != null) {
            supportActionBar!!.title = title
        }
    }

    /**
     * replace removes whatever fragment container_layout held. A commit that throws, for example
     * one made after the state was saved, is only logged, and the old screen stays.
     */
    private fun setFragment(fragment: Fragment) {
        try {
            supportFragmentManager.beginTransaction().replace(R.id.container_layout, fragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Worked example: a press at 10000 ms with pressedTime 0 gives 10000 > 1500, so it shows the
     * toast and stores 10000. A press at 11000 gives 1000 and finishes. A press at 12000 instead
     * gives 2000 and only shows the toast again.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - pressedTime > 1500) {
            Toast.makeText(baseContext, "Press again for exit", Toast.LENGTH_SHORT).show()
            pressedTime = currentTime
        } else {
            finish()
        }
    }

    companion object {

        /**
         * Key under which the first-run flag is kept in the default shared preferences.
         */
        private val firstRunKey = "StartApp"
    }

}
