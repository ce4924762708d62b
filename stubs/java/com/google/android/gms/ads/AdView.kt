// Stand-in for Google Mobile Ads' banner: an empty layout, as with no ad, that keeps the last request.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var request: AdRequest? = null
        private set

    /**
     * Only stores the request; the SDK's banner fetches an ad and reports the result to its
     * AdListener.
     */
    fun loadAd(adRequest: AdRequest) {
        request = adRequest
    }
}
