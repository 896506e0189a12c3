/*
 * Builds recipe ListItems from the bundled JSON asset, which holds one array per meal type.
 * loadJsonFromAssets reads the whole file as a UTF-8 string, and getRecipeItems parses one named
 * array from it. allData joins the three arrays, so it reads and parses the file three times.
 */
package com.norrotra.paleodietrecipes.databases

import android.content.Context

import com.norrotra.paleodietrecipes.models.ListItem

import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

object Data {
    /**
     * The order is breakfast, lunch, dinner. A missing or broken array adds nothing rather than
     * failing the whole call.
     */
    fun allData(context: Context): ArrayList<ListItem> {
        val list = ArrayList<ListItem>()
        list.addAll(getRecipeItems(context, "Paleo Breakfast Recipes"))
        list.addAll(getRecipeItems(context, "Paleo Lunch Recipes"))
        list.addAll(getRecipeItems(context, "Paleo Dinner Recipes"))
        return list
    }

    fun getRecipeItems(context: Context, arrayName: String): ArrayList<ListItem> {
        val recipeItems = ArrayList<ListItem>()
        try {
            val obj = loadJsonFromAssets(context)
            val jsonObject = JSONObject(obj)
            val jsonArray = jsonObject.getJSONArray(arrayName)
            val size = jsonArray.length()

            for (i in 0 until size) {
                val jObject = jsonArray.getJSONObject(i)
                val name = jObject.getString("name")
                val type = jObject.getString("type")
                val imageUrl = jObject.getString("image_url")
                val ingredients = jObject.getString("ingredients")
                val instructions = jObject.getString("instructions")
                val product = ListItem(name, type,imageUrl,ingredients,instructions)
                recipeItems.add(product)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return recipeItems
    }

    private fun loadJsonFromAssets(context: Context): String? {
        var json: String?
        try {
            val inputStream = context.assets.open("paleo_recipes.json")
            // The buffer is sized from available() and filled with one read. On any failure the
            // method returns null instead of throwing.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val charset: Charset = Charset.forName("UTF-8")
            json = String( buffer,  charset)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
        return json
    }

}
