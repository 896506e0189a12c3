/*
 * Stores recipe rows in one SQLite table and reads them back, either as lists of ListItem objects
 * or as single columns looked up by _id. One shared helper comes from getInstance. Callers add
 * rows with addItems, list them by type or by favourite flag, and toggle the flag with
 * setFavoriteById. The favourite column is written as a Boolean, which SQLite keeps as 1 or 0, so
 * reads compare it with 1 and return it as an Int.
 */
package com.norrotra.paleodietrecipes.databases

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.norrotra.paleodietrecipes.models.ListItem

class DatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    companion object {
        private val DB_NAME = "myDb.db"
        private val TABLE_NAME = "myTable"
        private val DB_VERSION = 1

        val COL_ID = "_id"
        val COL_NAME = "name"
        val COL_TYPE = "type"
        val COL_IMAGE_URL = "imageUrl"
        val COL_INGREDIENTS = "ingredients"
        val COL_INSTRUCTION = "instruction"
        val COL_FAVORITE = "favorite"

        /**
         * Because _id is AUTOINCREMENT, every inserted row gets an id of at least 1, and ids are
         * not reused. addItems relies on this when it checks its insert result.
         */
        private val CREATE_TABLE = " CREATE TABLE $TABLE_NAME ( $COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COL_NAME TEXT, " +
                "$COL_TYPE TEXT, $COL_IMAGE_URL TEXT, $COL_INGREDIENTS TEXT, $COL_INSTRUCTION TEXT, $COL_FAVORITE BOOLEAN )"

        /**
         * This is the projection for the two list queries. It includes favorite, but those readers
         * never copy that column into ListItem.
         */
        private val COLUMN = arrayOf(
            COL_ID, COL_NAME, COL_TYPE, COL_IMAGE_URL,
            COL_INGREDIENTS, COL_INSTRUCTION, COL_FAVORITE
        )

        @SuppressLint("StaticFieldLeak")
        private var instance: DatabaseHelper? = null
        /**
         * Creates the helper on the first call and then returns the same object every time. The
         * context from that first call is the one it keeps, and later context arguments are
         * ignored.
         */
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context)
            }
            return instance as DatabaseHelper
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    /**
     * Any rise in DB_VERSION drops every row, favourites included, and then recreates an empty
     * table.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(" DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Inserts one recipe with favorite set to false and returns its new _id. SQLite's insert
     * returns -1 on failure, and this method turns that into 0, so callers should treat 0 as "not
     * added".
     */
    fun addItems(name: String, type: String, imageUrl: String, ingredients: String, instructions: String): Long {
        val database = readableDatabase
        val values = ContentValues()
        values.put(COL_NAME, name)
        values.put(COL_TYPE, type)
        values.put(COL_IMAGE_URL, imageUrl)
        values.put(COL_INGREDIENTS, ingredients)
        values.put(COL_INSTRUCTION, instructions)
        values.put(COL_FAVORITE, false)
        var result = database.insert(TABLE_NAME, null, values)
        // A successful insert always yields an id of 1 or more, so this branch is the success
        // path. The database is closed only here.
        if(result > 0) {
            database.close()
        } else {
            result = 0L
        }
        return result
    }

    /**
     * Returns every row whose favorite flag is 1, or an empty list when there are none. The bound
     * argument "1" is compared against a numeric column, so it matches rows that setFavoriteById
     * set to true.
     */
    fun getFavoriteRowList(): List<ListItem> {
        val listItems = ArrayList<ListItem>()
        val db = writableDatabase
        val cursor = db.query(
            TABLE_NAME, COLUMN, "$COL_FAVORITE = ?",
            arrayOf("1"), null, null, null, null)
        // moveToFirst returns false for an empty result, which leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val listItem = ListItem()
                listItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                listItem.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                listItem.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))
                listItem.ingredient = cursor.getString(cursor.getColumnIndexOrThrow(COL_INGREDIENTS))
                listItem.instruction = cursor.getString(cursor.getColumnIndexOrThrow(COL_INSTRUCTION))
                listItems.add(listItem)
            } while (cursor.moveToNext())
        }
        cursor?.close()

        return listItems
    }

    /**
     * Matches type exactly, and SQLite's default = comparison is case-sensitive. For example,
     * "Soup" does not match "soup".
     */
    fun getRowByType(type: String): List<ListItem> {
        val listItems = ArrayList<ListItem>()
        val db = writableDatabase
        val cursor = db.query(
            TABLE_NAME, COLUMN, "$COL_TYPE = ? ",
            arrayOf(type), null, null, null, null)
        if(cursor != null && cursor.moveToFirst()) {
            do {
                val listItem = ListItem()
                listItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                listItem.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                listItem.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))
                listItem.ingredient = cursor.getString(cursor.getColumnIndexOrThrow(COL_INGREDIENTS))
                listItem.instruction = cursor.getString(cursor.getColumnIndexOrThrow(COL_INSTRUCTION))
                listItems.add(listItem)
            } while (cursor.moveToNext())
        }
        cursor?.close()

        return listItems
    }

    @SuppressLint("Recycle")
    fun getNameById(id: Int): String {
        val db = readableDatabase
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_NAME), "$COL_ID = ?",
            arrayOf(id.toString()), null, null, null, null)
        return cursor.use { if (cursor.moveToFirst())
            cursor.getString(cursor.getColumnIndex(COL_NAME))
         else "No Name Found" }
    }

    @SuppressLint("Recycle")
    fun getTypeById(id: Int): String {
        val db = readableDatabase
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_TYPE), "$COL_ID = ?",
            arrayOf(id.toString()),null, null, null, null)
        return cursor.use { if (cursor.moveToFirst())
            cursor.getString(cursor.getColumnIndex(COL_TYPE))
        else "No Type Found" }
    }

    @SuppressLint("Recycle")
    fun getIngredientsById(id: Int): String {
        val db = readableDatabase
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_INGREDIENTS), "$COL_ID = ?",
            arrayOf(id.toString()),null, null, null, null)
        return cursor.use { if (cursor.moveToFirst())
            cursor.getString(cursor.getColumnIndex(COL_INGREDIENTS))
        else "No Name Found" }
    }

    @SuppressLint("Recycle")
    fun getInstructionsById(id: Int): String {
        val db = readableDatabase
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_INSTRUCTION), "$COL_ID = ?",
            arrayOf(id.toString()),null, null, null, null)
        return cursor.use { if (cursor.moveToFirst())
            cursor.getString(cursor.getColumnIndex(COL_INSTRUCTION))
        else "No Name Found" }
    }

    @SuppressLint("Recycle")
    fun getImageUrlById(id: Int): String {
        val db = readableDatabase
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_IMAGE_URL), "$COL_ID = ?",
            arrayOf(id.toString()),null, null, null, null)
        return cursor.use { if (cursor.moveToFirst())
            cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL))
        else "No Name Found" }
    }

    /**
     * Writes true as 1 and false as 0. An id with no matching row updates nothing and raises no
     * error, and the row count returned by update is discarded.
     */
    fun setFavoriteById(id: Int, isFavorite: Boolean) {
        val values = ContentValues()
        values.put(COL_FAVORITE, isFavorite)

        val db = writableDatabase
        db.update(TABLE_NAME, values, "$COL_ID = ?",arrayOf(id.toString()))
    }

    @SuppressLint("Recycle")
    fun getFavoriteById(id: Int): Int {
        val db = readableDatabase
        val cursor = db.query(
            TABLE_NAME, arrayOf(COL_FAVORITE),
            "$COL_ID = ?", arrayOf(id.toString()), null,
            null, null, null)

        return cursor.use { if (cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndex(COL_FAVORITE)
            cursor.getInt(columnIndex)
        } else 0 }         // Favorite not found
    }


}
