// Stand-in for Google Mobile Ads' banner: an empty view that keeps the last request.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var request: AdRequest? = null
        private set

    fun loadAd(adRequest: AdRequest) {
        request = adRequest
    }
}
