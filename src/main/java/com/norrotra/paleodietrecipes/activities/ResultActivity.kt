/*
 * Shows the recipes of the category named by the "Title" extra in a searchable, scrollable list,
 * with the screen's theme and toolbar title chosen from that same extra. onResume reloads the rows
 * from the database and builds a new adapter each time, and onPause saves the scroll position so
 * that reload lands where the user left off. The search box always filters the full loaded list,
 * not the last result, so deleting characters brings rows back.
 */
package com.norrotra.paleodietrecipes.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.norrotra.paleodietrecipes.R
import com.norrotra.paleodietrecipes.adapters.ResultAdapter
import com.norrotra.paleodietrecipes.databases.DatabaseHelper
import com.norrotra.paleodietrecipes.models.ListItem
import com.norrotra.paleodietrecipes.utils.InternetConnectionAvailable
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class ResultActivity : AppCompatActivity() {

    private var helper: DatabaseHelper? = null
    /**
     * First visible row saved in onPause; it starts at 0 so the first resume opens at the top.
     */
    private var positionIndex: Int = 0
    private var title : String? = null
    /**
     * Pixel offset of the first visible row below the list's top padding, passed with
     * positionIndex to restore the scroll.
     */
    private var topView: Int = 0
    private lateinit var bannerAds : AdView
    private var mRecyclerViewItems: MutableList<ListItem> = ArrayList()
    /**
     * Kept for the activity's lifetime so onResume can queue the saved scroll on the same manager
     * it attaches.
     */
    private val linearLayoutManager = LinearLayoutManager(this)
    private var recyclerView: RecyclerView? = null
    private lateinit var toolbar : Toolbar

    var adapter : ResultAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("Title")

        //set theme according to values returning from activity title
        if (title != null){
            // The theme is set before super.onCreate and setContentView so the inflated views use
            // it; any other title keeps the default theme.
            when (title) {
                "Paleo Breakfast Recipes" -> setTheme(R.style.AppTheme1)
                "Paleo Lunch Recipes" -> setTheme(R.style.AppTheme2)
                "Paleo Dinner Recipes" -> setTheme(R.style.AppTheme3)
                else -> {

                }
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.result_activity_layout)

        //initializing toolbar instance and setting toolbar title
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(title)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        //initializing bannerAds instance and adding banner ads to our view
        bannerAds = findViewById<AdView>(R.id.bannerAds)
        val bannerAdRequest = AdRequest.Builder().build()
        bannerAds.loadAd(bannerAdRequest)

        //checking internet connection availability
        if (!InternetConnectionAvailable.isInternetConnectionAvailable(this))
            bannerAds.visibility = View.GONE
    }

    /**
     * Handling click event on menu item
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * inflating search menu item layout
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)

        //finding search_menu menuItem and initializing and searchview
        val search = menu?.findItem(R.id.search_menu)?.actionView as SearchView

        searchTerm(search)
        return true
    }

    /**
     * Recycler view on query changing based on searchTerm
     */
    private fun searchTerm(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView, since filtering
                // already happens while typing.
                return false
            }

            override fun onQueryTextChange(searchTerm: String): Boolean {
                // Both sides are lowercased, so "egg" matches "Scrambled Eggs"; an empty term
                // matches every row.
                val newText = searchTerm.toLowerCase()
                val newList = arrayListOf<ListItem>()
                for (item in mRecyclerViewItems) {
                    val name = item.name?.toLowerCase()
                    if (name!!.contains(newText)){
                        newList.add(item)
                    }
                }
                adapter?.setFilter(newList)
                return true
            }

        })
    }

    override fun onPause() {
        super.onPause()


        //This is the scroll position of recycler view
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()

        //This is the top position of visible row in recycler view
        val startView = recyclerView!!.getChildAt(0)
        // For example, a first child whose top is at 40 in a list with 16 padding gives an offset
        // of 24.
        topView = if (startView == null) 0 else startView.top - recyclerView!!.paddingTop

    }

    override fun onResume() {
        super.onResume()
        helper = DatabaseHelper.getInstance(this)


        val title = intent.getStringExtra("Title")
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // The list is read again on each resume, so any change to the stored rows appears after
        // returning here.
        mRecyclerViewItems = helper!!.getRowByType(title) as MutableList<ListItem>
        adapter = ResultAdapter(mRecyclerViewItems, this)
        recyclerView!!.setHasFixedSize(true)
        // findFirstVisibleItemPosition gives -1 when no row is shown, and that value skips the
        // restore.
        if (positionIndex != -1) {
            // The scroll is queued before the manager and adapter are attached and takes effect on
            // the next layout.
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.adapter = adapter
    }
}
