package com.norrotra.paleodietrecipes.utils

import android.content.Context
import android.net.ConnectivityManager

object InternetConnectionAvailable {
    /**
     * True when the ConnectivityManager reports an active network that is connected.
     */
    fun isInternetConnectionAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }
}
