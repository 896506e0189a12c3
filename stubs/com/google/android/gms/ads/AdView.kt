// Stand-in for the ad service's banner AdView, which is not rebuilt here: a plain view that
// layouts hold, whose loads end with no ad. See README.md.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
