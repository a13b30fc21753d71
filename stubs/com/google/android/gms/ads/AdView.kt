// Stand-in for Google Mobile Ads' banner view (the ad service is not rebuilt here): loadAd shows
// a plain placeholder bar and reports the ad loaded on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context) : TextView(context) {
    var adUnitId: String = ""
    var adListener: AdListener = AdListener()

    fun loadAd(request: AdRequest) {
        text = "Quảng cáo"
        gravity = Gravity.CENTER
        minHeight = (50 * resources.displayMetrics.density).toInt()
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07))
        setTextColor(Color.BLACK)
        // Never fails here, unlike the real AdView.
        Handler(Looper.getMainLooper()).post { adListener.onAdLoaded() }
    }
}
