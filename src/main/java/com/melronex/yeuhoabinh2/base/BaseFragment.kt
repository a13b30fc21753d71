package com.melronex.yeuhoabinh2.base

import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import com.google.android.gms.ads.FullScreenContentCallback
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.canShowInterstitialAd
import com.melronex.yeuhoabinh2.isShowingInterstitialAd
import com.melronex.yeuhoabinh2.loadInterstitialAdmob
import com.melronex.yeuhoabinh2.mInterstitialAdAdmob
import com.melronex.yeuhoabinh2.setResultScreen
import com.melronex.yeuhoabinh2.urlCurrent

open class BaseFragment : BaseFragmentCore() {

    /**
     * Base of each tab's page bridge, registered as "Android"; the page calls it from its own
     * thread, so UI work is posted to the UI thread.
     */
    open inner class WebAppInterfaceBase {

        /**
         * Shows a loaded interstitial first, when one may be shown, and runs the tab's doIt once
         * it is dismissed; otherwise runs doIt at once.
         */
        fun showInterstitialAds() {
            requireActivity().runOnUiThread {
                val ad = mInterstitialAdAdmob
                // Both branches cast to WebviewInterface, so each subclass must implement it or
                // this throws ClassCastException.
                if (ad != null && canShowInterstitialAd) {
                    // Cleared before showing, so a second call while this ad is up finds none and
                    // runs doIt at once.
                    mInterstitialAdAdmob = null
                    isShowingInterstitialAd = true
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            isShowingInterstitialAd = false
                            // The next ad is loaded only after dismissal, so later results can
                            // have one too.
                            loadInterstitialAdmob(requireContext().applicationContext)
                            (this@WebAppInterfaceBase as WebviewInterface).doIt()
                        }
                    }
                    ad.show(requireActivity())
                } else {
                    (this as WebviewInterface).doIt()
                }
            }
        }

        @JavascriptInterface
        fun reload() {
            requireActivity().runOnUiThread {
                root!!.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
                // Marks the page as the form again, not a result.
                setResultScreen(false)
            }
        }

        @JavascriptInterface
        fun alert(mess: String) {
            requireActivity().runOnUiThread {
                Toast.makeText(requireContext(), mess, Toast.LENGTH_LONG).show()
            }
        }

        @JavascriptInterface
        fun openMolUrl(url: String) {
            openUrlInChrome(url)
        }
    }
}
