package com.norrotra.paleodietrecipes.adapters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norrotra.paleodietrecipes.R
import com.norrotra.paleodietrecipes.activities.ResultActivity
import com.norrotra.paleodietrecipes.databases.Data
import com.norrotra.paleodietrecipes.models.RowItem
import com.norrotra.paleodietrecipes.utils.ImageLoader
import com.norrotra.paleodietrecipes.utils.InternetConnectionAvailable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class MenuAdapter (listItems: List<RowItem>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listItems : ArrayList<RowItem> = ArrayList()
    private lateinit var interstitialAds  : InterstitialAd

    private val sharedPrefName = "InterShared"
    private var sharedPref: SharedPreferences? = null
    var count: Int = 0

    init {
        // The cast needs an ArrayList; any other List type throws ClassCastException. The caller's
        // list is kept, not copied.
        this.listItems = listItems as ArrayList<RowItem>
        this.sharedPref = this.context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        //retrieve interval count from sharedPreference
        count = sharedPref!!.getInt("NumberCount", 0)

        //initializing interstitialAds instance and setting ads unit id
        interstitialAds = InterstitialAd(context)
        interstitialAds.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        requestForAds()
    }

    /**
     * Load new ad request if ad is not loading and not loaded
     */
    internal fun requestForAds(){
        // Skipping while loading or loaded avoids overlapping requests and throwing away an ad
        // that is ready to show.
        if (!interstitialAds.isLoading && !interstitialAds.isLoaded) {
            val adRequest = AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build()
            interstitialAds.loadAd(adRequest)
        }
    }

    /**
     * Show Ad if ad is loaded
     * Toast error message if not show Ad
     */
    internal fun adsShow(){
        if (interstitialAds.isLoaded) {
            interstitialAds.show()
        }else{
            Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * inflating viewGroup custom layout
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val menuItemLayoutView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.categorie_custom_layout, viewGroup, false)
        return ViewHolder(menuItemLayoutView)
    }

    /**
     * binding data to views and applying background to cardview based on position
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menuItemHolder = holder as ViewHolder
        val rowItem = listItems[position]

        menuItemHolder.rowTitle.text  = rowItem.recipeType

        // Only positions 0 to 2 get a background here; other positions keep whatever the card view
        // already has.
        when (position){
            0 -> menuItemHolder.cardView.setBackgroundResource(R.drawable.card_background_color_1)
            1 -> menuItemHolder.cardView.setBackgroundResource(R.drawable.card_background_color_2)
            2 -> menuItemHolder.cardView.setBackgroundResource(R.drawable.card_background_color_3)
        }

        // The count is looked up by recipeType on every bind, so recipeType must not be null.
        menuItemHolder.listSize.text  = Data.getRecipeItems(context, rowItem.recipeType!!).size.toString()

        ImageLoader.universalImageLoader(context, rowItem.recipeTypeImageUrl, menuItemHolder.rowImage)

        try {
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val intent = Intent(context, ResultActivity::class.java)
                    //putExtra rowItem.recipeType and passing to resultActivity from in constructor param context
                    intent.putExtra("Title", rowItem.recipeType)

                    // count is incremented and saved on every click, before the ad check, so the
                    // odd/even alternation advances even when no ad is shown.
                    val editor = sharedPref?.edit()
                    //increase count value by one
                    count += 1
                    //put increased count value to "NumberCount" in shared preference
                    editor!!.putInt("NumberCount", count)
                    editor.apply()

                    //if count % 2 ==0 then ad is shown
                    if (count % 2 == 0 && InternetConnectionAvailable.isInternetConnectionAvailable(context) && interstitialAds.isLoaded) {
                        adsShow()
                        interstitialAds.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                // The next ad is requested once this one closes, so a later even
                                // click can show it. The listener goes first, so that request
                                // failing can't start this screen again.
                                interstitialAds.adListener = null
                                requestForAds()
                                context.startActivity(intent)
                            }

                            override fun onAdFailedToLoad(errCode: Int) {
                                context.startActivity(intent)
                            }
                        }
                    } else {
                        context.startActivity(intent)
                    }
                }
            })
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * returning size of listItems
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * used to filter items in this list
     */
    fun setFilter(newList: ArrayList<RowItem>) {
        // A fresh list is used so setFilter never modifies the list passed to the constructor.
        listItems = ArrayList()
        listItems.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * setting up ViewHolder class for holding views instances
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val rowTitle : TextView = itemView.findViewById(R.id.row_title)
        val rowImage : ImageView = itemView.findViewById(R.id.row_image)
        val listSize : TextView = itemView.findViewById(R.id.list_size)
        val cardView : CardView = itemView.findViewById(R.id.main_card)
    }

}
