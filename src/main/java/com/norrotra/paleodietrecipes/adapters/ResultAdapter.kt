/*
 * Binds recipe rows to a RecyclerView and opens the details screen when a row is tapped, sometimes
 * showing an interstitial ad first. The constructor loads the saved tap counter and starts the
 * first ad load. Each bind sets the name, colour, image and favourite icon, and installs a click
 * listener. A click raises and saves the counter. On every third tap, when online and an ad is
 * loaded, the ad is shown and the details activity starts from the ad listener; otherwise it
 * starts at once.
 */
package com.norrotra.paleodietrecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norrotra.paleodietrecipes.R
import com.norrotra.paleodietrecipes.activities.RecipeDetails
import com.norrotra.paleodietrecipes.databases.DatabaseHelper
import com.norrotra.paleodietrecipes.models.ListItem
import com.norrotra.paleodietrecipes.utils.ImageLoader
import com.norrotra.paleodietrecipes.utils.InternetConnectionAvailable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class ResultAdapter(listItems: List<ListItem>, private  val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listItems: ArrayList<ListItem> = ArrayList()
    private val helper : DatabaseHelper
    private val sharedPrefName:String = "InterShared"
    private var sharedPref :SharedPreferences? = null
    private var count:Int = 0
    private var interstitialAds:InterstitialAd

    init {
        // The list passed in must be an ArrayList at runtime, or this cast throws. The adapter
        // keeps that same list object, not a copy.
        this.listItems = listItems as ArrayList<ListItem>
        helper = DatabaseHelper.getInstance(context)
        sharedPref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        // The tap counter is kept in preferences, so the every-third-tap rhythm carries over
        // between adapter instances and app runs. It starts at 0 when no value is saved.
        count = sharedPref!!.getInt("NumberCount", 0)

        interstitialAds = InterstitialAd(context)
        interstitialAds.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)

        requestForAds()
    }

    private fun requestForAds(){
        // Skips the request while one is in flight or an ad is already waiting, so repeated calls
        // never stack loads.
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded){
            val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
            interstitialAds.loadAd(adRequest)
        }

    }
    private fun adsShow(){
        if (interstitialAds.isLoaded){
            interstitialAds.show()
        }
        else{
            Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val menuItemLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.result_custom_layout, viewGroup, false)
        return ViewHolder(menuItemLayoutView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menuItemHolder = holder as ViewHolder
        val rowItem = listItems[position]
         menuItemHolder.recipeName.text = rowItem.name
        // Each of the three known types gets its own title colour. Any other type keeps whatever
        // colour the recycled view last had.
        when (rowItem.type) {
            "Paleo Lunch Recipes" -> menuItemHolder.recipeName.setTextColor(Color.parseColor("#de6400"))
            "Paleo Breakfast Recipes" -> menuItemHolder.recipeName.setTextColor(Color.parseColor("#00a508"))
            "Paleo Dinner Recipes" -> menuItemHolder.recipeName.setTextColor(Color.parseColor("#b80900"))
        }

        ImageLoader.universalImageLoader(context,rowItem.imageUrl,menuItemHolder.recipeImage)
        try {
            holder.itemView.setOnClickListener {
                val intent = Intent(context, RecipeDetails::class.java)
                intent.putExtra("ID", rowItem.id)
                intent.putExtra("Title", rowItem.type)

                val editor =  sharedPref?.edit()
                // The counter rises before the check. From 2, a tap makes 3, and 3 % 3 == 0 picks
                // the ad path; the taps that make 4 and 5 go straight to details.
                count ++
                editor!!.putInt("NumberCount",count)
                editor.apply()
                if ((count%3 == 0) && InternetConnectionAvailable.isInternetConnectionAvailable(context) && interstitialAds.isLoaded){
                    adsShow()
                    // The listener is set after show(), and navigation to the details screen waits
                    // for the ad to close or fail; a new ad is requested only after a close, once
                    // the listener is gone, so that request failing can't open the details again.
                    interstitialAds.adListener = object: AdListener() {
                        override fun onAdClosed() {
                            interstitialAds.adListener = null
                            requestForAds()
                            context.startActivity(intent)
                        }
                        override fun onAdFailedToLoad(errorCode: Int) {
                            context.startActivity(intent)
                        }
                    }
                }else{
                    // Offline, no loaded ad, or not a third tap, so the details screen opens at
                    // once.
                    context.startActivity(intent)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A stored value of 0 means not a favourite; any other value shows the filled icon. The
        // database is queried on every bind.
        if (helper.getFavoriteById(rowItem.id) == 0){
            menuItemHolder.favImage.setImageResource(R.drawable.not_fav)
        }else{
            menuItemHolder.favImage.setImageResource(R.drawable.fav)
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    fun setFilter(newList: ArrayList<ListItem>) {
        // The fresh list copies the references, so later edits to newList don't change what the
        // adapter shows. notifyDataSetChanged then rebinds every visible row.
        listItems = ArrayList()
        listItems.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * Looks up the three views once per inflated row, so rebinding only sets their content.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeName: TextView = itemView.findViewById(R.id.recipe_title)
        val recipeImage: ImageView = itemView.findViewById(R.id.main_image)
        val favImage: ImageView = itemView.findViewById(R.id.fav_image)
    }

}
