// Stand-in for the ad service's AdRequest, which is not rebuilt here: the ads stand-in serves no
// ad, so a request carries nothing. See README.md.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun addTestDevice(deviceId: String): Builder = this

        fun build(): AdRequest = AdRequest()
    }
}
