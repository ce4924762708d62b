// Stand-in for Google Mobile Ads' reward item.
package com.google.android.gms.ads.reward

/**
 * Has no members here, while the SDK's RewardItem provides getType and getAmount.
 */
interface RewardItem
