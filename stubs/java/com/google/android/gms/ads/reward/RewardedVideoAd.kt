// Stand-in for Google Mobile Ads' rewarded video: reports loaded after loadAd; show() reports
// opened, started and closed, and grants no reward. Only the ad network (a test) calls onRewarded.
package com.google.android.gms.ads.reward

import android.content.Context
import com.google.android.gms.ads.AdRequest

class RewardedVideoAd {
    var rewardedVideoAdListener: RewardedVideoAdListener? = null
    var isLoaded = false
        private set

    /**
     * Reports loaded at once and never fails; the SDK loads asynchronously and may report a
     * failure.
     */
    fun loadAd(adUnitId: String, request: AdRequest) {
        isLoaded = true
        rewardedVideoAdListener?.onRewardedVideoAdLoaded()
    }

    fun show() {
        isLoaded = false
        rewardedVideoAdListener?.onRewardedVideoAdOpened()
        rewardedVideoAdListener?.onRewardedVideoStarted()
        rewardedVideoAdListener?.onRewardedVideoAdClosed()
    }

    fun pause(context: Context) {}

    fun resume(context: Context) {}

    fun destroy(context: Context) {}
}
