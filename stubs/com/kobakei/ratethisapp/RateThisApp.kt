// A small working replacement for the RateThisApp library, which no registry serves: the members
// that MainActivity calls. onCreate keeps the install date and counts the launches; once both the
// days and the launches of the Config are reached, showRateDialogIfNeeded asks for a rating.
// See README.md.
package com.kobakei.ratethisapp

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object RateThisApp {
    private const val PREF_NAME = "RateThisApp"
    private const val KEY_INSTALL_DATE = "install_date"
    private const val KEY_LAUNCH_TIMES = "launch_times"
    private const val KEY_OPT_OUT = "opt_out"
    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    class Config(val installDays: Int, val launchTimes: Int)

    private var config = Config(7, 10)

    fun init(config: Config) {
        this.config = config
    }

    fun onCreate(context: Context) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1)
        editor.apply()
    }

    /**
     * Shows the rate dialog when the launches and the days since install reach the config and the
     * user has not rated nor said no thanks. "Later" only closes it, so a later launch asks again.
     */
    fun showRateDialogIfNeeded(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val days = (System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / DAY_MILLIS
        if (prefs.getBoolean(KEY_OPT_OUT, false) || prefs.getInt(KEY_LAUNCH_TIMES, 0) < config.launchTimes
                || days < config.installDays) {
            return false
        }
        val optOut = { prefs.edit().putBoolean(KEY_OPT_OUT, true).apply() }
        AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now") { _, _ ->
                    optOut()
                    openStore(context)
                }
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks") { _, _ -> optOut() }
                .show()
        return true
    }

    private fun openStore(context: Context) {
        val listing = "details?id=" + context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$listing")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$listing")))
        }
    }
}
