// Stand-in for Google Mobile Ads' interstitial (the ad service is not rebuilt here): a load always
// succeeds, and show reports the ad dismissed on the main thread so that the app goes on.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        // Dismisses at once; the real ad waits for the user.
        Handler(Looper.getMainLooper()).post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
