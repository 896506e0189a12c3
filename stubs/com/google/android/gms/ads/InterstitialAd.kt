// Stand-in for the ad service's InterstitialAd, which is not rebuilt here. It answers as a server
// with no ad to fill: a load ends, on the main thread, with no ad, isLoaded stays false and the
// listener hears onAdFailedToLoad. See README.md.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoading: Boolean = false
        private set
    val isLoaded: Boolean = false

    fun loadAd(request: AdRequest) {
        isLoading = true
        Handler(Looper.getMainLooper()).post {
            isLoading = false
            adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL)
        }
    }

    /** No ad is ever loaded, so there is nothing to show. */
    fun show() {}

    companion object {
        /** The answer of a server that has no ad to fill the request. */
        const val ERROR_CODE_NO_FILL = 3
    }
}
