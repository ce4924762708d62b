// Stand-in for Google Mobile Ads' interstitial: loaded once asked to load; show() opens and closes
// it at once, so the app goes on from its onAdClosed.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    var adListener: AdListener = AdListener()
    var isLoaded = false
        private set

    /**
     * Loads at once and never fails; the SDK loads over the network and may report a failure.
     */
    fun loadAd(request: AdRequest) {
        isLoaded = true
        adListener.onAdLoaded()
    }

    fun show() {
        isLoaded = false
        adListener.onAdOpened()
        adListener.onAdClosed()
    }
}
