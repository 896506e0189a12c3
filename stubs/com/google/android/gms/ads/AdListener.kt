// Stand-in for the ad service's AdListener: the callbacks that the app overrides. See README.md.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdClosed() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}
