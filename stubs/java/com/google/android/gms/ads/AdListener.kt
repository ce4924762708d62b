// Stand-in for Google Mobile Ads' AdListener: the callbacks, all empty.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
    open fun onAdLeftApplication() {}
}
