/*
 * Lists the three recipe categories on the main screen and filters them through a search box in
 * the options menu. onCreate opts into the options menu. onCreateView builds the list and a
 * MenuAdapter over the fixed rowItems. Each keystroke in the search view then builds a filtered
 * copy of rowItems and hands it to that adapter. rowItems itself never changes, so every query is
 * matched against all three categories.
 */
package com.norrotra.paleodietrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.norrotra.paleodietrecipes.R
import com.norrotra.paleodietrecipes.adapters.MenuAdapter
import com.norrotra.paleodietrecipes.models.RowItem

class RecipeCategories : Fragment() {

    /**
     * The titles are the JSON arrays, the database types and the names that pick each theme.
     */
    private val rowItems = arrayListOf(
            RowItem("Paleo Breakfast Recipes", "assets://breakfast.png"),
            RowItem("Paleo Lunch Recipes", "assets://lunch.png"),
            RowItem("Paleo Dinner Recipes", "assets://dinner.png"))
    /**
     * Stays null until onCreateView runs; the search listener reaches it with ?., so a query
     * before then does nothing.
     */
    private var adapter: MenuAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment never gets onCreateOptionsMenu, and the search item is
        // never added.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recycler_view_layout, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = MenuAdapter(rowItems, activity!!)
        recyclerView.adapter = adapter
        return view
    }

    /**
     * inflating search menu item layout; typing filters the categories by name
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        val search = menu.findItem(R.id.search_menu).actionView as SearchView
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(searchTerm: String): Boolean {
                // Both sides are lowercased, so "DINNER" matches "Paleo Dinner Recipes". An empty
                // query is contained in every title, so it brings back all three.
                val newText = searchTerm.lowercase()
                val newList = arrayListOf<RowItem>()
                // Like ResultActivity, this scans the full list, so deleting characters widens it.
                for (item in rowItems) {
                    if (item.recipeType!!.lowercase().contains(newText)) {
                        newList.add(item)
                    }
                }
                adapter?.setFilter(newList)
                return true
            }
        })
    }
}
