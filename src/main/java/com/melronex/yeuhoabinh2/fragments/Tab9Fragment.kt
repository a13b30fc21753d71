/*
 * Shows the tab9 asset form in a WebView and, once the page calls submitForm, loads result HTML
 * into the same view. submitForm stores the submitted string and triggers an interstitial ad; doIt
 * then builds the HTML.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.util.Config

class Tab9Fragment : BaseFragment() {
    val TAG = "tab9"
    val pre = "$TAG/mol/"

    companion object {
        fun newInstance(instance: Int): Tab9Fragment {
            val bundle = Bundle()
            bundle.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab9Fragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()

        // Overwrites the package-level urlCurrent that the other tab fragments also assign.
        urlCurrent = "file:///android_asset/" + TAG + "/index.html"

        // The interface is added before loadUrl, so the first page load can already call
        // window.Android.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }



    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {
    var data = ""

        @JavascriptInterface
        fun submitForm(data: String) {
            this.data = data
            showInterstitialAds()
        }

        override fun doIt() {
            var maps = HashMap<String, String>()
            // The key has no input suffix, so it is always tab9/mol/hl.
            var html = Config().loadFullHtml(activity, "${pre}hl", true, maps = maps,TAG = TAG)
            loadDataWebView(TAG, html)
        }
    }


}
