// Stand-in for Google Mobile Ads (not served here, and an ad service): no network, no ads.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {
    }

    @JvmStatic
    fun getRewardedVideoAdInstance(context: Context): RewardedVideoAd = RewardedVideoAd()
}
