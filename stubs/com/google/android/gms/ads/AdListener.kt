// Stand-in for Google Mobile Ads' banner callbacks (the ad service is not rebuilt here).
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
}

class LoadAdError(val code: Int, val message: String)

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}
