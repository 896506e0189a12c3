package com.norrotra.paleodietrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norrotra.paleodietrecipes.R
import com.norrotra.paleodietrecipes.adapters.ResultAdapter
import com.norrotra.paleodietrecipes.databases.DatabaseHelper

class FavoriteRecipes : Fragment() {

    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recycler_view_layout, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        return view
    }

    /**
     * The favourites are read again each time the screen comes back, so a recipe unmarked on the
     * details screen is gone from the list.
     */
    override fun onResume() {
        super.onResume()
        val favorites = DatabaseHelper.getInstance(activity!!).getFavoriteRowList()
        recyclerView!!.adapter = ResultAdapter(favorites, activity!!)
    }
}
